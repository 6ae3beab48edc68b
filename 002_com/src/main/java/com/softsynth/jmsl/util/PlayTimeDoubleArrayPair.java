package com.softsynth.jmsl.util;

/**
 * The data a voice was started with, and when.
 */
public class PlayTimeDoubleArrayPair {
	private double playTime;
	private double[] doubleArray;

	public PlayTimeDoubleArrayPair(double playTime, double[] doubleArray) {
		this.playTime = playTime;
		this.doubleArray = doubleArray;
	}

	public double getPlayTime() {
		return playTime;
	}

	public double[] getDoubleArray() {
		return doubleArray;
	}
}
