// Stand-in for the second synthesis engine's sequential data: frames with a sustain loop.
package com.belsavo.data;

public abstract class SequentialData
{
	private int sustainBegin = -1;
	private int sustainEnd = -1;

	public abstract int getNumFrames();

	public abstract int getChannelsPerFrame();

	/** The value at index (frame * channels + channel). */
	public abstract double readDouble(int index);

	public int getSustainBegin()
	{
		return sustainBegin;
	}

	public void setSustainBegin(int frame)
	{
		sustainBegin = frame;
	}

	public int getSustainEnd()
	{
		return sustainEnd;
	}

	public void setSustainEnd(int frame)
	{
		sustainEnd = frame;
	}
}
