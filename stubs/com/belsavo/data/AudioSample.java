// Stand-in for the second synthesis engine's audio sample: frames of audio at a frame rate.
package com.belsavo.data;

public abstract class AudioSample extends SequentialData
{
	private double frameRate = 44100.0;

	public double getFrameRate()
	{
		return frameRate;
	}

	public void setFrameRate(double frameRate)
	{
		this.frameRate = frameRate;
	}
}
