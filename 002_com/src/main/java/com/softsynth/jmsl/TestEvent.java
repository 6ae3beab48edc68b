package com.softsynth.jmsl;

/** ScheduledEvent for testing the EventScheduler: records its play time when played. */
class TestEvent implements ScheduledEvent
{
	private EventScheduler scheduler;
	private double playTime;

	TestEvent( EventScheduler scheduler, double playTime )
	{
		this.scheduler = scheduler;
		this.playTime = playTime;
	}

	public double getPlayTime() { return playTime; }

	public void play()
	{
		scheduler.recordValue( playTime );
	}
}
