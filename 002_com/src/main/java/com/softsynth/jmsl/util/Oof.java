package com.softsynth.jmsl.util;

/**
 * 1/f ("one over f") sequence after Voss: the sum of a number of dice, where
 * die k is thrown again every 2^k steps. Neighbouring values are alike, far
 * ones independent.
 */
public class Oof extends SequencerGeneratorAdapter {
	private int[] dice;
	private int sides = 6;
	private int counter = 0;

	public Oof(int numDice) {
		dice = new int[numDice];
		for (int i = 0; i < numDice; i++)
			dice[i] = throwDie();
	}

	private int throwDie() {
		return getRandomDriver().choose(sides);
	}

	/** New seed, and all dice thrown anew. */
	public void randomize() {
		super.randomize();
		for (int i = 0; i < dice.length; i++)
			dice[i] = throwDie();
	}

	/** @return a value from 0 to numDice * 5 */
	public int next() {
		int last = counter;
		counter++;
		int changed = last ^ counter;
		int sum = 0;
		for (int i = 0; i < dice.length; i++) {
			if ((changed & (1 << i)) != 0)
				dice[i] = throwDie();
			sum += dice[i];
		}
		return sum;
	}
}
