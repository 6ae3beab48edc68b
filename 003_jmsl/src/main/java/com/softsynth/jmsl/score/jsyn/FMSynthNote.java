/*
 * Plays one two-operator FM voice: a carrier whose pitch and level come from noteOn, and a
 * modulator whose frequency is the carrier frequency divided by a stored ratio and whose depth
 * follows a second envelope scaled by the modulation index. setEnvelopes must run before noteOn or
 * noteOff, since both queue the stored envelope data. noteOn queues each envelope's first two
 * frames and then loops frame 2 as the sustain, and noteOff replaces that with the final frame.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthChannelData;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FMSynthNote extends SynthNote
{

	FMCircuit fmCircuit;
	EnvelopePlayer carAmpEnv;
	EnvelopePlayer modAmpEnv;
	SynthEnvelope carAmpEnvData;
	SynthEnvelope modAmpEnvData;
	double modIndex;
	double modfreq;
	double fcfmRatio;

	public FMSynthNote() throws SynthException 
	{
		add(fmCircuit = new FMCircuit());
		add(carAmpEnv = new EnvelopePlayer());
		add(modAmpEnv = new EnvelopePlayer());
		// Each envelope player's output drives an amplitude input of the FM circuit, so the two
		// envelopes shape carrier level and modulation depth.
		carAmpEnv.output.connect(0, fmCircuit.caramplitude,0);
		modAmpEnv.output.connect(0, fmCircuit.modamplitude,0);
		addPort(amplitude = carAmpEnv.amplitude, "amplitude");
		addPort(frequency = fmCircuit.carfrequency, "frequency");
		addPort(output = fmCircuit.output, "output");
		// Zeroing these keeps the voice silent until the first noteOn.
		frequency.set(0.0);
		amplitude.set(0.0);
		fmCircuit.caramplitude.set(0.0);
	}

	public FMSynthNote(double fcfmRatio, double absfm, double fm) throws SynthException 
	{
		this();
		setRatioAndIndex( fcfmRatio,  absfm,  fm);
	}

	public void setRatioAndIndex(double fcfmRatio, double absfm, double fm)
	{
		// The stored ratio is fcfmRatio/absfm. For example, 3.0 and 1.5 store 2.0, so a 440 Hz
		// carrier later gets a 220 Hz modulator.
		this.fcfmRatio = fcfmRatio / absfm;
		modIndex = fm;
	}

	public void setEnvelopes(double[] carAmpEnvelope, double[] modAmpEnvelope) throws SynthException
	{
		carAmpEnvData = new SynthEnvelope(carAmpEnvelope);
		modAmpEnvData = new SynthEnvelope(modAmpEnvelope);
	}

	public void noteOn(int time, double freq, double amp)
	{
		start(time);
		fmCircuit.carfrequency.set(time, freq);
		modfreq = freq/fcfmRatio;
		fmCircuit.modfrequency.set(time, modfreq);
		// Modulator peak amplitude is frequency times index, so the demo's 220 Hz note with ratio
		// 1 and index 5 gives 1100. A later setModIndex only takes effect here, at the next
		// noteOn.
		double ma = modfreq * modIndex;
		modAmpEnv.amplitude.set(time, ma);
		carAmpEnv.amplitude.set(time, amp);
		// Clearing first drops frames still queued from an earlier note, so a reused voice
		// restarts its attack.
		carAmpEnv.envelopePort.clear(time);
		carAmpEnv.envelopePort.queue(time, carAmpEnvData, 0, 2);
		modAmpEnv.envelopePort.clear(time);
		modAmpEnv.envelopePort.queue(time, modAmpEnvData, 0, 2);
		carAmpEnv.envelopePort.queueLoop(time, carAmpEnvData, 2, 1);
		modAmpEnv.envelopePort.queueLoop(time, modAmpEnvData, 2, 1);
	}

	public void noteOff(int time)
	{
		carAmpEnv.envelopePort.clear(time);
		// Queues only each envelope's last frame, which takes it from its current value to the
		// release target.
		carAmpEnv.envelopePort.queue(time, carAmpEnvData, carAmpEnvData.getNumFrames()-1, 1, 16);
		modAmpEnv.envelopePort.clear(time);
		modAmpEnv.envelopePort.queue(time, modAmpEnvData, modAmpEnvData.getNumFrames()-1, 1);
	}

	public void setModFreq(int time, double freq) throws SynthException
	{
		modfreq = freq;
		fmCircuit.modfrequency.set(time, modfreq);
	}

	public void setModIndex(double index)
	{
		modIndex = index;
	}
	public static void main(String[] args) 
	{
		final Frame frame = new Frame("Close to quit");
		frame.setSize(400,200);
		frame.setVisible( true );
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) 
			{
				Synth.stopEngine();
				System.exit(0);
			}
		});

		Synth.startEngine(0);
		double carAmpEnvelopeData[] = new double[] 
			{
				.1, 1.0,
				.25, .25,
				.25, .25,
				.25, 0.0,
				.1, 0.0
			};

		double modAmpEnvelopeData[] = new double[] 
			{
				.1, 1.0,
				.25, .25,
				.25, .25,
				.25, 0.0,
				.1, 0.0
			};		
		FMSynthNote fmsn = new FMSynthNote(1.0,1.0, 5.0);
		fmsn.setEnvelopes(carAmpEnvelopeData, modAmpEnvelopeData);
		LineOut out = new LineOut();
		fmsn.output.connect(0, out.input, 0);
		fmsn.output.connect(0, out.input, 1);	
		out.start();
		double freq = 220.0;
		int time;
		time = Synth.getTickCount();
		int count = 9;
		for(int i = 0; i < count+1; i++)
		{
			int tonTime = time;
			int toffTime = time + (int)(Synth.getTickRate() * 9.0);
			// i runs from 0 to 9, so pitches rise from 220 to 440 Hz in nine equal steps. Each
			// note is released after 9 s, and the next one starts 10 s after it.
			fmsn.noteOn(tonTime, freq*Math.pow(2,(double)i/count), .75);
			fmsn.noteOff(toffTime);
			time += (int)(Synth.getTickRate() * 10.0);
		}
	}
	
}
