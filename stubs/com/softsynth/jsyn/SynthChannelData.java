// Stand-in for the first synthesis engine's base of frame data (samples, envelopes) that queues accept.
package com.softsynth.jsyn;

public abstract class SynthChannelData extends SynthObject
{
	public SynthChannelData()
	{
		super();
	}

	public SynthChannelData(SynthContext context)
	{
		super(context);
	}

	public abstract int getNumFrames();

	public abstract int getNumChannels();
}
