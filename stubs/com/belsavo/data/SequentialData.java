// Stand-in for the second synthesis engine's sequential data: frames with sustain and release loops.
package com.belsavo.data;

public abstract class SequentialData
{
	private int sustainBegin = -1;
	private int sustainEnd = -1;
	private int releaseBegin = -1;
	private int releaseEnd = -1;

	public abstract int getNumFrames();

	public abstract int getChannelsPerFrame();

	/** Read one value; index counts values, not frames. */
	public abstract double readDouble(int index);

	public abstract void writeDouble(int index, double value);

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
