// Stand-in for the first synthesis engine's sample queue port of a sample reader.
package com.softsynth.jsyn;

public class SynthSampleQueue extends SynthDataQueue
{
	public SynthSampleQueue(String name)
	{
		super(name);
	}
}
