package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.circuits.FixedRateSampleReaderMono;
import com.softsynth.jmsl.jsyn.circuits.FixedRateSampleReaderStereo;
import com.softsynth.jmsl.score.jsyn.FixedRateSampleReader;
import com.softsynth.jmsl.score.jsyn.SampleLoader;
import com.softsynth.jmsl.util.Tunable;
import com.softsynth.jmsl.util.Tuning;
import com.softsynth.jsyn.SynthSample;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plays one sample per pitch, untransposed. Samples are named by file names relative to a sample
 * directory and mapped to pitches with addSamplePitch(); buildFromAttributes() loads them and builds
 * the voices (mono or stereo fixed rate readers, after the samples' channels).
 */
public class SimpleSamplePlayingInstrument extends InstrumentAdapter implements Tunable {
	public static final int POLYPHONY = 16;

	protected File directory = new File(System.getProperty("user.dir"));
	/** Integer pitch to file name relative to the directory. */
	protected Hashtable sampleFilenames = new Hashtable();
	/** Integer pitch to SynthSample. */
	protected Hashtable synthSamples = new Hashtable();
	protected BVAClassName allocator;
	protected Tuning tuning;

	public SimpleSamplePlayingInstrument() {
		setMusicDevice(JSynMusicDevice.instance());
	}

	public SimpleSamplePlayingInstrument(String name) {
		this();
		setName(name);
	}

	public File getDirectory() {
		return directory;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public Tuning getTuning() {
		return tuning;
	}

	public void setTuning(Tuning tuning) {
		this.tuning = tuning;
	}

	/** Map the sample file (relative to the directory) to the pitch; loaded by buildFromAttributes(). */
	public void addSamplePitch(String sampleFilename, int pitch) {
		sampleFilenames.put(new Integer(pitch), sampleFilename);
	}

	/** Map a sample already in memory to the pitch. */
	public void addSamplePitch(SynthSample sample, int pitch) {
		synthSamples.put(new Integer(pitch), sample);
	}

	public void clear() {
		sampleFilenames.clear();
		synthSamples.clear();
	}

	public String getSampleFilename(int pitch) {
		return (String) sampleFilenames.get(new Integer(pitch));
	}

	public SynthSample getSynthSample(int pitch) {
		return (SynthSample) synthSamples.get(new Integer(pitch));
	}

	/** The pitches that have a sample or a sample file, ascending. */
	public double[] getPitches() {
		Hashtable all = new Hashtable(synthSamples);
		all.putAll(sampleFilenames);
		double[] pitches = new double[all.size()];
		int i = 0;
		for (Enumeration e = all.keys(); e.hasMoreElements();)
			pitches[i++] = ((Integer) e.nextElement()).intValue();
		java.util.Arrays.sort(pitches);
		return pitches;
	}

	/** The pitch with a sample closest to the given pitch, or -1 if there is no sample. */
	public int findClosestSampleIndex(double pitch) {
		int best = -1;
		for (Enumeration e = synthSamples.keys(); e.hasMoreElements();) {
			int p = ((Integer) e.nextElement()).intValue();
			if ((best == -1) || (Math.abs(p - pitch) < Math.abs(best - pitch)))
				best = p;
		}
		return best;
	}

	/**
	 * The sample index to play for this pitch and data. Subclasses may pick another sample, e.g. by
	 * amplitude; here it is the pitch itself.
	 */
	public int getAlternativeSampleIndex(int pitch, double timeScale, double[] data) {
		return pitch;
	}

	/** Loads every mapped sample file from the directory. */
	public void loadSamples() throws IOException {
		for (Enumeration e = sampleFilenames.keys(); e.hasMoreElements();) {
			Integer pitch = (Integer) e.nextElement();
			String name = (String) sampleFilenames.get(pitch);
			synthSamples.put(pitch, SampleLoader.load(new File(directory, name).getPath()));
		}
	}

	/** Loads the samples and builds voices for their number of channels. */
	public void buildFromAttributes() {
		try {
			loadSamples();
		} catch (IOException e) {
			System.err.println("SimpleSamplePlayingInstrument: " + e);
		}
		Class readerClass = (getNumOutputs() == 2) ? FixedRateSampleReaderStereo.class
				: FixedRateSampleReaderMono.class;
		allocator = new BVAClassName(POLYPHONY, readerClass.getName());
	}

	/** Channels of the samples: 2 if the first one is stereo, else 1. */
	public int getNumOutputs() {
		Enumeration e = synthSamples.elements();
		if (e.hasMoreElements() && (((SynthSample) e.nextElement()).getNumChannels() == 2))
			return 2;
		return 1;
	}

	public Object getOutput() {
		return allocator.getOutput();
	}

	public Object getOutput(int index) {
		return allocator.getOutput(index);
	}

	/** Plays the sample of pitch data[1] at amplitude data[2], for at most data[3] or the whole sample. */
	public double play(double time, double timeScale, double[] data) {
		int pitch = (int) data[1];
		SynthSample sample = getSynthSample(getAlternativeSampleIndex(pitch, timeScale, data));
		if ((sample != null) && (data[2] != 0.0) && (allocator != null)) {
			int start = (int) JMSL.clock.timeToNative(time);
			int frames = Math.min(sample.getNumFrames(), (int) (data[3] * timeScale * sample.getSampleRate()));
			int end = start + (int) (frames / sample.getSampleRate() * JMSL.clock.getNativeRate());
			FixedRateSampleReader reader = (FixedRateSampleReader) allocator.steal(start, end);
			reader.amplitude.set(start, data[2]);
			reader.samplePort.clear(start);
			reader.samplePort.queue(start, sample, 0, frames);
			reader.start(start);
		}
		return time + data[0] * timeScale;
	}
}
