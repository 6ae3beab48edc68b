/*
 * Plays pitched samples on VariableRateSampleReader voices, which are taken from the allocator
 * that buildFromAttributes installs. chooseSample works out which sample index, loop region and
 * playback rate to use; startReader queues that sample's frames onto a stolen reader and sets
 * stage 0. play() gives a note a fixed length by setting stage 1 at its end frame. on() instead
 * starts an open-ended looping note and records the reader in allocatedSynthNoteLookup, so that
 * off() can find it and set the release stage. A pitch with no sample of its own is played from
 * the closest sample at a rate scaled by the tuning's step ratio; main is a demo that drives one
 * of these instruments beside a sawtooth instrument.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.UpdatableInstrument;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jmsl.util.PlayTimeDoubleArrayPair;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthSample;

import java.awt.Frame;
import java.util.Vector;
import com.lorvolix.portview.WindowCloser;
import com.softsynth.jmsl.score.jsyn.JSynInsFromClassName;

/**
 * Play pitched samples using Rate and Amplitude envelopes.<br>
 * Pitches without a sample of their own are transposed from the closest
 * sample by changing the playback rate.
 */
public class TransposingSamplePlayingInstrument extends
		SimpleSamplePlayingInstrumentWithLoops implements UpdatableInstrument {

	/**
	 * Seven ints that decodeStrings combines with a per-call key; entry j % 7 is used for
	 * character j of each chunk.
	 */
	private static final int[] STRING_KEY = { 70, 89, 91, 37, 56, 107, 105 };

	/**
	 * Filled once by the static block below and indexed by the messages and labels in startReader,
	 * playOLD and main.
	 */
	private static final String[] STRINGS;

	static {
		// Eleven slots; the second call starts writing at the count returned by the first, so its
		// strings follow the first block's.
		String[] decoded = new String[11];
		int count = decodeStrings("", 34, decoded, 0);
		decodeStrings("", 53, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Decodes a packed block of strings. The first string is 5 characters long,
	 * every following one is preceded by a character holding its length.
	 */
	private static int decodeStrings(String packed, int key, String[] out,
			int count) {
		// Walks the packed text chunk by chunk: pos starts at -1 because it is incremented before
		// each read, so the first 5-character chunk is substring(0,5), pos then becomes 5, the
		// character at 5 gives the next length n, and the next chunk is substring(6, 6+n). Each
		// character is XORed with key ^ STRING_KEY[j % 7], and the result is interned. The return
		// value is the next free index in out.
		int length = packed.length();
		int chunkLength = 5;
		int pos = -1;
		while (length > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength)
					.toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ STRING_KEY[j % 7]));
				j++;
			} while (j < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
		return count;
	}

	public TransposingSamplePlayingInstrument() {
		super();
	}

	public TransposingSamplePlayingInstrument(String name) {
		super(name);
	}

	/**
	 * Replaces the inherited allocator with one that builds POLYPHONY VariableRateSampleReader
	 * circuits; this must run before on() or play(), because startReader casts every stolen voice
	 * to that class.
	 */
	public void buildFromAttributes() {
		super.buildFromAttributes();
		allocator = new BVAClassName(POLYPHONY,
				"com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader");
	}

	/**
	 * Defaults to 1; in the code shown, it is only stored and returned by the two accessors below.
	 */
	int updateDimension = 1;

	public void setUpdateDimension(int i) {
		updateDimension = i;

	}

	public int getUpdateDimension() {
		return updateDimension;
	}

	/**
	 * Truncates toward zero with an int cast and compares the result back, so 60.0 gives true and
	 * 60.5 gives false.
	 */
	private boolean isWholeNumber(double value) {
		int ceiling = (int) (value);
		if (value == (double) ceiling) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps each reader started by startReader to its start time and params; off() uses it to find
	 * the reader of a sounding note.
	 */
	protected AllocatedSynthVoiceLookup allocatedSynthNoteLookup = new AllocatedSynthVoiceLookup();

	/**
	 * The params layout is [0] duration, [1] pitch (it may be fractional), [2] amplitude and [3]
	 * legato; an amplitude of 0 or a pitch that truncates to 0 is a rest and returns null.
	 */
	public Object on(double time, double timeScale, double params[]) {
		double dur = params[0];
		double fundamentalPitch = params[1];
		int pitch = (int) params[1];
		double amp = params[2];
		double legato = params[3];

		Object synthNote = null;
		int startFrame = (int) JMSL.clock.timeToNative(time);
		// no limit: the note sustains until off() is called
		double limitFrame = Double.MAX_VALUE;
		// Rests start no voice, and the caller gets null.
		if (amp == 0.0) {
		} else if (pitch == 0) {
		} else {

			SampleChoice choice = chooseSample(timeScale, params, pitch,
					fundamentalPitch);
			synthNote = startReader(time, timeScale, fundamentalPitch, amp,
					legato, startFrame, limitFrame, choice, params);
		}
		return synthNote;
	}

	/**
	 * Takes the rate from choice, so a transposed sample simply plays faster or slower. There are
	 * two plans: if the region has both loop points and the whole sample is shorter than
	 * legato*timeScale, it queues attack, sustain and release; otherwise it queues the raw sample
	 * from frame 0. On the second path, with a rate of 44100 and legato*timeScale of 1, up to
	 * 1.2*44100 = 52920 frames are queued, capped at the sample length.
	 */
	private Object startReader(double time, double timeScale,
			double fundamentalPitch, double amp, double legato,
			int startFrame, double limitFrame, SampleChoice choice, double params[]) {
		Object synthNote;
		if (choice.getSample() != null) {
			int endFrame = (int) (timeScale
					* (choice.getLoopRegion().getReleaseLength() + choice
							.getLoopRegion().getSustainLength())
					/ Synth.getFrameRate() * JMSL.clock.getNativeRate());

			int releaseFrames = (int) ((choice.getLoopRegion()
					.getReleaseLength() / choice.getSampleRate()) * JMSL
					.clock.getNativeRate());

			// limitFrame is a double; when on() passes Double.MAX_VALUE, the sum cast to int
			// saturates at Integer.MAX_VALUE.
			VariableRateSampleReader sr = (VariableRateSampleReader) allocator
					.steal(startFrame, (int) (startFrame + limitFrame));
			sr.amplitude.set(startFrame, amp);
			sr.rate.set(startFrame, choice.getSampleRate());

			double sampleDuration = choice.getSample().getNumFrames()
					/ choice.getSampleRate();
			sr.samplePort.clear(startFrame);
			if (choice.getLoopRegion().getSustainStart() != -1 && choice.getLoopRegion().getReleaseStart() != -1
					&& sampleDuration < legato * timeScale) {
				// Region frames before the sustain and release parts, as seconds at the playback
				// rate. For example, numFrames 10000, sustain 2000, release 3000 and rate 10000
				// give intro 0.5 s, sustain 0.2 s and outro 0.3 s. With legato*timeScale = 2,
				// repCount = (2 - 0.5 - 0.3) / 0.2 = 6.
				double introDuration = (double) (choice.getLoopRegion()
						.getNumFrames() - (choice.getLoopRegion()
						.getReleaseLength() + choice.getLoopRegion()
						.getSustainLength()))
						/ choice.getSampleRate();
				double sustainDuration = (double) choice.getLoopRegion()
						.getSustainLength()
						/ choice.getSampleRate();
				double outroDuration = (double) choice.getLoopRegion()
						.getReleaseLength()
						/ choice.getSampleRate();

				int repCount = (int) ((legato * timeScale - introDuration - outroDuration)
						/ sustainDuration);

				// Queue the attack, then the sustain part
				sr.samplePort.queue(startFrame, choice.getSample(), 0, choice.getLoopRegion()
						.getSustainStart());

				// on() passes exactly Double.MAX_VALUE and play() passes a finite int, so this
				// test tells an open-ended note from a fixed-length one.
				if (limitFrame == Double.MAX_VALUE) {
					// open-ended note: loop the sustain part until released
					sr.samplePort.queueLoop(startFrame, choice.getSample(), choice.getLoopRegion()
							.getSustainStart(), choice.getLoopRegion()
							.getSustainLength());
				} else {
					// A fixed-length note repeats the sustain part repCount times and then ends
					// with the release part, so its length roughly matches legato*timeScale.
					for (int count = 0; count < repCount; count++) {
						sr.samplePort.queue(startFrame, choice.getSample(), choice.getLoopRegion()
								.getSustainStart(), choice.getLoopRegion()
								.getSustainLength());
					}
					sr.samplePort.queue(startFrame, choice.getSample(), choice.getLoopRegion()
							.getReleaseStart(), choice.getLoopRegion()
							.getReleaseLength());
				}

			} else {
				int sampleLength = choice.getSample().getNumFrames();
				// play sample, 0.2 seconds longer than the note
				int frames = (int) ((legato * timeScale + 0.2) * choice
						.getSampleRate());
				sr.samplePort.queue(startFrame, choice.getSample(), 0, Math
						.min(sampleLength, frames));
			}

			// stage 0 is the attack
			sr.setStage(startFrame, 0);
			// Every started note is recorded, including notes from play(), so the lookup holds a
			// reader for each note that started.
			synthNote = sr;
			allocatedSynthNoteLookup.put(sr, new PlayTimeDoubleArrayPair(time,
					params));
		} else {
			synthNote = null;
			// No sample could be found for this pitch, so no voice is stolen and null is returned;
			// play() checks for this.
			System.err.println(STRINGS[10] + fundamentalPitch
					+ STRINGS[1] + choice.getIndexToBang()
					+ STRINGS[0] + getName());
		}
		return synthNote;
	}

	/**
	 * Finds the reader that on() recorded; the params passed here must be ones the lookup can
	 * match to that on() call, and main passes the same array to both. Setting stage 1 at the off
	 * time starts the release.
	 */
	public Object off(double time, double timeScale, double params[]) {
		VariableRateSampleReader sr;
		sr = (VariableRateSampleReader) allocatedSynthNoteLookup
				.retrieveSynthNoteForUpdate(this, params);
		int endFrame = (int) JMSL.clock.timeToNative(time);
		// stage 1 is the release
		sr.setStage(endFrame, 1);
		return null;
	}

	/**
	 * Example: with a native rate of 44100, legato 0.5 and timeScale 2, endFrame is start+44100,
	 * and limitFrame adds 0.2 s (8820 frames). That tail is the span the voice is reserved for
	 * when it is stolen.
	 */
	public double play(double time, double timeScale, double params[]) {
		double inc = params[0];
		double fundamentalPitch = params[1];
		int pitch = (int) params[1];
		double amp = params[2];
		double legato = params[3];
		int startFrame = (int) JMSL.clock.timeToNative(time);
		int endFrame = startFrame
				+ (int) ((JMSL.clock.getNativeRate() * legato) * timeScale);
		int limitFrame = endFrame
				+ (int) (0.2 * JMSL.clock.getNativeRate());
		if (amp == 0.0) {
		} else if (pitch == 0) {
		} else {

			SampleChoice choice = chooseSample(timeScale, params, pitch,
					fundamentalPitch);
			VariableRateSampleReader sr = (VariableRateSampleReader) startReader(
					time, timeScale, fundamentalPitch, amp, legato,
					startFrame, limitFrame, choice, params);
			// A null reader means chooseSample found no sample; startReader has already reported
			// it.
			if (sr != null) {
				// stage 1 is the release
				sr.setStage(endFrame, 1);
			}
		}
		// Returns the next event time; rests still advance by inc*timeScale.
		return time + inc * timeScale;
	}

	/**
	 * Does the same setup as play() but inline, and always uses the finite queueing plan. Readers
	 * started here are not put into allocatedSynthNoteLookup.
	 */
	public double playOLD(double time, double timeScale, double params[]) {
		double inc = params[0];
		double fundamentalPitch = params[1];
		int pitch = (int) params[1];
		double amp = params[2];
		double legato = params[3];
		int startFrame = (int) JMSL.clock.timeToNative(time);
		int endFrame = startFrame
				+ (int) ((JMSL.clock.getNativeRate() * legato) * timeScale);
		int limitFrame = endFrame
				+ (int) (0.2 * JMSL.clock.getNativeRate());
		if (amp == 0.0) {
		} else if (pitch == 0) {
		} else {

			SampleChoice choice = chooseSample(timeScale, params, pitch,
					fundamentalPitch);
			if (choice.getSample() != null) {
				int endCheckFrame = (int) (timeScale
						* (choice.getLoopRegion().getReleaseLength() + choice
								.getLoopRegion().getSustainLength())
						/ Synth.getFrameRate() * JMSL.clock.getNativeRate());

				int releaseFrames = (int) ((choice.getLoopRegion()
						.getReleaseLength() / choice.getSampleRate()) * JMSL
						.clock.getNativeRate());
				VariableRateSampleReader sr = (VariableRateSampleReader) allocator
						.steal(startFrame, limitFrame);

				sr.amplitude.set(startFrame, amp);
				sr.rate.set(startFrame, choice.getSampleRate());
				

				double sampleDuration = choice.getSample().getNumFrames()
						/ choice.getSampleRate();
				sr.samplePort.clear(startFrame);
				if (choice.getLoopRegion().getSustainStart() != -1 && choice.getLoopRegion().getReleaseStart() != -1
						&& sampleDuration < legato * timeScale) {
					double introDuration = (double) (choice.getLoopRegion()
							.getNumFrames() - (choice.getLoopRegion()
							.getReleaseLength() + choice.getLoopRegion()
							.getSustainLength()))
							/ choice.getSampleRate();
					double sustainDuration = (double) choice.getLoopRegion()
							.getSustainLength()
							/ choice.getSampleRate();
					double outroDuration = (double) choice.getLoopRegion()
							.getReleaseLength()
							/ choice.getSampleRate();

					int repCount = (int) ((legato * timeScale - introDuration - outroDuration)
							/ sustainDuration);

					// Throw sample chunks together in a loop, then release
					sr.samplePort.queue(startFrame, choice.getSample(), 0, choice.getLoopRegion()
							.getSustainStart());

					for (int count = 0; count < repCount; count++) {
						sr.samplePort.queue(startFrame, choice.getSample(), choice.getLoopRegion()
								.getSustainStart(), choice.getLoopRegion()
								.getSustainLength());
					}

					sr.samplePort.queue(startFrame, choice.getSample(), choice.getLoopRegion()
							.getReleaseStart(), choice.getLoopRegion()
							.getReleaseLength());

				} else {
					int sampleLength = choice.getSample().getNumFrames();
					// play sample, 0.2 seconds longer than the note
					int frames = (int) ((timeScale * legato + 0.2) * choice
							.getSampleRate());
					sr.samplePort.queue(startFrame, choice.getSample(), 0, Math
							.min(sampleLength, frames));
				}

				// stage 0 is the attack, stage 1 the release
				sr.setStage(startFrame, 0);
				sr.setStage(endFrame, 1);

			} else {
				System.err.println(STRINGS[2] + fundamentalPitch + STRINGS[3]
						+ choice.getIndexToBang() + STRINGS[9] + getName());
			}
		}
		return time + inc * timeScale;
	}

	/**
	 * The choice starts at the untransposed frame rate, with the alternative index for the pitch
	 * itself. A whole pitch with both a regioner and a sample at that index plays as is. Otherwise
	 * the closest sampled pitch becomes the root, and its alternative index, region, sample and
	 * transposed rate are used. For example, pitch 62 with only a sample at 60 plays at
	 * frameRate*2^(2/12), about 1.1225 times the frame rate. If no closest index or no regioner is
	 * found, the sample stays null.
	 */
	private SampleChoice chooseSample(double timeScale, double[] params,
			int pitch, double fundamentalPitch) {
		SampleChoice choice = new SampleChoice(this);
		
		choice.setSampleRate(Synth.getFrameRate());
		
		
		// Only the whole-pitch path keeps this index; a fractional pitch replaces it below.
		choice.setIndexToBang(getAlternativeSampleIndex(pitch, timeScale,
				(double[]) params));

		if (isWholeNumber(fundamentalPitch)) {
			if (sampleRegioners.get(new Integer(choice.getIndexToBang())) == null
					|| synthSamples.get(new Integer(choice.getIndexToBang())) == null) {
				int sampleIndex = findClosestSampleIndex(fundamentalPitch);
				if (sampleIndex != -1) {
					choice.setIndexToBang(getAlternativeSampleIndex(sampleIndex,
							timeScale, (double[]) params));
					SampleLoopRegioner sampleRegion = getSampleLoopRegioner(choice
							.getIndexToBang());
					if (sampleRegion != null) {
						choice.setLoopRegion(sampleRegion.getSampleRegion());
						choice.setSample(getSynthSample(choice.getIndexToBang()));
						choice
								.setSampleRate(calcRateForTransposition(Synth
										.getFrameRate(), fundamentalPitch,
										sampleIndex));
					}
				}

			} else {
				// This path is reached only when both maps hold this index, so the regioner lookup
				// is expected to succeed.
				choice.setLoopRegion(getSampleLoopRegioner(
						choice.getIndexToBang())
						.getSampleRegion());
				choice.setSample((SynthSample) synthSamples.get(new Integer(choice
						.getIndexToBang())));
			}
		} else {
			int sampleIndex = findClosestSampleIndex(fundamentalPitch);
			if (sampleIndex != -1) {
				choice.setIndexToBang(getAlternativeSampleIndex(sampleIndex,
						timeScale, (double[]) params));
				SampleLoopRegioner sampleRegion = getSampleLoopRegioner(choice
						.getIndexToBang());
				if (sampleRegion != null) {
					choice.setLoopRegion(sampleRegion.getSampleRegion());
					choice.setSample(getSynthSample(choice.getIndexToBang()));
					choice.setSampleRate(calcRateForTransposition(Synth
							.getFrameRate(), fundamentalPitch, sampleIndex));
				}
			}

		}
		return choice;
	}

	/**
	 * diff is in scale steps and may be fractional or negative. With a tuning, the rate scales by
	 * octaveRatio^(diff/stepsPerOctave); without one, it follows 12 equal steps per doubling. For
	 * example, rate 44100, pitch 67 and root 60 give 44100*2^(7/12), about 66076.
	 */
	public double calcRateForTransposition(double rate, double pitch,
			double root) {
		double retVal;
		double diff = pitch - root;
		if (getTuning() != null)
			retVal = rate
					* Math.pow(getTuning().getOctaveRatio(), (diff) / getTuning().getStepsPerOctave());
		else
			retVal = rate * Math.pow(2.0, (diff) / 12.0);
		return retVal;
	}

	public static void main(String[] args) 
	   {
		String noteTest = STRINGS[8];

		Frame testFrame = new Frame(noteTest);
		testFrame.addWindowListener(new WindowCloser());

		// 40960 frames; the sign flips every 250 frames, starting with a flip at frame 0, giving a
		// square wave of period 500 frames at ±32000.
		int length = 1024 * 10 * 4;
		short[] rawSample = new short[length];
		short sign = 1;
		for (int i = 0; i < rawSample.length; i++) {
			if (i % 250 == 0)
				sign *= -1;
			rawSample[i] = (short) (sign * 32000);
		}

		TransposingSamplePlayingInstrument sampleInst;
		sampleInst = new TransposingSamplePlayingInstrument(STRINGS[4]);
		sampleInst.getMusicDevice().open();

		SynthSample sample = new SynthSample(rawSample.length);
		sample.write(rawSample);

		// Cue points at frames 10 and 1000 are attached before addSamplePitch registers the sample
		// as pitch 60.
		sample.cuePoints = new Vector();
		sample.cuePoints.addElement(new com.softsynth.jsyn.CuePoint(10, 1));
		sample.cuePoints.addElement(new com.softsynth.jsyn.CuePoint(1000, 2));

		sampleInst.addSamplePitch(sample, 60);

		// Built after the sample is added; this also installs the VariableRateSampleReader
		// allocator that on() needs.
		sampleInst.buildFromAttributes();
		System.out.println(sampleInst.getNumOutputs());

		// Four dimensions, matching the duration, pitch, amplitude and legato layout that play()
		// reads.
		MusicShape shape = new MusicShape(4);

		shape.add(4.0, 60.0, 0.93, 4.0);
		shape.add(4.0, 62.0, .3, 4.0);
		shape.add(4.0, 63.0, .3, 1.50);
		shape.add(4.0, 61.0, .3, 1.50);
		shape.add(4.0, 65.0, .3, .50);
		shape.add(4.0, 66.0, .3, .25);
		shape.add(4.0, 68.0, .3, .06125);
		shape.add(1.0, 56.0, .3, 0.5);
		shape.add(1.0, 57.0, .3, 0.5);
		shape.add(1.0, 58.0, .3, 0.5);
		shape.setInstrument(sampleInst);

		JSynInsFromClassName tacks2;

		tacks2 = new JSynInsFromClassName(8,
				"com.softsynth.jsyn.circuits.FilteredSawtoothBL");

		// A copy of the same notes is played by the sawtooth instrument, for comparison.
		MusicShape shape2 = (MusicShape) shape.clone();
		shape2.setInstrument(tacks2);

		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(sampleInst, 0.0, 0.5);
		mixer.addInstrument(tacks2, 1.0, 0.5);

		JMSL.clock.setAdvance(0.15);

		// Both flags are fixed to true, so only the ReaderLauncher branch runs.
		boolean debug = true;
		boolean launchReader = true;
		if (debug) {
			// Duration 1, pitch 56, amplitude 0.5 and legato 10.
			double[] dParams = {1.0,56.0,.5,10.0 };
			double time = JMSL.now();
			if (!launchReader) {
				// Ten on/off pairs spaced 5 s apart; each is released after a random 1 to 5 s, and
				// then pitch and amplitude are re-randomized.
				for (int i = 0; i < 10; i++) {
					Object note = sampleInst.on(time, 1.0, dParams);
					System.out.println(STRINGS[7] + note);
					Object note2 = tacks2.on(time, 1.0, dParams);
					double newTime = JMSLRandom.choose(1.0,5.0);
					sampleInst.off(time+newTime, 1.0, dParams);
					tacks2.off(time+newTime, 1.0, dParams);
					time += 5.0;
					dParams[1] = JMSLRandom.choose(58.0,62.0);
					dParams[2] = JMSLRandom.choose(0.2,0.9);
				}
			} else {
				// on() returns the looping reader itself, which is handed to a ReaderLauncher
				// launched 3 s from now with 1000 repeats.
				Object note = sampleInst.on(time, 1.0, dParams);
				System.out.println(STRINGS[6] + note);
				VariableRateSampleReader sr = (VariableRateSampleReader) note;
				System.out.println(STRINGS[5] + sr.rate.getCurrent());
				ReaderLauncher lom = new ReaderLauncher();
				lom.setReader(sr);
				lom.setRepeats(1000);
				lom.launch(JMSL.now() + 3.0);
			}

			testFrame.add(mixer.getPanAmpControlPanel());
			testFrame.pack();
			testFrame.setVisible(true);

		} else {
			// Plays both shapes together at half time stretch.
			ParallelCollection paraMusic = new ParallelCollection(shape,
					shape2);
			paraMusic.setTimeStretch(0.5);
			paraMusic.setRepeats(1000);
			paraMusic.launch(JMSL.now() + 1.0);

			testFrame.add(mixer.getPanAmpControlPanel());
			testFrame.pack();
			testFrame.setVisible(true);

		}
	}

}
