/*
 * FM voice: the frequency port feeds freqSplit, which fans the note frequency out to the
 * modulator's frequency, to depth (times modIndex, giving the modulator's amplitude) and to
 * freqSum, which adds the modulator output to set the carrier frequency. The envelope player
 * drives the carrier amplitude, and setStage queues the envelope on and off.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthNote;

/**
 * FM brass note: a modulator at the note frequency, with a depth of frequency times the modulation
 * index, bends the carrier frequency; an envelope with a held sustain shapes the amplitude.
 */
public class BrassSynthNote extends SynthNote {
	MultiplyUnit freqSplit;
	MultiplyUnit depth;
	AddUnit freqSum;
	SineOscillator modulator;
	SineOscillator carrier;
	EnvelopePlayer envPlayer;
	SynthEnvelope envelope;
	double modIndex;

	public BrassSynthNote() {
		this(Synth.getSharedContext());
	}

	public BrassSynthNote(SynthContext synth) {
		super(synth);
		add(freqSplit = new MultiplyUnit(synth));
		add(depth = new MultiplyUnit(synth));
		add(freqSum = new AddUnit(synth));
		add(modulator = new SineOscillator(synth));
		add(carrier = new SineOscillator(synth));
		add(envPlayer = new EnvelopePlayer(synth));
		// Frames are (duration, level) pairs: 0.05 s up to 1.0, 0.1 s down to 0.7, 0.2 s down to
		// 0.0; the sustain loop on frame 1 holds the level at 0.7 until queueOff plays the last
		// frame.
		envelope = new SynthEnvelope(synth, new double[] { 0.05, 1.0, 0.1, 0.7, 0.2, 0.0 });
		envelope.setSustainLoop(1, 1);

		addPort(frequency = freqSplit.inputA, "frequency");
		frequency.setup(0.0, 220.0, 2000.0);
		// Multiplying by 1 leaves the frequency unchanged; the unit gives one input to export as
		// the frequency port while its output reaches three inputs.
		freqSplit.inputB.set(1.0);
		addPort(amplitude = envPlayer.amplitude, "amplitude");
		amplitude.setup(0.0, 0.5, 1.0);
		addPort(output = carrier.output, "output");

		freqSplit.output.connect(modulator.frequency);
		freqSplit.output.connect(depth.inputA);
		freqSplit.output.connect(freqSum.inputA);
		depth.output.connect(modulator.amplitude);
		modulator.output.connect(freqSum.inputB);
		freqSum.output.connect(carrier.frequency);
		envPlayer.output.connect(carrier.amplitude);
		// Example: at 220 Hz an index of 5 makes the depth 1100, so the carrier frequency swings
		// between -880 and 1320 Hz.
		setModIndex(5.0);
	}

	public double getModIndex() {
		return modIndex;
	}

	public void setModIndex(double modIndex) {
		this.modIndex = modIndex;
		depth.inputB.set(modIndex);
	}

	/** Stage 0 plays the attack and holds the sustain, stage 1 the release. */
	public void setStage(int time, int stage) {
		switch (stage) {
		case 0:
			// Clearing first drops any frames still queued from an earlier note, so the attack
			// starts at time.
			envPlayer.envelopePort.clear(time);
			envPlayer.envelopePort.queueOn(time, envelope);
			start(time);
			break;
		case 1:
			envPlayer.envelopePort.queueOff(time, envelope);
			break;
		}
	}
}
