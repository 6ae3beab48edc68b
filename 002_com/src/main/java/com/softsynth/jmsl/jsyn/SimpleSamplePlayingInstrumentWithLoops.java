package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.SynthSample;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sample playing instrument that also keeps the loop regions (sustain, release) of its samples, built
 * from their cue points.
 */
public class SimpleSamplePlayingInstrumentWithLoops extends SimpleSamplePlayingInstrument {
	/** Integer pitch to SampleLoopRegioner. */
	protected Hashtable sampleRegioners = new Hashtable();

	public SimpleSamplePlayingInstrumentWithLoops() {
		super();
	}

	public SimpleSamplePlayingInstrumentWithLoops(String name) {
		super(name);
	}

	public void addSamplePitch(SynthSample sample, int pitch) {
		super.addSamplePitch(sample, pitch);
		sampleRegioners.put(new Integer(pitch), new SampleLoopRegioner(sample));
	}

	public void clear() {
		super.clear();
		sampleRegioners.clear();
	}

	public SampleLoopRegioner getSampleLoopRegioner(int pitch) {
		return (SampleLoopRegioner) sampleRegioners.get(new Integer(pitch));
	}

	/** Loads the sample files and builds the loop regions of every sample. */
	public void loadSamples() throws IOException {
		super.loadSamples();
		for (Enumeration e = synthSamples.keys(); e.hasMoreElements();) {
			Integer pitch = (Integer) e.nextElement();
			sampleRegioners.put(pitch, new SampleLoopRegioner((SynthSample) synthSamples.get(pitch)));
		}
	}
}
