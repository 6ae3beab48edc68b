package com.softsynth.jmsl;

/** An event that the EventScheduler plays at its play time. */
public interface ScheduledEvent
{
	public double getPlayTime();
	public void play();
}
