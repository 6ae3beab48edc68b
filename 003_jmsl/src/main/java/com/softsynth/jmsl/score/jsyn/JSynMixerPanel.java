/*
 * Builds a stereo JSyn mixer with one fader panel per type-0 instrument in an orchestra and routes
 * the mix to a line out. build tears down the old mixer and panels but reuses the old fader
 * panels, carrying their pan and amplitude into the new gains. connect then wires each
 * instrument's output to the mixer input whose index matches its fader. Pan, mute and solo changes
 * all end in gainChange, which sets a fader's left and right gain.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.jsyn.JSynInstrument;
import com.softsynth.jmsl.score.JMSLScoreInstrument;
import com.softsynth.jmsl.score.MixerPanel;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.PanAmpListener;
import com.softsynth.jmsl.view.PanAmpPanel;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthMixer;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSound;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
Mixer for an Orchestra. Panel for controlling the levels of the audio inputs from the
Instruments.
 */
public class JSynMixerPanel extends MixerPanel
									implements PanAmpListener
{
	SynthMixer mixer; /*One input per JMSLScoreInstrument*/
	LineOut out; /*2 RT inputs*/
	
	
	public JSynMixerPanel(Orchestra orch)
	{
		build(orch);
		connectAll(orch);
	}
	
	int numJSynInstruments(Orchestra or)
	{	int cnt = 0;
		Enumeration e = or.elements();
		while(e.hasMoreElements())
		{	/* instrument type 0 is a JSyn instrument */
			if(((JMSLScoreInstrument)e.nextElement()).getJMSLScoreInstrumentType() == 0)
					cnt++;
		}
		return cnt;
	}
	
	public void build(Orchestra or)
	{	/*build panel*/
		// Saved before free(), because free's removeAll drops the panels from this container.
		Vector oldPanels = new Vector();
		for(int i=0; i < getNumFaders(); i++) oldPanels.addElement(getFader(i));
		free();
		setLayout(new GridLayout(1,0,10,0));
		out = new LineOut();
		// Inputs are sized to the whole orchestra, while faders are made only for type-0
		// instruments, so some inputs may stay unused.
		mixer = new SynthMixer(or.size(), 2);
		PanAmpPanel.resetIndex();
		int numFaders = numJSynInstruments(or);
		double pan, amp;
		double l = .25, r = .25;
		for(int i=0; i < numFaders; i++)
		{	l = r = .25;
			if(i < oldPanels.size())
			{	PanAmpPanel pan2 = ((PanAmpPanel)oldPanels.elementAt(i));
				add(pan2);
				PanAmpPanel.incIndex();
				pan = pan2.getPan();
				amp = pan2.getAmp();
				// Pan splits amp between the channels: pan .25 at amp .8 gives left .6 and right
				// .2.
				r = amp * pan;
				l = amp * (1 - pan);
			}else{
				add(new PanAmpPanel(.5, .5, this));
			}
			mixer.setGain(i, 0, l); //Left
			mixer.setGain(i, 1, r); //Right
		}
		
		mixer.start();
		out.start();
		mixer.connectOutput(0, out.input, 0);
		mixer.connectOutput(1, out.input, 1);
		
		Object[] safeToDelete = null;
	}

	public void gainChange(double l, double r, int num)
	{	mixer.setGain(num, 0, l); //Left
		mixer.setGain(num, 1, r); //Right
	}
	
	/** Sets the fader's left and right gains from its pan and amplitude. */
	public void panAmpChange(int faderIndex, double pan, double amp)
	{	gainChange(amp * (1 - pan), amp * pan, faderIndex);	}

	/**
	 * Unmuting recomputes the gains from the fader's current pan and amp, so no separate copy of
	 * the pre-mute gains is kept.
	 */
	public void muteChange(int faderIndex, boolean mute)
	{	if(mute)
			gainChange(0.0, 0.0, faderIndex);
		else
			panAmpChange(faderIndex, getFader(faderIndex).getPan(), getFader(faderIndex).getAmp());
	}

	/** Soloing a fader mutes all the others; unsoloing unmutes them. */
	public void soloChange(int faderIndex, boolean solo)
	{	for(int i = 0; i < getNumFaders(); i++)
			if(i != faderIndex) muteChange(i, solo);
	}

	public SynthOutput getOutput(int i)
	{	return mixer.getOutput(i);	}
	

	/**
	 * Nulls mixer and out after deleting them, so start and stop skip them until build makes new
	 * ones.
	 */
	public void free()
	{	if(mixer != null)
		{	mixer.stop();
			mixer.delete();
			mixer = null;
		}
		
		if(out != null)
		{	out.stop();
			out.delete();
			out = null;
		}
		removeAll();
	}
	
	public void start()
	{	if(mixer != null)
			mixer.start();
		if(out != null)
			out.start();
	}
	
	public void stop()
	{	if(mixer != null)
			mixer.stop();
		if(out != null)
			out.stop();
	}
	
	public void connect(Instrument ins, int toFaderNumber)
	{		
		if(((JMSLScoreInstrument)ins).getJMSLScoreInstrumentType() == 0)
		{	if(toFaderNumber < getComponentCount())
				mixer.connectInput(toFaderNumber, 
						((JSynInstrument)ins).getOutput(), 0);
			else
				throw new IndexOutOfBoundsException("Exception: "+ 
						"JSynInstrumentMixerPanel.connect(), fadernumber > # faders");	
			setInsName(ins.getName(), toFaderNumber);
		} else {
			System.out.println("Not a connectable JSyn Instrument: "+ins);
		}
	}

	/**
	 * Starts the engine with object tracking on and shows an empty frame; no mixer is built.
	 */
	public static void main(String[] args)
	{
		Frame f = new Frame();
		f.addWindowListener(new WindowAdapter() 
		{	public void windowClosing(WindowEvent e) 
			{	Synth.stopEngine();
				System.exit(0);
			}
		});
		Synth.startEngine(0);
		SynthObject.enableTracking(true);
		f.setVisible(true);
	}
	
}
