/*
 * Delays the input by a time computed from the frequency port and scales the delayed signal by the
 * amplitude port. A divider computes 2000 divided by frequency and drives the delay time, and the
 * delay output feeds a multiplier whose other input is amplitude.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.DivideUnit;
import com.softsynth.jsyn.InterpolatingDelayUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;

/** Delay whose delay time is 2000 divided by the frequency port. */
public class FrequencyDelay extends SynthNote {
	InterpolatingDelayUnit iDelay;
	DivideUnit div;
	MultiplyUnit mult;

	public SynthInput input;

	public FrequencyDelay() {
		this(Synth.getSharedContext());
	}

	public FrequencyDelay(SynthContext synth) {
		super(synth);
		add( iDelay = new InterpolatingDelayUnit(synth, 1.0) );
		add( div = new DivideUnit(synth) );
		add( mult = new MultiplyUnit(synth) );

		addPort( frequency = div.inputA, "frequency" );
		frequency.setup( 0.0, 130.8131584, 3000.0 );
		addPort( amplitude = mult.inputB, "amplitude" );
		amplitude.setup( 0.0, 0.5, 1.0 );

		addPort( output = mult.output, "output" );

		addPort( input = iDelay.input, "input" );
		input.setup( 0.0, 0.0, 1.0 );

		iDelay.output.connect( mult.inputA );
		// Fixing the divisor at 2000 gives, for example, a delay input of 2000/3000 ≈ 0.667 at the
		// top of the frequency range.
		div.inputB.set( 0, 2000.0 );
		div.output.connect( iDelay.delay );
	}

	public void setStage(final int time, final int stage) {
		switch (stage) {
		case 0:
			start( time );
			break;
		}
	}

}
