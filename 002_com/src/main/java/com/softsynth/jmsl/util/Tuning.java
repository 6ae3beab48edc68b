package com.softsynth.jmsl.util;

/**
 * Maps pitches (scale steps) to frequencies. The reference pitch sounds at the
 * reference frequency; octaves may be stretched by a number of cents.
 */
public abstract class Tuning {
	private double referenceFrequency = TuningET.MIDDLE_C_FREQ;
	private double referencePitch = TuningET.MIDDLE_C_PITCH;
	private int octaveStretchCents = 0;

	/** Frequency of an absolute step. */
	public abstract double getFrequency(double pitch);

	/** Frequency of a step within the given octave. */
	public abstract double getFrequency(double scaleStep, int octaveNum);

	public abstract double getStepsPerOctave();

	public double getReferenceFrequency() {
		return referenceFrequency;
	}

	public void setReferenceFrequency(double referenceFrequency) {
		this.referenceFrequency = referenceFrequency;
	}

	public double getReferencePitch() {
		return referencePitch;
	}

	public void setReferencePitch(double referencePitch) {
		this.referencePitch = referencePitch;
	}

	public int getOctaveStretchCents() {
		return octaveStretchCents;
	}

	public void setOctaveStretchCents(int cents) {
		octaveStretchCents = cents;
	}

	/** Frequency ratio of one octave, 2.0 widened by the octave stretch. */
	public double getOctaveRatio() {
		return Math.pow(2.0, 1.0 + octaveStretchCents / 1200.0);
	}

	/**
	 * Applies the octave stretch to a frequency computed for pitch. Here the
	 * stretch is already part of getOctaveRatio(), so the frequency stands;
	 * tunings that compute with pure octaves override this.
	 */
	public double stretch(double pitch, double frequency) {
		return frequency;
	}

	/** The frequency raised by a number of cents. */
	public static double freqPlusCents(double frequency, double cents) {
		return frequency * Math.pow(2.0, cents / 1200.0);
	}
}
