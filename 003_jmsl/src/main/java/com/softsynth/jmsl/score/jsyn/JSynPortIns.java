/*
 * Plays a named SynthNote class and sends any values past the first four of each event to that
 * note's named ports. buildDimensionNameSpace reads the class's port names into a namespace and
 * must run before play receives events longer than four values. play turns the event time into
 * native ticks and takes a voice. It schedules noteOn, the extra port values at the same tick, and
 * noteOff, then returns the next event time.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.jsyn.SynthNoteDimensionNameSpace;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

public class JSynPortIns extends JSynInsFromClassName
{
	DimensionNameSpace dimensionNameSpace;
	
	public JSynPortIns()
	{
	}
	
	public JSynPortIns(int maxVoices, String synthNoteClassName)
	{	super(maxVoices, synthNoteClassName);
	}
	
	public String toString()
	{	return "JSynPortIns "+getSynthNoteClassName()+", voices="+getMaxVoices();	}

	public void buildDimensionNameSpace()
	{	
		if(getSynthNoteClassName() != null)
		{	System.out.println("Building DimensionNameSpace for "+getSynthNoteClassName());
			dimensionNameSpace = new SynthNoteDimensionNameSpace(getSynthNoteClassName());
			Enumeration e = dimensionNameSpace.dimensionNames();
			while(e.hasMoreElements())
			{	String name = (String)e.nextElement();
				int dim = dimensionNameSpace.getDimension(name);
				System.out.println("index="+dim+", name="+name);
			}
		}else{
			throw new RuntimeException("Error: no SynthNote class name defined in JSynportIns.buildDimensionNameSpace()");
		}
	}

	public double play(double now, double tempo, double[] dimensionValues)
	{	int onTime, offTime;
		// The pitch value is truncated to an integer before the tuning lookup, so 60.7 plays the
		// frequency of 60.
		double per = tuning.getFrequency((int)dimensionValues[1]);
		double amp = dimensionValues[2];
		double dur = dimensionValues[3];
		// A zero amplitude or pitch plays nothing but still advances time.
		if(amp != 0.0 && dimensionValues[1] != 0.)
		{	onTime = (int)JMSL.clock.timeToNative(now);
			// Duration scales with tempo: with tempo 1 and duration 2, offTime falls two seconds
			// of native ticks after onTime.
			offTime=onTime+(int)(JMSL.clock.getNativeRate()*dur*tempo);
			if(polyphonic)
			{	synthNote = (SynthNote)allocator.steal(onTime, offTime);
				if(synthNote == null)
					throw new SynthException("Voice Allocation Error: "+
					"JSynPortIns.play(), Cannot Steal(), circuit == null!!!");
			}
			synthNote.noteOn(onTime, per, amp);
			
			/* dimensions past duration, pitch, amplitude and hold are sent to named ports */
			if(dimensionValues.length > 4 
						&& dimensionNameSpace.dimension() > 4)
			{	for(int i = 4; i < dimensionValues.length; i++)
				{	double val = dimensionValues[i];
					// Value i goes to the port named for dimension i and takes effect at onTime.
					String name = dimensionNameSpace.getDimensionName(i);
					SynthSound sm = (SynthSound)synthNote;
					((SynthVariable)sm.findNamedPort(name)).set(onTime, val);
				}
			}
			synthNote.noteOff(offTime);
			
		}
		// The next event time is now plus dimension 0 times tempo, so 1.25 at tempo 1 gives now +
		// 1.25.
		return now+(dimensionValues[0] * tempo);
		
	}


	public static void main(String args[])
	{
		Frame f = new Frame();
		f.addWindowListener(new WindowAdapter() 
		{	public void windowClosing(WindowEvent e) 
			{	Synth.stopEngine();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		Synth.startEngine(0);

		
		JMSL.clock = new SynthClock();
		LineOut out = new LineOut();
		out.start();
		
		JMSL.clock.setAdvance(.5);
		
		MusicShape ms = new MusicShape(5);


		/*sawtooth*/
		double rh=1000, rd=2., rw=.5, rt=1.25;
		ms.add(rt, 60.0, rw, rd, rh);
		rh=5000.; rd=1.; rw=.4; rt=1.25;
		ms.add(rt, 69.0, rw, rd, rh);
		rh=200; rd=.5; rw=.3; rt=1.15;
		ms.add(rt, 72.0, rw, rd, rh);
		rh=1200; rd=4.; rw=.25; rt=1.15;
		ms.add(rt, 69.0, rw, rd, rh);
		
		JSynPortIns ins = new JSynPortIns();
		ins.setMaxVoices(4);
		ins.setSynthNoteClassName("com.softsynth.jsyn.circuits.FilteredSawtoothBL");
		ins.buildFromAttributes();
		ins.buildDimensionNameSpace();
		
		ins.getOutput().connect(0, out.input, 0);
		ins.getOutput().connect(0, out.input, 1);
		
		ms.setInstrument(ins);
		ms.setRepeats(3);
		ms.launch(JMSL.now());
	}
}
