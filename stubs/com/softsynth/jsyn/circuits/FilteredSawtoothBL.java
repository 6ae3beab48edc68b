// Stand-in for the first synthesis engine's band-limited filtered sawtooth note: its ports only
// (frequency, amplitude, cutoff, resonance, rate, output), no signal processing.
package com.softsynth.jsyn.circuits;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

public class FilteredSawtoothBL extends SynthNote
{
	public SynthInput cutoff;
	public SynthInput resonance;
	public SynthInput rate;

	public FilteredSawtoothBL()
	{
		this(Synth.getSharedContext());
	}

	public FilteredSawtoothBL(SynthContext context)
	{
		super(context);
		addPort(frequency = new SynthInput("frequency"));
		frequency.setup(0.0, 220.0, 2000.0);
		addPort(amplitude = new SynthInput("amplitude"));
		amplitude.setup(0.0, 0.5, 1.0);
		addPort(cutoff = new SynthInput("cutoff"));
		cutoff.setup(0.0, 1000.0, 8000.0);
		addPort(resonance = new SynthInput("resonance"));
		resonance.setup(0.0, 0.05, 1.0);
		addPort(rate = new SynthInput("rate"));
		rate.setup(0.0, 1.0, 10.0);
		addPort(output = new SynthOutput("output"));
	}
}
