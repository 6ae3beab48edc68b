/*
 * Builds a stereo note from three units: the band-limited filtered sawtooth feeds a pan unit whose
 * pan position follows a sine LFO. The note's frequency, amplitude, panRate and output ports are
 * the inner units' own ports, exported with addPort, so setting them sets those units directly.
 */
package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

/** Filtered sawtooth note panned back and forth by a slow sine: stereo output. */
public class AutopanningSawtooth extends SynthNote {
	FilteredSawtoothBL saw;
	SineOscillator panLFO;
	PanUnit pan;

	public SynthInput panRate;

	public AutopanningSawtooth() {
		this(Synth.getSharedContext());
	}

	public AutopanningSawtooth(SynthContext synth) {
		super(synth);
		add(saw = new FilteredSawtoothBL(synth));
		add(panLFO = new SineOscillator(synth));
		add(pan = new PanUnit(synth));
		saw.output.connect(pan.input);
		panLFO.output.connect(pan.pan);
		// With amplitude 1.0 the sine swings from -1 to 1, so the pan sweeps fully from one side
		// to the other.
		panLFO.amplitude.set(1.0);

		addPort(frequency = saw.frequency, "frequency");
		addPort(amplitude = saw.amplitude, "amplitude");
		addPort(panRate = panLFO.frequency, "panRate");
		// setup(min, default, max): the default 0.5 Hz gives one full left-right-left sweep every
		// two seconds.
		panRate.setup(0.0, 0.5, 10.0);
		addPort(output = pan.output, "output");
	}

	/** Stage 0 starts the note, stage 1 stops it. */
	public void setStage(int time, int stage) {
		switch (stage) {
		case 0:
			start(time);
			break;
		case 1:
			stop(time);
			break;
		}
	}
}
