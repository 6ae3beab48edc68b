/*
 * Starts the synthesis engine and installs a SynthClock as the global clock only when no engine is
 * open yet; otherwise it keeps the existing clock. All instances share a single CPU-load window
 * through a static frame. The mixer is a JSynMixerPanel, and the orchestra type 0 matches the
 * instrument type that panel connects.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.view11x.UsageDisplay;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
Orchestra for JSyn SynthNote implementations. 
 */
public class JSynOrchestra extends Orchestra
{
	public static Frame usageFrame;

	public JSynOrchestra()
	{	
		if(Synth.openCount==0)
		{	Synth.startEngine(0);
			JMSL.out.println("JSynOrchestra started Synth.startEngine()");
			JMSL.clock = new SynthClock();
		}else{
			JMSL.out.println("JSyn engine already open)");
			System.out.println("clock advance: "+JMSL.clock.getAdvance());
		}

		if(usageFrame == null)
		{	usageFrame = new Frame("JSyn CPU load");
			usageFrame.add(new UsageDisplay());
			usageFrame.pack();
			usageFrame.setVisible(true);
		}
	}
	
	public void buildMixerPanel()
	{	
		setMixerPanel(new JSynMixerPanel(this));
	}
	
	public int getOrchestraType()
	{	return 0;	}
	
	public static void main(String[] args)
	{
		try{
			Orchestra orch = new JSynOrchestra();
			PrintWriter pw = new PrintWriter(new FileOutputStream("jsynorchestra.xml"));
			orch.writeXML(pw);
			pw.close();

		} catch(Exception e)
		{	System.out.println("ERROR in main(): "+e);	}
	}
}
