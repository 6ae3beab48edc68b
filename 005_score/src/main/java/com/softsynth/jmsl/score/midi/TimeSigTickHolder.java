/*
 * Pairs a TimeSignature with a tick position. Both are set by the constructor and read back
 * through the two getters.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.util.TimeSignature;

public class TimeSigTickHolder {
	TimeSignature timeSignature;
	long tick;
	
	public TimeSigTickHolder(TimeSignature timeSignature, long tick) {
		this.timeSignature = timeSignature;
		this.tick = tick;
	}
	
	public TimeSignature getTimeSignature() {
		return timeSignature;
	}
	
	public long getTick() {
		return tick;
	}
}
