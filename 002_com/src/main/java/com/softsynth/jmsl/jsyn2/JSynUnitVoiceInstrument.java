/*
 * Plays notes on a pool of JSyn unit voices. on() takes a voice token and starts that voice
 * through the voice allocator at a JSyn time converted from the JMSL time, then sets its ports
 * from the note data. It records the voice by pitch in voiceTokens for later update() calls, and
 * by token in activeVoices as a PerformedJSynVoice. off(time, voice) stops a voice and stamps its
 * off time, which getActiveJSynVoices then filters on, and play() pairs on() with off() using the
 * note's hold time. setVoicePorts reads port names from the dimension name space, so
 * buildDimensionNameSpace must run before notes are sent.
 */
package com.softsynth.jmsl.jsyn2;

import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.belsavo.instruments.DrumWoodFM;
import com.belsavo.instruments.SubtractiveSynthVoice;
import com.belsavo.instruments.WaveShapingVoice;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.unitvoices.SimpleDelay;
import com.softsynth.jmsl.view.MusicShapeEditor;
import com.softsynth.jmsl.view.PVFrameAdapter;
import com.softsynth.shared.time.TimeStamp;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Synthesis instrument connector for JSyn UnitVoices.
*/

public class JSynUnitVoiceInstrument extends JSynSimpleUnitVoiceInstrument
{
	/** stores voice ID, keyed by musical note
	*/
	private Hashtable<Double,Integer> voiceTokens = new Hashtable<Double,Integer>();
	/** performed voices, keyed by voice ID
	*/
	private Hashtable activeVoices = new Hashtable();
	
	public JSynUnitVoiceInstrument()
	{
		super();
	}
	
	/**
	 * Passes the preset on to the superclass along with the class name and polyphony, then names
	 * the instrument from the class name.
	 */
	public JSynUnitVoiceInstrument(int voices, String unitVoiceClassName, int preset )
	{
		super(unitVoiceClassName, voices, preset);
		String shortName = unitVoiceClassName;
		if( shortName.indexOf( "" ) != -1 )
		{
			shortName = shortName.substring(shortName.lastIndexOf( "" ) + 1);
		}
		setName(shortName);
	}
	
	public JSynUnitVoiceInstrument(int voices, String unitVoiceClassName)
	{
		super(unitVoiceClassName, voices);
		String shortName = unitVoiceClassName;
		if( shortName.indexOf( "" ) != -1 )
		{
			shortName = shortName.substring(shortName.lastIndexOf( "" ) + 1);
		}
		setName(shortName);
	}
	
	public String toString()
	{
		return stringTable[5]+getUnitVoiceClassName();
	}
	
	/**
	 * The name space is rebuilt after the superclass attributes so it reflects the current unit
	 * voice class name and preset.
	 */
	public void buildFromAttributes()
	{
		super.buildFromAttributes();
		buildDimensionNameSpace();
	}
	
	public void buildDimensionNameSpace()
	{
		// Without a unit voice class name no port names can be derived, so this fails at once
		// instead of failing later in setVoicePorts.
		if( getUnitVoiceClassName() != null )
		{
			setDimensionNameSpace(new UnitGeneratorDimensionNameSpace(getUnitVoiceClassName(), getPreset()));
		}
		else
		{
			throw( new RuntimeException( stringTable[6] ) );
		}
	}
	/** Assigns voice to each note.
		Notes with zero amplitude or zero pitch are not played.
	*/
	public Object on( double time, double stretch, double[] data)
	{
		// Stays -1 when the note is skipped, and that value is what the caller receives.
		int voice = -1;
		double pitch = data[1];
		// The tuning maps the transposed pitch to a frequency, which noteOn uses; data[1] itself
		// stays untransposed.
		final double frequency = getTuning().getFrequency( pitch + getTransposition() );
		double amp = data[2];
		if( (amp != 0.0) && (pitch != 0.0) )
		{
			double jsynTime = JSynMusicDevice.instance().jmslTimeToJSynTime( time );
			// A negative delay means the note's time has already passed on the synthesizer, and
			// only a lag beyond 10 ms is reported; for example, a delay of -0.02 prints a warning
			// while -0.005 passes silently.
			double delay = jsynTime - JSynMusicDevice.instance().getSynthesizer().getCurrentTime();
			if( delay < -0.01 )
			{
				System.out.println( getClass().getName()+ stringTable[3] + delay + stringTable[11] );
			}
			final TimeStamp timeStamp = new TimeStamp(jsynTime);
			
			voice = getVoiceToken();
			// Store voice by pitch, so we can set() it later.
			voiceTokens.put( new Double(pitch), new Integer( voice ) );
			
			getVoiceAllocator().noteOn(voice, frequency, amp, timeStamp);
			setVoicePorts(voice, data, timeStamp );
			
			// The copy keeps the recorded note data unchanged if the caller later reuses or edits
			// its array.
			double[] dataCopy;
			dataCopy = new double[data.length];
			System.arraycopy( data, 0, dataCopy, 0, data.length );
			
			PerformedJSynVoice performed = new PerformedJSynVoice( voice, this, dataCopy, time);
			activeVoices.put( new Integer( voice ), performed );
		}
		return new Integer(voice);
	}
	/** Updates the ports of the voice that plays the pitch in data[1].
	*/
	public double update( double time, double stretch, double[] data)
	{
		Double keyValue = new Double( data[1] );
		// The lookup uses the untransposed pitch, matching the key that on() stored.
		if( voiceTokens.containsKey( keyValue ) )
		{
			int voice = voiceTokens.get( keyValue ).intValue();
			update( time, stretch, data, voice);
		}
		else
		{
			System.err.println( getClass().getName()+ stringTable[1] + data[1] );
		}
		// The next time is returned whether or not a voice was found; for example, time 10,
		// duration data[0] 1 and stretch 0.5 give 10.5.
		return time + data[0] * stretch;
	}
	
	public void update(double time, double stretch, double[] mjData, int voice)
	{
		setVoicePorts(voice, mjData, new TimeStamp( JSynMusicDevice.instance().jmslTimeToJSynTime( time ) ) );
	}

	/** Sets the ports of a voice from the note data.
	*/
	private void setVoicePorts(int voice, double[] mjData, TimeStamp timeStamp )
	{
		// Each index of the note data is matched to the dimension name at the same index in the
		// name space.
		for( int portIndex = 0; portIndex < mjData.length; portIndex++ )
		{
			double value = mjData[portIndex];
			String dim = getDimensionNameSpace().getDimensionName(portIndex);
			boolean setIt = false;
			// Only set amplitude if we have an amplitude port.
			if( dim.equalsIgnoreCase( stringTable[10] )
				&& ((UnitGeneratorDimensionNameSpace) getDimensionNameSpace()).hasAmplitudePort() )
			{
				setIt = true;
			}
			else if( dim.equalsIgnoreCase( stringTable[12] )
				&& ((UnitGeneratorDimensionNameSpace) getDimensionNameSpace()).hasFrequencyPort() )
			{
				setIt = true;
				value = getTuning().getFrequency( value + getTransposition() );
				dim = stringTable[9];
			}
			else if( portIndex > 3 )
			{
				// other dimension
				setIt = true;
			}
			
			if( setIt )
			{
				getVoiceAllocator().setPort(voice, dim, value, timeStamp);
			}
		}
	}
	
	/** simpler play() call.
	*/
	public double play(double time, double stretch, double[] data)
	{
		double beats = data[0];
		// The release comes from the hold in data[3]; for example, time 2, hold 0.8 and stretch 2
		// give an off time of 3.6.
		double offTime = time + (data[3] * stretch);
		
		Object voice = on( time, stretch, data);
		off( offTime, ((Integer) voice).intValue() );
		// The return advances by the duration in data[0], which may differ from the hold used for
		// the off time.
		return time + beats*stretch;
	}
	
	/** Turn an individual voice off.
	*/
	public Object off(double time, int voice)
	{
		double jsynTime = JSynMusicDevice.instance().jmslTimeToJSynTime( time );
		
		getVoiceAllocator().noteOff(voice, new TimeStamp( jsynTime ));
		// The off time is stamped only when on() recorded this token.
		PerformedJSynVoice previous = (PerformedJSynVoice) activeVoices.get( new Integer( voice ) );
		if( previous != null )
		{
			previous.setOffTime( time );
		}
		return new Integer( voice );
	}
	
	/**
	 * This variant ignores its arguments and returns null; voices are stopped through off(time,
	 * voice).
	 */
	public Object off( double time, double stretch, double[] data)
	{
		System.err.println( stringTable[0] );
		return( null );
	}
	
	/** Return all the voices which are active at this time.
	*/
	public Vector getActiveJSynVoices( double time )
	{
		// Scans every recorded voice and keeps those whose isActiveAt(time) is true, in hashtable
		// order.
		Vector result = new Vector();
		Enumeration keys = activeVoices.keys();
		while( keys.hasMoreElements() )
		{
			Integer key = (Integer) keys.nextElement();
			PerformedJSynVoice voice = (PerformedJSynVoice) activeVoices.get( key );
			if( voice.isActiveAt( time ) )
			{
				result.addElement( voice );
			}
		}
		return( result );
	}
	
	
	/** Test JSynUnitVoiceInstrument
	*/
	public static void main( String[] args )
	{
		JMSL.setViewFactory( new ViewFactorySwing() );
		PVFrame frame = new PVFrameAdapter( stringTable[4] );
		frame.setFrameLayout( new BorderLayout() );
		frame.addWindowListener(new ExitOnCloseListener());
		
		frame.setSize(300,200);
		frame.setVisible( true );
		
		JSynMusicDevice.instance().open();
		// Scheduling 0.3 seconds ahead gives events time to reach the synthesizer before they are
		// due.
		JMSL.clock.setAdvance(0.300);
		
		ParallelCollection mc = new ParallelCollection();
		MusicShapeEditor mse = new MusicShapeEditor();
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		
		String[] classNames = new String[3];
		classNames[0] = SubtractiveSynthVoice.class.getName();
		classNames[1] = WaveShapingVoice.class.getName();
		classNames[2] = DrumWoodFM.class.getName();
		JSynUnitVoiceInstrument inst = null;
		// Each pass builds one polyphonic instrument, adds it to the mixer, and drives it with a
		// prefabricated four-dimension shape repeated 1000 times.
		for( int i = 0; i < classNames.length; i++ )
		{
			inst = new JSynUnitVoiceInstrument();
			inst.setPolyphony(8);
			String className = classNames[i];
			inst.setUnitVoiceClassName( className );
			inst.buildFromAttributes();
			String shortName = className.substring(className.lastIndexOf( "" ) + 1);
			inst.setName(shortName);
			
			mixer.addInstrument(inst);
			MusicShape shape = new MusicShape(4);
			shape.useStandardDimensionNameSpace();
			shape.setName(shortName);
			shape.setInstrument(inst);
			shape.prefab();
			shape.setRepeats(1000);
			mc.add(shape);
			mse.addMusicShape(shape);
		}
		
		// Add a delay after all the others.
		JSynUnitVoiceInstrument delayInst = new JSynUnitVoiceInstrument();
		delayInst.setPolyphony(8);
		delayInst.setUnitVoiceClassName(SimpleDelay.class.getName());
		delayInst.setName( stringTable[8] );
		delayInst.buildFromAttributes();
		// After the loop, inst is the last instrument built, the DrumWoodFM one, so only that
		// output feeds the delay.
		delayInst.addSignalSource( inst.getOutput() ); // feed the last instrument into the delay
		mixer.addInstrument(delayInst);
	
		// This shape takes its dimensions from the delay's name space so its data lines up with
		// the delay's ports.
		MusicShape shape = new MusicShape(delayInst.getDimensionNameSpace());
		shape.setName(stringTable[2]);
		shape.setInstrument(delayInst);
		shape.prefab();
		shape.setRepeats(1000);
		mc.add(shape);
		mse.addMusicShape(shape);
		
		// start all the shapes
		mc.launch(JMSL.now());
		
		frame.add( mixer.getPanAmpControlPanel() );
		frame.add( stringTable[7], mse.getComponent() );
		frame.pack();
	}
	/**
	 * Holds the message and name texts, indexed 0 to 12, used throughout the class.
	 */
	static private final String stringTable[];
	// Decodes the string table from two encoded blocks, each split into length-prefixed chunks.
	static
	{
		// Each chunk of chunkLength characters is XORed with key XOR one of seven masks chosen by
		// position mod 7 and interned. The character after a chunk gives the next chunk's length.
		// When the first block runs out, the loop switches to the second block with its own key
		// and first length, and it stops after that block.
		String[] strings = new String[13];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0099';
		int key = 101;
		boolean secondBlock = false;
		int pos = -1;
		while( length > 0 )
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for( int n = 0; n < chars.length; n++ )
			{
				int mask;
				switch( n % 7 )
				{
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 15;
						break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if( pos < length )
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if( secondBlock )
			{
				break;
			}
			secondBlock = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '+';
			key = 77;
			pos = -1;
		}
		stringTable = strings;
	 }
}
