// Stand-in for the first synthesis engine's two-input arithmetic unit (DivideUnit). Ports only, no signal processing.
package com.softsynth.jsyn;

public class DivideUnit extends SynthSound
{
	public SynthInput inputA;
	public SynthInput inputB;
	public SynthOutput output;

	public DivideUnit()
	{
		this(Synth.getSharedContext());
	}

	public DivideUnit(SynthContext context)
	{
		super(context);
		addPort(inputA = new SynthInput("inputA"));
		addPort(inputB = new SynthInput("inputB"));
		addPort(output = new SynthOutput("output"));
	}
}
