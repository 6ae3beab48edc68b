// Stand-in for the first synthesis engine's interpolating delay line unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class InterpolatingDelayUnit extends SynthSound
{
	public SynthInput input;
	public SynthInput delay;
	public SynthOutput output;

	public InterpolatingDelayUnit(double maxDelay)
	{
		this(Synth.getSharedContext(), maxDelay);
	}

	public InterpolatingDelayUnit(SynthContext context, double maxDelay)
	{
		super(context);
		addPort(input = new SynthInput("input"));
		addPort(delay = new SynthInput("delay"));
		delay.setup(0.0, 0.0, maxDelay);
		addPort(output = new SynthOutput("output"));
	}
}
