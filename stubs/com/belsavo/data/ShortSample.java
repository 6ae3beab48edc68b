// Stand-in for the second synthesis engine's short sample: interleaved 16-bit frames held in memory.
package com.belsavo.data;

/**
 * Holds interleaved 16-bit frames in memory; readDouble scales each stored short by 1/32768, so
 * -32768 reads as -1.0.
 */
public class ShortSample extends AudioSample
{
	private short[] buffer = new short[0];
	private int numFrames;
	private int channelsPerFrame = 1;

	public ShortSample(short[] data, int channelsPerFrame)
	{
		allocate(data.length / channelsPerFrame, channelsPerFrame);
		write(0, data, 0, numFrames);
	}

	public void allocate(int numFrames, int channelsPerFrame)
	{
		this.numFrames = numFrames;
		this.channelsPerFrame = channelsPerFrame;
		buffer = new short[numFrames * channelsPerFrame];
	}

	public int getNumFrames()
	{
		return numFrames;
	}

	public int getChannelsPerFrame()
	{
		return channelsPerFrame;
	}

	public double readDouble(int index)
	{
		return buffer[index] / 32768.0;
	}

	public void read(int startFrame, short[] data, int startIndex, int numFrames)
	{
		System.arraycopy(buffer, startFrame * channelsPerFrame, data, startIndex, numFrames * channelsPerFrame);
	}

	public void write(int startFrame, short[] data, int startIndex, int numFrames)
	{
		System.arraycopy(data, startIndex, buffer, startFrame * channelsPerFrame, numFrames * channelsPerFrame);
	}
}
