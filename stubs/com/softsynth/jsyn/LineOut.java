// Stand-in for the first synthesis engine's stereo audio output unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class LineOut extends SynthSound
{
	public SynthInput input;

	public LineOut()
	{
		this(Synth.getSharedContext());
	}

	public LineOut(SynthContext context)
	{
		super(context);
		addPort(input = new SynthInput("input", 2));
	}
}
