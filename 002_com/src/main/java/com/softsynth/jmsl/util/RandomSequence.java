/*
 * Random integers over an inclusive range, drawn from the inherited random driver, with the last
 * value kept in current.
 */
package com.softsynth.jmsl.util;

/**
 * Random integers from minimum to maximum, both included.
 */
public class RandomSequence extends SequencerGeneratorAdapter {
	protected int minimum = 0;
	protected int maximum = 127;
	protected int current = 60;

	public RandomSequence() {
	}

	public RandomSequence(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		current = minimum;
	}

	/** A random integer from 0 to n-1. */
	protected int choose(int n) {
		return getRandomDriver().choose(n);
	}

	public synchronized int next() {
		// choose(n) gives 0 to n-1, so n = maximum - minimum + 1 reaches both ends; e.g. 0 to 127
		// gives n = 128.
		current = minimum + choose(maximum - minimum + 1);
		return current;
	}

	public void setNext(int i) {
		current = i;
		super.setNext(i);
	}

	public int getMinimum() {
		return minimum;
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}
}
