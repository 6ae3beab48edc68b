// Stand-in for the second synthesis engine's data queue port: takes the blocks of sample or envelope data
// queued on a reader (now or at a time stamp); nothing is played, so nothing is kept.
package com.belsavo.ports;

import com.belsavo.data.SequentialData;
import com.softsynth.shared.time.TimeStamp;

public class UnitDataQueuePort extends UnitPort
{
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

	public void queue(SequentialData data, int startFrame, int numFrames, TimeStamp timeStamp)
	{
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
	}

	public void clear(TimeStamp timeStamp)
	{
	}
}
