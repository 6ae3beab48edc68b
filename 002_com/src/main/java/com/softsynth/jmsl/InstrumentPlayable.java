package com.softsynth.jmsl;

/**
 * An element of a MusicList that plays itself on the list's instrument.
 */
public interface InstrumentPlayable
{
	/** @return the time at which the next element should play. */
	public double play( double time, Composable parent, Instrument ins ) throws InterruptedException;
}
