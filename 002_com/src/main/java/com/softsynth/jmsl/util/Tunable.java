package com.softsynth.jmsl.util;

/**
 * Something (an instrument) that plays its pitches in a Tuning.
 */
public interface Tunable {

	public Tuning getTuning();

	public void setTuning(Tuning tuning);
}
