// Stand-in for the second synthesis engine's time stamp: a time in seconds on the engine clock.
package com.softsynth.shared.time;

public class TimeStamp
{
	private final double time;

	public TimeStamp(double time)
	{
		this.time = time;
	}

	public double getTime()
	{
		return time;
	}
}
