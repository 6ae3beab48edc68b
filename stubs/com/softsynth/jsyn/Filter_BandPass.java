// Stand-in for the first synthesis engine's band pass filter unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class Filter_BandPass extends SynthSound
{
	public SynthInput input;
	public SynthInput frequency;
	public SynthInput amplitude;
	public SynthInput Q;
	public SynthOutput output;

	public Filter_BandPass()
	{
		this(Synth.getSharedContext());
	}

	public Filter_BandPass(SynthContext context)
	{
		super(context);
		addPort(input = new SynthInput("input"));
		addPort(frequency = new SynthInput("frequency"));
		addPort(amplitude = new SynthInput("amplitude"));
		addPort(Q = new SynthInput("Q"));
		addPort(output = new SynthOutput("output"));
	}
}
