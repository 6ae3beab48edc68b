// Stand-in for the first synthesis engine's data queue port: accepts queued blocks of frame data
// (samples or envelopes). Nothing is played, so nothing is kept.
package com.softsynth.jsyn;

public class SynthDataQueue extends SynthPort
{
	public static final int FLAG_AUTO_STOP = 16;

	public SynthDataQueue(String name)
	{
		super(name, 1);
	}

	public void clear()
	{
	}

	public void clear(int time)
	{
	}

	public void queue(int time, SynthChannelData data, int startFrame, int numFrames)
	{
	}

	public void queue(int time, SynthChannelData data, int startFrame, int numFrames, int flags)
	{
	}

	public void queueLoop(SynthChannelData data)
	{
	}

	/** Loops the frames until the queue is cleared or more data is queued after them. */
	public void queueLoop(int time, SynthChannelData data, int startFrame, int numFrames)
	{
	}

	/** Queues an envelope's attack, up to and looping its sustain loop. */
	public void queueOn(int time, SynthEnvelope env)
	{
	}

	/** Queues an envelope's release, the frames after its sustain loop. */
	public void queueOff(int time, SynthEnvelope env)
	{
	}
}
