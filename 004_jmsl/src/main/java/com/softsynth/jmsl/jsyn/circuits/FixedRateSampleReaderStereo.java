package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jmsl.score.jsyn.FixedRateSampleReader;
import com.softsynth.jsyn.SampleReader_16F2;

/** Fixed rate reader of stereo samples, with a two part output. */
public class FixedRateSampleReaderStereo extends FixedRateSampleReader {
	public FixedRateSampleReaderStereo() {
		super(new SampleReader_16F2());
	}
}
