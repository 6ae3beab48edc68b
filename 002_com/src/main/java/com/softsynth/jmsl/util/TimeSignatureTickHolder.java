package com.softsynth.jmsl.util;

/**
 * Pairs a TimeSignature with a tick count.
 **/
class TimeSignatureTickHolder
{
	TimeSignature ts;
	int ticks;
	
	public TimeSignatureTickHolder(TimeSignature ts, int ticks)
	{
		this.ticks = ticks;
		this.ts = ts;
	}
	
	int getTicks()
	{
		return ticks;
	}
	TimeSignature getTimeSignature()
	{
		return ts;
	}
	
	public String toString()
	{
		// Throws NullPointerException if the holder was built with a null TimeSignature.
		return "Ticks: " + ticks + ", " + ts.toString();
	}
}
