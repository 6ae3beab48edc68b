/*
 * Clock that counts seconds from a time origin shared by every instance, plus a per-instance
 * advance. sleepUntil blocks the calling thread until now() reaches the target.
 */
package com.softsynth.jmsl;

/**
 * MusicClock that follows the system clock. All instances share one time origin.
 * Native units are milliseconds.
 */
public class DefaultMusicClock implements MusicClock
{
	private static final long origin = System.nanoTime();
	private double advance = 0.0;

	public double realTime()
	{
		return (System.nanoTime() - origin) * 1.0e-9;
	}

	public double now()
	{
		return realTime() + advance;
	}

	public void sleepUntil( double time ) throws InterruptedException
	{
		double delay = time - now();
		if( delay > 0.0 )
		{
			long nanos = (long) (delay * 1.0e9);
			// Splits the delay into milliseconds and leftover nanoseconds for Thread.sleep. For
			// example, 1.2345 s gives 1234 ms and about 500000 ns.
			Thread.sleep( nanos / 1000000, (int) (nanos % 1000000) );
		}
		else if( Thread.interrupted() )
		{
			throw new InterruptedException();
		}
	}

	public void setAdvance( double advance ) { this.advance = advance; }
	public double getAdvance() { return advance; }

	public double timeToNative( double time ) { return time * getNativeRate(); }
	public double getNativeRate() { return 1000.0; }
}
