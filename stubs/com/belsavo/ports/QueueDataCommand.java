// Stand-in for the second synthesis engine's queue command: a block of data (start, frames, loops,
// cross-fade) to put on a data queue when the command runs; nothing is played, so running it does nothing.
package com.belsavo.ports;

import com.belsavo.ScheduledCommand;

public class QueueDataCommand implements ScheduledCommand
{
	public void run()
	{
	}

	/** Number of times the block repeats after it is played once; -1 loops until other data comes. */
	public void setNumLoops(int numLoops)
	{
	}

	public void setSkipIfOthers(boolean skipIfOthers)
	{
	}

	public void setCrossFadeIn(int frames)
	{
	}
}
