// Stand-in for the second synthesis engine's segmented envelope: (duration, value) pairs.
package com.belsavo.data;

public class SegmentedEnvelope extends SequentialData
{
	private double[] buffer;

	public SegmentedEnvelope(double[] pairs)
	{
		buffer = pairs.clone();
	}

	public int getNumFrames()
	{
		return buffer.length / 2;
	}

	public int getChannelsPerFrame()
	{
		return 2;
	}

	public double readDouble(int index)
	{
		return buffer[index];
	}
}
