/*
 * Score instrument whose voices are instances of a SynthNote class given by name. The class name
 * and voice count are plain attributes, and buildFromAttributes turns them into a BVAClassName
 * allocator and then builds the tuning, so both must be set before it runs. The instrument reports
 * itself as type 0 and connectable, which mixers check before wiring its output. main loads an
 * instrument from an XML file, plays a short shape on it and saves it back to the same file.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.JSynInstrument;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.score.JMSLScoreInstrument;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthSound;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import com.softsynth.jmsl.jsyn.BVAClassName;
import com.softsynth.jmsl.jsyn.TunedSynthNoteInstrument;

public class JSynInsFromClassName extends TunedSynthNoteInstrument 
				implements AttributeBuildable, JMSLScoreInstrument
{
	String synthNoteClassName;

	public JSynInsFromClassName()
	{	
	}
	
	/**
	 * Fully builds the instrument. The no-argument constructor leaves it unbuilt until the
	 * attributes are set and buildFromAttributes is called.
	 */
	public JSynInsFromClassName(int maxVoices, String className)
	{	this();
		setSynthNoteClassName(className);
		setMaxVoices(maxVoices);
		buildFromAttributes();
	} 
	
	public String getSynthNoteClassName()
	{	return synthNoteClassName;	}
	
	public void setSynthNoteClassName(String newClassName)
	{	synthNoteClassName = newClassName;	}
	
	public void buildFromAttributes()
	{	
		/*JSyn port-specific*/
		setAllocator(new BVAClassName(getMaxVoices(), getSynthNoteClassName()));
		
		/*common to all JSynInstruments*/
		buildTuning();	
	}

	/** Type 0: a first-engine synthesis instrument, with a connectable output. */
	public int getJMSLScoreInstrumentType()
	{	return 0;	}

	public boolean isConnectable()
	{	return true;	}

	public String toString()
	{	
		return "JSynInsFromClassName "+getSynthNoteClassName()+", voices="+getMaxVoices();
	}

	public static void main(String[] args)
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
		
		MusicShape ms = new MusicShape(4);
	
		double rp=60, rh=.5, rd=2., rt=.25;
		ms.add(rt, rp, rh, rd);
		rp=69.; rh=.4; rd=1.; rt=.25;
		ms.add(rt, rp, rh, rd);
		rp=72.; rh=.3; rd=.5; rt=.15;
		ms.add(rt, rp, rh, rd);
		rp=69.; rh=.25; rd=4.; rt=5.15;
		ms.add(rt, rp, rh, rd);
		
		
		JMSLScoreInstrument ins = null;
		try{
			// A failed load prints the error and ends the demo.
			ins = (JMSLScoreInstrument) new SimpleXMLLoader().loadXML("beano.xml");
		} catch(IOException e)
		{	System.out.println("main() error "+e);
			return;
		}
		((JSynInstrument) ins).getOutput().connect(0, out.input, 0);
		((JSynInstrument) ins).getOutput().connect(0, out.input, 1);
		
		ms.setInstrument(ins);
		ms.setRepeats(3);
		// Launching half a second ahead leaves room before the first event. The save below runs
		// right after the launch, while the shape is playing.
		ms.launch(JMSL.now() + .5);
		
		try
		{	PrintWriter pw = new PrintWriter(new FileOutputStream("beano.xml"));
			SimpleXMLSaver saver = new SimpleXMLSaver(ins, "jmslscoreinstrument");
			saver.writeXML(pw);
			pw.close();
		} catch(IOException e)
		{	System.out.println("main() error "+e);
		}

	}
}
