package com.softsynth.jmsl;

/**
 * MusicClock that does not wait: sleeping until a time moves the clock to that time at once,
 * so music is computed as fast as possible (for rendering to files).
 */
public class NonRealTimeMusicClock implements MusicClock
{
	private double time = 0.0;
	private double advance = 0.0;

	public synchronized double realTime() { return time; }

	public synchronized double now() { return time; }

	public synchronized void sleepUntil( double until ) throws InterruptedException
	{
		if( Thread.interrupted() ) throw new InterruptedException();
		if( until > time ) time = until;
	}

	public void setAdvance( double advance ) { this.advance = advance; }
	public double getAdvance() { return advance; }

	public double timeToNative( double t ) { return t * getNativeRate(); }
	public double getNativeRate() { return 1000.0; }
}
