package com.softsynth.jmsl.score.transforms;

/**
 * Holds the control flags read by the note transforms of this package. Without flags their
 * loops run a first pass before testing their condition.
 */
public class AmplitudeTransform {
	private static int[] flags = new int[2];

	public static int[] controlFlags() {
		return flags;
	}
}
