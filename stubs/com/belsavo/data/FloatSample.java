// Stand-in for the second synthesis engine's float sample: interleaved float frames held in memory.
package com.belsavo.data;

/**
 * Holds interleaved float frames in memory; allocate sizes the buffer, and read and write copy
 * whole frames by frame offset through arraycopy.
 */
public class FloatSample extends AudioSample
{
	private float[] buffer = new float[0];
	private int numFrames;
	private int channelsPerFrame = 1;

	public FloatSample(int numFrames)
	{
		allocate(numFrames, 1);
	}

	public FloatSample(float[] data, int channelsPerFrame)
	{
		allocate(data.length / channelsPerFrame, channelsPerFrame);
		write(0, data, 0, numFrames);
	}

	public void allocate(int numFrames, int channelsPerFrame)
	{
		this.numFrames = numFrames;
		this.channelsPerFrame = channelsPerFrame;
		buffer = new float[numFrames * channelsPerFrame];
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
		return buffer[index];
	}

	/** Copy numFrames frames from startFrame into data at startIndex (a value index). */
	public void read(int startFrame, float[] data, int startIndex, int numFrames)
	{
		System.arraycopy(buffer, startFrame * channelsPerFrame, data, startIndex, numFrames * channelsPerFrame);
	}

	public void read(float[] data)
	{
		read(0, data, 0, data.length / channelsPerFrame);
	}

	public void write(int startFrame, float[] data, int startIndex, int numFrames)
	{
		System.arraycopy(data, startIndex, buffer, startFrame * channelsPerFrame, numFrames * channelsPerFrame);
	}

	public void write(float[] data)
	{
		write(0, data, 0, data.length / channelsPerFrame);
	}
}
