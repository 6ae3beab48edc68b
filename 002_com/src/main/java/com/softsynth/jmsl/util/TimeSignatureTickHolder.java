package com.softsynth.jmsl.util;

/**
 * Pairs a TimeSignature with a tick count.
 **/
public class TimeSignatureTickHolder
{
	TimeSignature ts;
	int ticks;
	
	public TimeSignatureTickHolder(TimeSignature ts, int ticks)
	{
		this.ticks = ticks;
		this.ts = ts;
	}
	
	public int getTicks()
	{
		return ticks;
	}
	public long getTick()
	{
		return ticks;
	}
	/** Where the measure with this signature starts, in ticks. */
	public int getMeasure()
	{
		return ticks;
	}
	public TimeSignature getTimeSignature()
	{
		return ts;
	}
	
	public String toString()
	{
		// Throws NullPointerException if the holder was built with a null TimeSignature.
		return "Ticks: " + ticks + ", " + ts.toString();
	}
}
