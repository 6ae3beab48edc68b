// Stand-in for the first synthesis engine's bus reader unit: sums what bus writers send to its bus input. Ports only, no signal processing.
package com.softsynth.jsyn;

public class BusReader extends SynthSound
{
	public SynthInput busInput;
	public SynthOutput output;

	public BusReader()
	{
		this(Synth.getSharedContext());
	}

	public BusReader(SynthContext context)
	{
		super(context);
		addPort(busInput = new SynthInput("busInput"));
		addPort(output = new SynthOutput("output"));
	}
}
