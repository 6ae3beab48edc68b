// Stand-in for the second synthesis engine's command that runs at a scheduled time.
package com.belsavo;

public interface ScheduledCommand
{
	void run();
}
