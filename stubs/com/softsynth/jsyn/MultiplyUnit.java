// Stand-in for the first synthesis engine's two-input arithmetic unit (MultiplyUnit). Ports only, no signal processing.
package com.softsynth.jsyn;

public class MultiplyUnit extends SynthSound
{
	public SynthInput inputA;
	public SynthInput inputB;
	public SynthOutput output;

	public MultiplyUnit()
	{
		this(Synth.getSharedContext());
	}

	public MultiplyUnit(SynthContext context)
	{
		super(context);
		addPort(inputA = new SynthInput("inputA"));
		addPort(inputB = new SynthInput("inputB"));
		addPort(output = new SynthOutput("output"));
	}
}
