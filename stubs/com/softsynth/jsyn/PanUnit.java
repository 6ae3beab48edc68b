// Stand-in for the first synthesis engine's mono to stereo panner. Ports only, no signal processing.
package com.softsynth.jsyn;

public class PanUnit extends SynthSound
{
	public SynthInput input;
	public SynthInput pan;
	public SynthOutput output;

	public PanUnit()
	{
		this(Synth.getSharedContext());
	}

	public PanUnit(SynthContext context)
	{
		super(context);
		addPort(input = new SynthInput("input"));
		addPort(pan = new SynthInput("pan"));
		addPort(output = new SynthOutput("output", 2));
	}
}
