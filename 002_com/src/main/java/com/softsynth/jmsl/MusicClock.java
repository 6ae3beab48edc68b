package com.softsynth.jmsl;

/**
 * Time base of the scheduler, in seconds. now() runs ahead of realTime() by the advance, so that events
 * can be computed ahead of the moment they sound.
 */
public interface MusicClock
{
	/** @return the time events are computed for: realTime() + advance. */
	public double now();
	/** @return the time in seconds. */
	public double realTime();
	/** Sleep until now() reaches time. */
	public void sleepUntil( double time ) throws InterruptedException;
	public void setAdvance( double advance );
	public double getAdvance();
	/** @return time in the native units of this clock. */
	public double timeToNative( double time );
	/** @return native units per second. */
	public double getNativeRate();
}
