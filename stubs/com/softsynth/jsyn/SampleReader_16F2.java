// Stand-in for the first synthesis engine's fixed rate stereo 16-bit sample reader unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class SampleReader_16F2 extends SampleReader
{
	public SampleReader_16F2()
	{
		this(Synth.getSharedContext());
	}

	public SampleReader_16F2(SynthContext context)
	{
		super(context, 2);
	}
}
