// Stand-in for the second synthesis engine's queue command: a block of data (start, frames, loops,
// cross-fade) that is put on a data queue when the command runs.
package com.belsavo.ports;

import com.belsavo.ScheduledCommand;
import com.belsavo.data.SequentialData;

public class QueueDataCommand implements ScheduledCommand
{
	private final UnitDataQueuePort port;
	private final SequentialData data;
	private final int startFrame;
	private final int numFrames;
	private int numLoops = 0;
	private boolean skipIfOthers;
	private int crossFadeIn;
	private boolean autoStop;

	public QueueDataCommand(UnitDataQueuePort port, SequentialData data, int startFrame, int numFrames)
	{
		this.port = port;
		this.data = data;
		this.startFrame = startFrame;
		this.numFrames = numFrames;
	}

	public void run()
	{
		port.add(this);
	}

	/** Number of times the block repeats after it is played once; -1 loops until other data comes. */
	public void setNumLoops(int numLoops)
	{
		this.numLoops = numLoops;
	}

	public int getNumLoops()
	{
		return numLoops;
	}

	public void setSkipIfOthers(boolean skipIfOthers)
	{
		this.skipIfOthers = skipIfOthers;
	}

	public boolean isSkipIfOthers()
	{
		return skipIfOthers;
	}

	public void setCrossFadeIn(int frames)
	{
		crossFadeIn = frames;
	}

	public void setAutoStop(boolean autoStop)
	{
		this.autoStop = autoStop;
	}
}
