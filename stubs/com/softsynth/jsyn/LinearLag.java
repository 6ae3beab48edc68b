// Stand-in for the first synthesis engine's linear ramp unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class LinearLag extends SynthSound
{
	public SynthInput input;
	public SynthInput time;
	public SynthOutput output;

	public LinearLag()
	{
		this(Synth.getSharedContext());
	}

	public LinearLag(SynthContext context)
	{
		super(context);
		addPort(input = new SynthInput("input"));
		addPort(time = new SynthInput("time"));
		addPort(output = new SynthOutput("output"));
	}
}
