package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.score.jsyn.SampleRegion;
import com.softsynth.jsyn.SynthSample;

/**
 * The sample chosen to play a note: which sample index, the sample and its loop region, and the
 * playback rate that gives the note's pitch.
 */
public class SampleChoice {
	private SimpleSamplePlayingInstrumentWithLoops instrument;
	private int indexToBang = -1;
	private SynthSample sample;
	private SampleRegion loopRegion;
	private double sampleRate;

	public SampleChoice(SimpleSamplePlayingInstrumentWithLoops instrument) {
		this.instrument = instrument;
	}

	public int getIndexToBang() {
		return indexToBang;
	}

	public void setIndexToBang(int indexToBang) {
		this.indexToBang = indexToBang;
	}

	public SynthSample getSample() {
		return sample;
	}

	public void setSample(SynthSample sample) {
		this.sample = sample;
	}

	public SampleRegion getLoopRegion() {
		return loopRegion;
	}

	public void setLoopRegion(SampleRegion loopRegion) {
		this.loopRegion = loopRegion;
	}

	public double getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}
}
