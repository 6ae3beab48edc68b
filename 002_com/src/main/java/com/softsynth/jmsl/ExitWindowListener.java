package com.softsynth.jmsl;

/** ScheduledEvent for testing the NewEventScheduler: records its play time when played. */
class ExitWindowListener implements ScheduledEvent
{
	private NewEventScheduler scheduler;
	private double playTime;

	ExitWindowListener( NewEventScheduler scheduler, double playTime )
	{
		this.scheduler = scheduler;
		this.playTime = playTime;
	}

	public double getPlayTime() { return playTime; }

	public void play()
	{
		scheduler.recordTime( playTime );
	}
}
