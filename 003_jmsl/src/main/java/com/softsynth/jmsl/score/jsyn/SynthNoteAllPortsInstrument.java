/*
 * Plays notes on a JSyn SynthNote class chosen by name, then sets each extra data value, from
 * index 4 up, on the note port whose name the instrument maps to that index. buildFromAttributes
 * lets the superclass set up first, then builds a SynthNoteDimensionNameSpace from the class name
 * that maps dimension indices to port names. play reads that map, so it must be built before any
 * note with more than four values is played. In polyphonic mode each note steals a voice for its
 * sounding span; otherwise the inherited synthNote is reused.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.Playable;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.jsyn.SynthNoteDimensionNameSpace;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.view.MusicShapeEditor;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.jsyn.util.VoiceAllocator;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
Instrument that maps the extra dimensions of its data to the named ports of a SynthNote.
*/
public class SynthNoteAllPortsInstrument
	extends JSynInsFromClassName
{
	/**
	 * Null until buildDimensionNameSpace runs; play dereferences it whenever a note carries more
	 * than four values.
	 */
	DimensionNameSpace dimensionNameSpace;
	
	public SynthNoteAllPortsInstrument()	{
		super();
	}
	
	public SynthNoteAllPortsInstrument( int maxVoices, String synthNoteClassName )	{
		super( maxVoices, synthNoteClassName );
	}
	
	public String toString()	{
		return new String( "SynthNoteAllPortsInstrument "+getSynthNoteClassName()+", voices="+getMaxVoices() );
	}
	
	public void buildFromAttributes()	{
	
		// Superclass setup runs first; the name space is then built from the class name.
		super.buildFromAttributes();
		buildDimensionNameSpace();
	}
	
/**
Build the dimensionNameSpace, the correspondence between dimensions and ports.
*/
	public void buildDimensionNameSpace()	{
		// With no class name set, this throws instead of building a name space.
		if( getSynthNoteClassName()!= null )	{
			System.out.println("Building DimensionNameSpace for "+getSynthNoteClassName());
			dimensionNameSpace = new SynthNoteDimensionNameSpace( getSynthNoteClassName() );
			// Only logs each index and name pair, showing which dimension drives which port.
			Enumeration nameEnum = dimensionNameSpace.dimensionNames();
			while( nameEnum.hasMoreElements() )	{
				String name = (String)(nameEnum.nextElement());
				int i = dimensionNameSpace.getDimension(name);
				System.out.println("index="+i+", name="+name);
			}
		} else {
			throw new RuntimeException("Error: no SynthNote class name defined in JSynportIns.buildDimensionNameSpace()");
		}
	}
	
	
	public DimensionNameSpace getDimensionNameSpace()	{
		return dimensionNameSpace;
	}
	
/**
param[1]=pitch, param[2]=amp, param[0]=dur, param[3]=sounding dur
*/
	public double play(double beatTime, double durationScale, double[] params)
	{
		double dur = params[0];
		double freq = tuning.getFrequency( params[1] );
		double amp = params[2];
		double sDur = params[3];
		// Zero amplitude or pitch 0 is a rest: nothing sounds, but the returned time still
		// advances by dur times the scale, keeping the rhythm.
		if( (amp==0.0) || (params[1]==0.0) )	return (beatTime + dur*durationScale);
	
		int sTime = (int) (JMSL.clock.timeToNative(beatTime));
		// Sounding length in native ticks, e.g. a native rate of 44100 with sDur 2.0 and scale 0.5
		// gives 44100 ticks.
		int tempDur = (int) (JMSL.clock.getNativeRate()*sDur*durationScale);
		int sEndTime = sTime + tempDur;

		if( polyphonic ) {
			// The allocator is given the note's start and end so it can choose a voice over that
			// span; a null voice is treated as fatal.
			synthNote = (SynthNote)(((VoiceAllocator)allocator).steal(sTime, sEndTime));
			if( synthNote == null ) throw new SynthException("Voice Allocation Error: JSynPortIns.play(), Cannot Steal(), circuit == null!!!");
		}
		
		synthNote.noteOn( sTime, freq, amp );
		
		// dimensions from 4 on are set on the port of the same name
		if( params.length > 4 )	{
			// Extra values are applied only if the name space also has more than four dimensions;
			// otherwise they are ignored.
			if( dimensionNameSpace.dimension()>4)	{
				for( int i=4; i<params.length; i++ )	{
					double sval = params[i];
					// Negative infinity marks a value to skip, leaving that port at its earlier
					// setting.
					if( sval==Double.NEGATIVE_INFINITY )	continue;
					// The port name comes from the instrument's name space at the same index, so
					// data index i must line up with name space dimension i.
					String portName = dimensionNameSpace.getDimensionName(i);
					SynthVariable p = (SynthVariable)((SynthSound)(synthNote)).findNamedPort( portName );
					if( p!=null )	{
						// Scheduled at sTime, the same time as noteOn, so the port change lands
						// with the note start.
						p.set( sTime, sval );
					}
					else	{
						JMSL.out.println("??? SynthNoteAllPortsInstrument, "+getSynthNoteClassName()+", null port: "+portName );
					}
				}
			}
		}
		// The note off is queued ahead at sEndTime, so the whole note is scheduled at once.
		synthNote.noteOff( sEndTime );
		// The next start uses params[0], not the sounding duration, so notes may overlap or leave
		// gaps.
		return (beatTime + dur*durationScale);
	}
	
	static public void main(String args[])	{
		Frame f = new Frame("Closebox to quit");
        f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			Synth.stopEngine();
			System.exit( 0 );
		}});
		f.setSize( 300, 200);
		f.setVisible( true );

		Synth.startEngine(0);
		SynthObject.enableTracking(true);
        JMSL.clock = new SynthClock();
		LineOut lineOut = new LineOut();
		lineOut.start();
		JMSL.clock.setAdvance( 0.5 );

		JMSLRandom.randomize();
		
		String sclass = "com.softsynth.jsyn.circuits.FilteredSawtoothBL";
		SynthNoteAllPortsInstrument ins = new SynthNoteAllPortsInstrument();
		ins.setMaxVoices(8);
		// The class name must be set before buildFromAttributes, which needs it for the name
		// space.
		ins.setSynthNoteClassName(sclass);
		ins.buildFromAttributes();
		ins.getOutput().connect( 0, lineOut.input, 0 );
		ins.getOutput().connect( 0, lineOut.input, 1 );
        
		MusicShape ms = new MusicShape( 7 );	//rate, cutoff, Q
		// These names label the shape's columns; play takes port names from the instrument's name
		// space by the same index.
		ms.setDimensionName( 4, "rate" );
		ms.setDimensionName( 5, "cutoff" );
		ms.setDimensionName( 6, "resonance" );
		ms.add( 2.0, JMSLRandom.choose(60.0,65.0), 0.1, 3.7, 0.06, 5040.0, 0.0200 );
		ms.add( 2.0, JMSLRandom.choose(60.0,65.0), 0.15, 7.8, 0.315, 986.0, 0.0500 );
		ms.add( 2.0, JMSLRandom.choose(60.0,65.0), 0.13, 2.5, 1.8, 1598.0, 0.0228 );
		ms.add( 2.0, JMSLRandom.choose(60.0,65.0), 0.10, 7.0, 0.025, 4950.0, 0.0221 );
		ms.setInstrument( ins );
		ms.setRepeats( 1000 );
		// Before each repeat, scramble is called over the whole shape for dimensions 1, 4, 5 and 6
		// in turn, each with chance 0.25.
		ms.addRepeatPlayable( new Playable() {
			public double play(double beatTime, Composable toPlay) throws InterruptedException {
				MusicShape ms = (MusicShape)(toPlay);
				if( JMSLRandom.choose()<0.25 )	ms.scramble( 0, ms.size()-1, 1 );
				if( JMSLRandom.choose()<0.25 )	ms.scramble( 0, ms.size()-1, 4 );
				if( JMSLRandom.choose()<0.25 )	ms.scramble( 0, ms.size()-1, 5 );
				if( JMSLRandom.choose()<0.25 )	ms.scramble( 0, ms.size()-1, 6 );
				return beatTime;
			}
		});
		ms.launch( JMSL.now() );
		MusicShapeEditor e = new MusicShapeEditor();
		e.addMusicShape( ms );
		f.add( e.getComponent() );
		f.pack();
		
		// The instrument is saved as XML after the shape has already been launched.
		try	{
			PrintWriter osw = new PrintWriter( new FileOutputStream("beano.xml" ));
			SimpleXMLSaver out = new SimpleXMLSaver( (Object)(ins), "jmslscoreinstrument" );
			out.writeXML( osw );
			osw.close();
		} catch( IOException ioe )	{
			System.out.println("main() error "+ioe);
		}
	}	//end main function

}
