// Stand-in for the first synthesis engine's fixed rate mono 16-bit sample reader unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class SampleReader_16F1 extends SampleReader
{
	public SampleReader_16F1()
	{
		this(Synth.getSharedContext());
	}

	public SampleReader_16F1(SynthContext context)
	{
		super(context);
	}
}
