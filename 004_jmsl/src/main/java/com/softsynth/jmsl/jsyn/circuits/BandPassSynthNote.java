/*
 * Wraps one band-pass filter unit as a playable note: the constructor adds the filter and
 * publishes its frequency, amplitude, output, input and Q ports under those names, so setting a
 * note port drives the filter directly.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.Filter_BandPass;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;

/** Band pass filter note. input=signal in, frequency=center frequency, Q=filter resonance. */
public class BandPassSynthNote extends SynthNote {
	Filter_BandPass bandPass;

	public SynthInput input;

	public SynthInput Q;

	public BandPassSynthNote() {
		this(Synth.getSharedContext());
	}

	public BandPassSynthNote(SynthContext synth) {
		super(synth);
		add( bandPass = new Filter_BandPass(synth) );

		addPort( frequency = bandPass.frequency, "frequency" );
		frequency.setup( 0.0, 987.7694397961715, 3000.0 );
		addPort( amplitude = bandPass.amplitude, "amplitude" );
		amplitude.setup( 0.0, 0.5, 1.0 );

		addPort( output = bandPass.output, "output" );

		addPort( input = bandPass.input, "input" );

		addPort( Q = bandPass.Q, "Q" );
		Q.setup( 0.0, 0.1, 2.0 );

	}

	/**
	 * Stage 0 starts the note at the given time; any other stage is ignored, so nothing here stops
	 * it.
	 */
	public void setStage(final int time, final int stage) {
		switch (stage) {
		case 0:
			start( time );
			break;
		}
	}

}
