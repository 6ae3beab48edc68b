// Stand-in for the first synthesis engine's sine oscillator unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class SineOscillator extends SynthOscillator
{
	public SineOscillator()
	{
		this(Synth.getSharedContext());
	}

	public SineOscillator(SynthContext context)
	{
		super(context);
	}
}
