/*
 * Sample voice in which an envelope player drives the sample reader's amplitude: the exported
 * amplitude scales the envelope, envRate sets its speed, rate the reader's speed, and samplePort
 * takes the sample data. Each setStage clears the queued envelope frames and queues one frame that
 * ramps to 1 or to 0. Attack and release durations are read when a stage is set, so the setters
 * affect only later stages.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.SampleReader;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthSampleQueue;

/**
 * Sample reader voice with a playback rate and an amplitude envelope driven by stages:
 * 0 attack (over attack duration 1), 1 and 4 release (over release duration 1), 2 second attack
 * (over attack duration 2), 3 fade out. The envelope speed is scaled by envRate.
 */
public class VariableRateSampleReader extends SynthCircuit {
	public SynthInput amplitude;
	public SynthInput rate;
	public SynthInput envRate;
	public SynthSampleQueue samplePort;

	protected SampleReader reader;
	protected EnvelopePlayer envPlayer;
	/**
	 * One 1 ms ramp to zero, made once and reused by every stage 3; unlike the other ramps its
	 * duration has no setter.
	 */
	private SynthEnvelope fadeOutEnv = new SynthEnvelope(new double[] { 0.001, 0.0 });
	private double attackDuration1 = 0.01;
	private double attackDuration2 = 0.001;
	private double releaseDuration1 = 0.2;

	public VariableRateSampleReader() {
		this(Synth.getSharedContext());
	}

	public VariableRateSampleReader(SynthContext context) {
		super(context);
		add(reader = new SampleReader(context));
		add(envPlayer = new EnvelopePlayer(context));
		envPlayer.output.connect(reader.amplitude);
		addPort(amplitude = envPlayer.amplitude, "amplitude");
		addPort(envRate = envPlayer.rate, "envRate");
		addPort(rate = reader.rate, "rate");
		addPort(samplePort = reader.samplePort, "samplePort");
		addPort(output = reader.output, "output");
	}

	public void setAttackDuration1(double seconds) {
		attackDuration1 = seconds;
	}

	public void setAttackDuration2(double seconds) {
		attackDuration2 = seconds;
	}

	public double getReleaseDuration1() {
		return releaseDuration1;
	}

	public void setReleaseDuration1(double seconds) {
		releaseDuration1 = seconds;
	}

	public void setStage(int time, int stage) {
		SynthDataQueue env = envPlayer.envelopePort;
		switch (stage) {
		case 0:
			env.clear(time);
			env.queue(time, new SynthEnvelope(new double[] { attackDuration1, 1.0 }), 0, 1);
			start(time);
			break;
		case 1:
		case 4:
			env.clear(time);
			// FLAG_AUTO_STOP stops the circuit once the release frame has played, so a released
			// voice ends by itself; the stage 3 fade does not set it and leaves the circuit
			// running at zero.
			env.queue(time, new SynthEnvelope(new double[] { releaseDuration1, 0.0 }), 0, 1,
					SynthDataQueue.FLAG_AUTO_STOP);
			break;
		case 2:
			env.clear(time);
			env.queue(time, new SynthEnvelope(new double[] { attackDuration2, 1.0 }), 0, 1);
			start(time);
			break;
		case 3:
			env.clear(time);
			env.queue(time, fadeOutEnv, 0, 1);
			break;
		}
	}
}
