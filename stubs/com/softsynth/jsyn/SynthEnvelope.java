// Stand-in for the first synthesis engine's envelope: (duration, value) frames with sustain and release loops.
package com.softsynth.jsyn;

public class SynthEnvelope extends SynthChannelData
{
	private double[] frames;

	public SynthEnvelope(double[] pairs)
	{
		this(Synth.getSharedContext(), pairs);
	}

	public SynthEnvelope(SynthContext context, double[] pairs)
	{
		super(context);
		frames = pairs.clone();
	}

	public int getNumFrames()
	{
		return frames.length / 2;
	}

	public int getNumChannels()
	{
		return 2;
	}

	public void setSustainLoop(int begin, int end)
	{
	}

	public void setReleaseLoop(int begin, int end)
	{
	}
}
