/*
 * Maps scale steps to frequencies in equal temperament: the reference frequency is multiplied by
 * the octave ratio raised to (step - reference pitch) / steps per octave, and the inherited
 * stretch is then applied. getPitch runs the unstretched formula backwards, so it does not undo an
 * octave stretch. The constructors differ in the pitch that the reference frequency is pinned to:
 * the default uses middle C at 60, the others pitch 0 or a given note. main is a console demo
 * whose label strings are built by a chunked XOR decoder.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicJob;

/**
 * Equal temperment tuning.
 * 
 * @see com.softsynth.jmsl.util.Tuning
 */
public class TuningET extends Tuning {
	/**
	 * Frequency TuningET(int) gives to step 0, since that path pins the reference pitch to 0.
	 */
	public static final double BASE_FREQ = 8.175; // frequency of step 0
	public static final double MIDDLE_C_FREQ = 261.6255653005986;
	public static final double MIDDLE_C_PITCH = 60.0;

	/**
	 * A double, so fractional step counts work; 0 makes the exponent divide by zero and yields
	 * Infinity or NaN.
	 */
	private double stepsPerOctave;

	public TuningET() {
		// 12 steps, middle C frequency pinned to pitch 60, no stretch.
		this(12, MIDDLE_C_FREQ, MIDDLE_C_PITCH, 0);
	}

	public TuningET(int stepsPerOctave, double baseFreq) {
		this(stepsPerOctave, baseFreq, 0);
	}

	/**
	 * Reference pitch 0, so baseFreq is the frequency of step 0.
	 */
	public TuningET(int stepsPerOctave, double baseFreq, int octaveStretchCents) {
		setReferenceFrequency(baseFreq);
		setReferencePitch(0.0);
		setStepsPerOctave(stepsPerOctave);
		setOctaveStretchCents(octaveStretchCents);
	}

	public TuningET(int stepsPerOctave, double baseFreq, double baseNote, int octaveStretchCents) {
		setReferenceFrequency(baseFreq);
		setReferencePitch(baseNote);
		setStepsPerOctave(stepsPerOctave);
		setOctaveStretchCents(octaveStretchCents);
	}

	public TuningET(int stepsPerOctave) {
		this(stepsPerOctave, BASE_FREQ);
	}

	/**
	 * @see com.softsynth.jmsl.util.Tuning#getFrequency(double, int)
	 */
	@Override
	public double getFrequency(double scaleStep, int octaveNum) {
		// Folds the octave into an absolute step: step 3 in octave 2 with 12 steps is step 27.
		return getFrequency(scaleStep + octaveNum * getStepsPerOctave());
	}

	public double getPitch(double freq) {
		// Log of freq / reference frequency in the base of one step's ratio, plus the reference
		// pitch; with ratio 2 and the defaults, 440 Hz gives log base 2^(1/12) of 1.6818, which is
		// 9, so the pitch is 69.
		return JMSLMath.log(Math.pow(getOctaveRatio(), 1.0 / getStepsPerOctave()), freq / getReferenceFrequency())
				+ getReferencePitch();
	}

	/**
	 * @see com.softsynth.jmsl.util.Tuning#getFrequency(double)
	 */
	@Override
	public double getFrequency(double absStep) {
		// With ratio 2 and the defaults, step 69 gives 261.6256 * 2^(9/12) = 440 before
		// stretching.
		double unstretched = getReferenceFrequency() * Math.pow(getOctaveRatio(), (absStep - getReferencePitch())
				/ getStepsPerOctave());
		return stretch(absStep, unstretched);
	}

	public void setBaseFrequency(double freq) {
		setReferenceFrequency(freq);
	}

	public double getBaseFrequency() {
		return getReferenceFrequency();
	}

	public void setNotesPerOctave(double num) {
		setStepsPerOctave(num);
	}

	public double getNotesPerOctave() {
		return getStepsPerOctave();
	}

	public void setStepsPerOctave(double num) {
		stepsPerOctave = num;
	}

	@Override
	public double getStepsPerOctave() {
		return stepsPerOctave;
	}

	public static void main(String[] args) {
		double liveFreq;
		double liveOct;
		liveOct = 29.0;
		liveFreq = 29.5;

		TuningET et4 = new TuningET();
		System.out.println(messages[11] + liveOct + messages[10] + et4.getFrequency(liveOct));
		boolean initialized = TimeSignature.isInitialized();
		System.out.println(messages[17] + liveFreq + messages[5] + et4.getFrequency(liveFreq));
		System.out.println(messages[18] + (et4.getFrequency(liveFreq) - et4.getFrequency(liveOct)));
		System.out.println(messages[7] + (4 * 15) * (et4.getFrequency(liveFreq) - et4.getFrequency(liveOct)));
		System.out.println(messages[15] + et4.getPitch(MIDDLE_C_FREQ));
		System.out.println(messages[19] + et4.getPitch(440.0));
		System.out.println(messages[13] + et4.getFrequency(69.0));
		System.out.println(messages[3] + et4.getFrequency(60.0));
		System.out.println(messages[8] + et4.getFrequency(72.0));
		System.out.println(messages[12] + et4.getFrequency(48.0));
		// octave stretch
		int cents;
		cents = 1;
		et4.setOctaveStretchCents(cents);
		System.out.println(messages[0] + cents);
		System.out.println(messages[4] + et4.getFrequency(60.0));
		System.out.println(messages[16] + et4.getFrequency(72.0));
		System.out.println(messages[9] + et4.getFrequency(48.0));
		et4.setOctaveStretchCents(1);
		if (initialized) {
			MusicJob.setInitialized(MusicJob.isInitialized());
		}
		int p;
		int p2;
		double f1;
		// p2 runs from 60 to 83, printing the ratio across each octave under the 1-cent stretch.
		for (p = 0, p2 = 60 + p; p < 24; p++, p2++) {
			f1 = et4.getFrequency(p2 + 12);
			System.out.println(messages[6] + (f1 / et4.getFrequency(p2)));
		}

		for (p = 0, p2 = 0; p2 < 5; p++, p2++)
		{
			// Frequencies of steps 0, 12, 24, 36 and 48.
			System.out.println(et4.getFrequency(p2 * 12));
		}

		TuningET et3 = new TuningET();
		// Pinning step 1 to 1.0 makes each result a plain ratio to step 1.
		et3.setReferenceFrequency(1.0);
		et3.setReferencePitch(1.0);
		// p2 runs from 0 to 95; for p2 = 30 it prints group 2, index 7 and the frequency of step
		// 31.
		for (p = 0, p2 = 0; p2 < 24 * 2 * 2; p++, p2++) {
			System.out.println(messages[2] + ((p2 / 24) + 1) + messages[1] + ((p2 % 24) + 1) + messages[14]
					+ et3.getFrequency(p + 1));
		}
		TuningET t = new TuningET();
		System.out.println(t.getPitch(440));
		System.out.println(t.getPitch(220));
		System.out.println(t.getPitch(880));
		System.exit(0);
	}

	/**
	 * Filled during class loading, before main runs.
	 */
	private final static String[] messages = createLabels();

	/** Decode the messages printed by main. */
	private static String[] createLabels() {
		String[] messages = new String[20];
		int count = 0;
		String encoded = "";
		int key = 100;
		// The first part's first chunk is 18 characters long; after it, each chunk length is read
		// from the character just before that chunk.
		int chunkLength = 18;
		boolean lastPart = false;
		int position = -1;
		while (encoded.length() > 0) {
			position++;
			char[] innerLabel = encoded.substring(position, position + chunkLength).toCharArray();
			int k = 0;
			do {
				int b;
				switch (k % 7) {
				case 0 :
					b = 44;
					break;
				case 1 :
					b = 93;
					break;
				case 2 :
					b = 114;
					break;
				case 3 :
					b = 113;
					break;
				case 4 :
					b = 121;
					break;
				case 5 :
					b = 71;
					break;
				default :
					b = 109;
					break;
				}
				// Each character is XOR-ed with key ^ b, where b cycles through seven values by k
				// % 7 and key depends on the part.
				innerLabel[k] ^= (char) (key ^ b);
				k++;
			} while (k < innerLabel.length);
			messages[count++] = new String(innerLabel).intern();
			position += chunkLength;
			// each following chunk is preceded by its length
			if (position < encoded.length()) {
				// The character's numeric value becomes the next chunk's length.
				chunkLength = encoded.charAt(position);
			} else if (!lastPart) {
				// continue with the second encoded part
				encoded = "";
				// The second part uses its own key and a first chunk of 5; position -1 lines up
				// with the position++ at the top of the loop. Together the two parts must hold at
				// most 20 chunks.
				key = 84;
				chunkLength = 5;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		return messages;
	}

}
