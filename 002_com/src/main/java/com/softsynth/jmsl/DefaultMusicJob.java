package com.softsynth.jmsl;

/** MusicJob that prints the time of each of its starts, repeats and stops. */
class DefaultMusicJob extends MusicJob
{
	public double start( double time ) throws InterruptedException
	{
		JMSL.out.println( getName() + " start at " + JMSL.doubleToString( time, 3 ) );
		return time;
	}

	public double repeat( double time ) throws InterruptedException
	{
		JMSL.out.println( getName() + " repeat " + getRepeatCount() + " at " + JMSL.doubleToString( time, 3 ) );
		return time + getDuration() * timeStretch();
	}

	public double stop( double time ) throws InterruptedException
	{
		JMSL.out.println( getName() + " stop at " + JMSL.doubleToString( time, 3 ) );
		return time;
	}
}
