package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.score.jsyn.SampleRegion;
import com.softsynth.jsyn.CuePoint;
import com.softsynth.jsyn.SynthSample;

/**
 * Builds the SampleRegion of a sample from its cue points: the first cue point (by position) starts the
 * sustain loop, the second starts the release. Missing cue points give -1.
 */
public class SampleLoopRegioner {
	private SampleRegion sampleRegion;

	public SampleLoopRegioner(SynthSample sample) {
		int first = -1;
		int second = -1;
		if (sample.cuePoints != null) {
			for (int i = 0; i < sample.cuePoints.size(); i++) {
				int pos = ((CuePoint) sample.cuePoints.elementAt(i)).getPosition();
				if ((first == -1) || (pos < first)) {
					second = first;
					first = pos;
				} else if ((second == -1) || (pos < second)) {
					second = pos;
				}
			}
		}
		sampleRegion = new SampleRegion(first, second, sample.getNumFrames());
	}

	public SampleRegion getSampleRegion() {
		return sampleRegion;
	}
}
