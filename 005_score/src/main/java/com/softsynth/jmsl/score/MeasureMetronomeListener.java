package com.softsynth.jmsl.score;

/** Told of each beat of each measure played. */
public interface MeasureMetronomeListener {
	public void notifyMeasureBeat(int measure, int beat, int tick);
}
