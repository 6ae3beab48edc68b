// Stand-in for the first synthesis engine's bus writer unit: sends its input to a bus reader. Ports only, no signal processing.
package com.softsynth.jsyn;

public class BusWriter extends SynthSound
{
	public SynthInput input;
	public SynthOutput busOutput;

	public BusWriter()
	{
		this(Synth.getSharedContext());
	}

	public BusWriter(SynthContext context)
	{
		super(context);
		addPort(input = new SynthInput("input"));
		addPort(busOutput = new SynthOutput("busOutput"));
	}
}
