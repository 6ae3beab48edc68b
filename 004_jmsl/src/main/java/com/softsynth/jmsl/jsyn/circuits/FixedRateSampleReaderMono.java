package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jmsl.score.jsyn.FixedRateSampleReader;

/** Fixed rate reader of mono samples, with a one part output. */
public class FixedRateSampleReaderMono extends FixedRateSampleReader {
	public FixedRateSampleReaderMono() {
		super();
	}
}
