package com.softsynth.jmsl.score.jsyn;

/** Told by SampleLoader when a sample starts and ends loading. */
public interface SampleLoaderListener
{
	public void sampleLoading(String message);
	public void sampleDoneLoading(String message);
}
