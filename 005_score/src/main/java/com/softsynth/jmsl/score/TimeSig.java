package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.TimeSignature;

/**
 * Time signature held by a Measure.
 */
public class TimeSig extends TimeSignature {

	public TimeSig(int numerator, int denominator) {
		super(numerator, denominator);
	}

	public TimeSig(TimeSignature ts) {
		super(ts);
	}
}
