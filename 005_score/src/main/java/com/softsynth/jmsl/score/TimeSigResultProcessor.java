package com.softsynth.jmsl.score;

/** Receives the result of a TimeSigDialog. */
public interface TimeSigResultProcessor {
	public void processTimeSigResult(int numBeats, int beatValue, boolean isOK);
}
