package com.softsynth.jmsl.util;

/**
 * A time signature starting at a tick.
 */
public class TimeSignatureEvent {
	private TimeSignature timeSignature;
	private long tick;

	public TimeSignatureEvent(TimeSignature timeSignature, long tick) {
		this.timeSignature = timeSignature;
		this.tick = tick;
	}

	public TimeSignature getTimeSignature() {
		return timeSignature;
	}

	public long getTick() {
		return tick;
	}

	/** Where the measure with this signature starts, in ticks. */
	public int getMeasure() {
		return (int) tick;
	}

	public String toString() {
		return "TimeSignatureEvent " + timeSignature + " at tick " + tick;
	}
}
