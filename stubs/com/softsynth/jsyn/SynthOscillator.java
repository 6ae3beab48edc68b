// Stand-in for the first synthesis engine's oscillator base unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class SynthOscillator extends SynthSound
{
	public SynthInput frequency;
	public SynthInput amplitude;
	public SynthOutput output;

	public SynthOscillator()
	{
		this(Synth.getSharedContext());
	}

	public SynthOscillator(SynthContext context)
	{
		super(context);
		addPort(frequency = new SynthInput("frequency"));
		addPort(amplitude = new SynthInput("amplitude"));
		addPort(output = new SynthOutput("output"));
	}
}
