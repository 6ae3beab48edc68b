package com.softsynth.jmsl.util;

/**
 * Base of integer sequence generators, with the random driver they draw from.
 * next() makes the next value. A value given to setNext() is handed out by
 * the following getNext() instead of a new one.
 */
public abstract class SequencerGeneratorAdapter {
	private RandomDriver randomDriver = new RandomDriver();
	private boolean nextIsSet = false;
	private int nextValue;

	/** Make and return the next value. */
	public abstract int next();

	public int getNext() {
		if (nextIsSet) {
			nextIsSet = false;
			return nextValue;
		}
		return next();
	}

	public void setNext(int i) {
		nextValue = i;
		nextIsSet = true;
	}

	public RandomDriver getRandomDriver() {
		return randomDriver;
	}

	/** Seed the random driver from the clock. */
	public void randomize() {
		randomDriver.randomize();
	}
}
