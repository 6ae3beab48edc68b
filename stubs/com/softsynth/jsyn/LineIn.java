// Stand-in for the first synthesis engine's stereo audio input unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class LineIn extends SynthSound
{
	public SynthOutput output;

	public LineIn()
	{
		this(Synth.getSharedContext());
	}

	public LineIn(SynthContext context)
	{
		super(context);
		addPort(output = new SynthOutput("output", 2));
	}
}
