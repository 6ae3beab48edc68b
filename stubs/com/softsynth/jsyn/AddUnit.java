// Stand-in for the first synthesis engine's two-input arithmetic unit (AddUnit). Ports only, no signal processing.
package com.softsynth.jsyn;

public class AddUnit extends SynthSound
{
	public SynthInput inputA;
	public SynthInput inputB;
	public SynthOutput output;

	public AddUnit()
	{
		this(Synth.getSharedContext());
	}

	public AddUnit(SynthContext context)
	{
		super(context);
		addPort(inputA = new SynthInput("inputA"));
		addPort(inputB = new SynthInput("inputB"));
		addPort(output = new SynthOutput("output"));
	}
}
