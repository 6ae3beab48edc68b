// Stand-in for the first synthesis engine's data queue port: accepts queued blocks of frame data
// (samples or envelopes) and keeps them in order until cleared. Nothing is played.
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthDataQueue extends SynthPort
{
	public static final int FLAG_AUTO_STOP = 16;

	/** One queued block of data. */
	private static class Entry
	{
		final int time;
		final SynthChannelData data;
		final int startFrame;
		final int numFrames;
		final int numLoops;
		final int flags;

		Entry(int time, SynthChannelData data, int startFrame, int numFrames, int numLoops, int flags)
		{
			this.time = time;
			this.data = data;
			this.startFrame = startFrame;
			this.numFrames = numFrames;
			this.numLoops = numLoops;
			this.flags = flags;
		}
	}

	private final Vector entries = new Vector();

	public SynthDataQueue(String name)
	{
		super(name, 1);
	}

	public synchronized void clear()
	{
		entries.removeAllElements();
	}

	public void clear(int time)
	{
		clear();
	}

	public void queue(SynthChannelData data)
	{
		queue(Synth.getTickCount(), data, 0, data.getNumFrames(), 0);
	}

	public void queue(int time, SynthChannelData data, int startFrame, int numFrames)
	{
		queue(time, data, startFrame, numFrames, 0);
	}

	public synchronized void queue(int time, SynthChannelData data, int startFrame, int numFrames, int flags)
	{
		check(data, startFrame, numFrames);
		entries.addElement(new Entry(time, data, startFrame, numFrames, 1, flags));
	}

	public void queueLoop(SynthChannelData data)
	{
		queueLoop(Synth.getTickCount(), data, 0, data.getNumFrames());
	}

	/** Loops the frames until the queue is cleared or more data is queued after them. */
	public synchronized void queueLoop(int time, SynthChannelData data, int startFrame, int numFrames)
	{
		check(data, startFrame, numFrames);
		entries.addElement(new Entry(time, data, startFrame, numFrames, -1, 0));
	}

	/** Queues an envelope's attack, up to and looping its sustain loop. */
	public void queueOn(int time, SynthEnvelope env)
	{
		int end = (env.getSustainBegin() < 0) ? env.getNumFrames() : env.getSustainBegin();
		if (end > 0)
			queue(time, env, 0, end);
		if (env.getSustainBegin() >= 0)
			queueLoop(time, env, env.getSustainBegin(), env.getSustainEnd() - env.getSustainBegin() + 1);
	}

	/** Queues an envelope's release, the frames after its sustain loop. */
	public void queueOff(int time, SynthEnvelope env)
	{
		int start = (env.getSustainEnd() < 0) ? env.getNumFrames() : env.getSustainEnd() + 1;
		if (start < env.getNumFrames())
			queue(time, env, start, env.getNumFrames() - start, FLAG_AUTO_STOP);
	}

	private void check(SynthChannelData data, int startFrame, int numFrames)
	{
		if ((startFrame < 0) || (numFrames < 0) || (startFrame + numFrames > data.getNumFrames()))
			throw new SynthException("queue range " + startFrame + "+" + numFrames + " outside "
					+ data.getNumFrames() + " frames");
	}
}
