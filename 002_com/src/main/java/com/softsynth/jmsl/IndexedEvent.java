package com.softsynth.jmsl;

/** ScheduledEvent with an index, for timing tests: prints when it plays. */
class IndexedEvent implements ScheduledEvent
{
	private NewEventScheduler scheduler;
	private Object source;
	private int index;
	private double playTime;

	IndexedEvent( NewEventScheduler scheduler, Object source, int index )
	{
		this.scheduler = scheduler;
		this.source = source;
		this.index = index;
	}

	public void setPlayTime( double time ) { playTime = time; }
	public double getPlayTime() { return playTime; }

	public void play()
	{
		System.out.println( "IndexedEvent " + index + " scheduled at " + playTime + ", played at " + JMSL.realTime() );
	}
}
