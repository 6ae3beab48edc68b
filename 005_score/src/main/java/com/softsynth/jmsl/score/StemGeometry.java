package com.softsynth.jmsl.score;

/**
 * Length and starting y of a stem; grace notes get a shorter stem.
 */
public class StemGeometry {
	public static final double GRACE_STEM_SCALER = 0.7;
	private double stemLength;
	private double yLevel;

	public StemGeometry(double stemLength, double yLevel) {
		this.stemLength = stemLength;
		this.yLevel = yLevel;
	}

	/** Shorten the stem for a grace note and start it a little closer to the smaller notehead. */
	public void adjustForGraceNote(double scale) {
		stemLength *= GRACE_STEM_SCALER;
		yLevel -= (1.0 - GRACE_STEM_SCALER) * 2.0 * scale;
	}

	public double getStemLength() { return stemLength; }
	public double getyLevel() { return yLevel; }
}
