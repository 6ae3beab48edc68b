/*
 * Builds a feedback delay line played as a note: the input is summed with the scaled delay output
 * and written back into the delay, and the delay output is multiplied by an envelope to form the
 * note output. setStage drives the envelope, with stage 0 starting it and stage 1 releasing it.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.EnvelopePlayer;
import com.softsynth.jsyn.InterpolatingDelayUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthEnvelope;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;

/** Simple delay with feedback. input=signal in. delay=delay in seconds. feedback=amount of delay signal routed back to input. amplitude=overall amplitude of delay output. */
public class SimpleDelay extends SynthNote {
	InterpolatingDelayUnit iDelay;
	AddUnit add;
	MultiplyUnit mult, mult2;
	SynthEnvelope envelope;
	EnvelopePlayer envPlay;

	public SynthInput input;

	public SynthInput feedback;

	public SynthInput delay;

	public SimpleDelay() {
		this(Synth.getSharedContext());
	}

	public SimpleDelay(SynthContext synth) {
		super(synth);
		add( iDelay = new InterpolatingDelayUnit(synth, 10.0) );
		add( add = new AddUnit(synth) );
		add( mult = new MultiplyUnit(synth) );
		add( mult2 = new MultiplyUnit(synth) );
		// Two frames of duration and level: rise to 1.0 over 0.01 s, then fall to 0.0 over 0.01 s.
		envelope = new SynthEnvelope( synth, new double[] { 0.01, 1.0,
				0.01, 0.0 }
		);
		// Looping on frame 0 alone holds the level at 1.0 until queueOff. With no release loop,
		// the envelope ends at 0.0.
		envelope.setSustainLoop( 0, 0 );
		envelope.setReleaseLoop( -1, -1 );
		add( envPlay = new EnvelopePlayer(synth) );

		addPort( amplitude = envPlay.amplitude, "amplitude" );
		amplitude.setup( 0.0, 1.0, 1.0 );

		addPort( output = mult2.output, "output" );

		addPort( input = add.inputA, "input" );

		addPort( feedback = mult.inputB, "feedback" );
		feedback.setup( 0.0, 0.7, 1.0 );

		addPort( delay = iDelay.delay, "delay" );
		delay.setup( 0.0, 0.25, 10.0 );

		iDelay.output.connect( mult.inputA );
		iDelay.output.connect( mult2.inputA );
		add.output.connect( iDelay.input );
		// Closes the loop: each pass through the delay comes back scaled by feedback, so with the
		// defaults an impulse repeats at 1, 0.7, 0.49 every 0.25 s.
		mult.output.connect( add.inputB );
		envPlay.rate.set( 0, 1.0 );
		envPlay.output.connect( mult2.inputB );
	}

	public void setStage(final int time, final int stage) {
		switch (stage) {
		case 0:
			// Clearing first drops any envelope still queued from an earlier note, so the new
			// attack is not queued behind it.
			envPlay.envelopePort.clear( time );
			envPlay.envelopePort.queueOn( time, envelope );
			start( time );
			break;
		case 1:
			envPlay.envelopePort.queueOff( time, envelope );
			break;
		}
	}

}
