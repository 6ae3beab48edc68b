package com.softsynth.jmsl;

/** Changes each data array of a MusicJob before it reaches the instrument. */
public interface DataTranslator
{
	public double[] translate( MusicJob job, double[] data );
}
