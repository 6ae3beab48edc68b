// Stand-in for the second synthesis engine's data queue port: keeps the blocks of sample data queued on a
// reader (now or at a time stamp) and hands out their frames one by one; loops and envelopes are taken and
// not kept.
package com.belsavo.ports;

import com.belsavo.ScheduledCommand;
import com.belsavo.data.SequentialData;
import com.softsynth.shared.time.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public class UnitDataQueuePort extends UnitPort
{
	private final List<Object[]> blocks = new ArrayList<Object[]>();
	private double position;

	public UnitDataQueuePort(String name)
	{
		super(1, name);
	}

	public QueueDataCommand createQueueDataCommand(SequentialData data, int startFrame, int numFrames)
	{
		return new QueueDataCommand();
	}

	public void queue(SequentialData data)
	{
		queue(data, 0, data.getNumFrames());
	}

	public void queue(SequentialData data, int startFrame, int numFrames)
	{
		queue(data, startFrame, numFrames, null);
	}

	public void queue(final SequentialData data, final int startFrame, final int numFrames, TimeStamp timeStamp)
	{
		at(timeStamp, new ScheduledCommand()
		{
			public void run()
			{
				synchronized (UnitDataQueuePort.this)
				{
					blocks.add(new Object[] { data, Integer.valueOf(startFrame), Integer.valueOf(numFrames) });
				}
			}
		});
	}

	public void queueLoop(SequentialData data)
	{
		queueLoop(data, 0, data.getNumFrames(), -1);
	}

	public void queueLoop(SequentialData data, int startFrame, int numFrames, int numLoops)
	{
		queueLoop(data, startFrame, numFrames, numLoops, null);
	}

	public void queueLoop(SequentialData data, int startFrame, int numFrames, int numLoops, TimeStamp timeStamp)
	{
	}

	/** Queue the attack part up to the sustain loop, then loop the sustain part. */
	public void queueOn(SequentialData data, TimeStamp timeStamp)
	{
	}

	/** Queue the release part, after the sustain loop. */
	public void queueOff(SequentialData data, boolean autoStop, TimeStamp timeStamp)
	{
	}

	public void clear()
	{
		clear(null);
	}

	public void clear(TimeStamp timeStamp)
	{
		at(timeStamp, new ScheduledCommand()
		{
			public void run()
			{
				synchronized (UnitDataQueuePort.this)
				{
					blocks.clear();
					position = 0.0;
				}
			}
		});
	}

	/**
	 * Put the current frame of the first queued block into frame (one value per part; a mono block fills
	 * every part), then move on by advance frames, dropping the blocks played through; zeros once the queue
	 * is empty.
	 */
	public synchronized void read(double[] frame, double advance)
	{
		while (!blocks.isEmpty())
		{
			Object[] block = blocks.get(0);
			SequentialData data = (SequentialData) block[0];
			int numFrames = ((Integer) block[2]).intValue();
			if (position < numFrames)
			{
				int channels = data.getChannelsPerFrame();
				int index = (((Integer) block[1]).intValue() + (int) position) * channels;
				for (int c = 0; c < frame.length; c++)
				{
					frame[c] = data.readDouble(index + Math.min(c, channels - 1));
				}
				position += advance;
				return;
			}
			position -= numFrames;
			blocks.remove(0);
		}
		position = 0.0;
		java.util.Arrays.fill(frame, 0.0);
	}
}
