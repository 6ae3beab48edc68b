package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.Measure;

/**
 * A time signature in Western music. A time signature is defined by a numerator
 * and a denominator that, respectively, indicate the number of beats per
 * measure and the length note in which each beat is to be counted.
 */
public class TimeSignature {
	int numerator;
	int denominator;
	/**
	 * Owning measure, set separately; equals, hashCode and toString ignore it.
	 */
	private Measure measure;

	public TimeSignature(int n, int d) {
		numerator = n;
		denominator = d;
	}

	/**
	 * Copies only the two numbers, so the new object starts with no measure.
	 */
	public TimeSignature(TimeSignature ts) {
		this(ts.getNumerator(), ts.getDenominator());
	}

	public void set(int n, int d) {
		numerator = n;
		denominator = d;
	}

	public void set(TimeSignature ts) {
		set(ts.getNumerator(), ts.getDenominator());
	}

	public int getNumerator() {
		return numerator;
	}

	public int getDenominator() {
		return denominator;
	}

	/**
	 * Quarter notes in a full measure: 4/4 gives 4 * 1.0 = 4.0, 5/8 gives 5 * 0.5 = 2.5 and 3/16
	 * gives 3 * 0.25 = 0.75; a zero denominator gives Infinity, or NaN when the numerator is also
	 * 0.
	 */
	public double getTotalTime() {
		return numerator * (4.0 / denominator);
	}

	/**
	 * One beat in quarter notes, e.g. 4.0 / 8 = 0.5 for an eighth-note beat.
	 */
	public double getTimePerBeat() {
		return 4.0 / denominator;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof TimeSignature))
			return false;
		TimeSignature s = (TimeSignature) obj;
		// Compares only the numbers, so a 5/8 tied to one measure equals a 5/8 tied to another.
		if (numerator == s.getNumerator() && denominator == s.getDenominator())
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal signatures hash alike; 4/4 gives (17 * 37 + 4)
		// * 37 + 4 = 23425. set changes the hash of an object already stored in a hashed
		// collection.
		int result = 17;
		result = 37 * result + numerator;
		result = 37 * result + denominator;
		return result;
	}

	@Override
	public String toString() {
		// Space-separated, e.g. "5 8" with no slash.
		return "" + numerator + " " + denominator;
	}

	public final static TimeSignature FOUR_FOUR = new TimeSignature(4, 4);

	public Measure getMeasure() {
		return measure;
	}

	public void setMeasure(Measure m) {
		measure = m;
	}

	/**
	 * Prints 4.0, 2.5, 0.75, then false (4/4 vs 5/8) and true (two separate 5/8 objects).
	 */
	public static void main(String[] s) {
		TimeSignature ts1 = new TimeSignature(4, 4);
		TimeSignature ts2 = new TimeSignature(5, 8);
		TimeSignature ts3 = new TimeSignature(3, 16);
		TimeSignature ts4 = new TimeSignature(5, 8);
		System.out.println(ts1.getTotalTime());
		System.out.println(ts2.getTotalTime());
		System.out.println(ts3.getTotalTime());
		System.out.println(ts1.equals(ts2));
		System.out.println(ts4.equals(ts2));
	}

	public static final String copyright;

	static {
		if (isInitialized()) {
			setInitialized(true);
		}
		// decode the copyright notice
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 7) {
			case 0 :
				key = 37;
				break;
			case 1 :
				key = 115;
				break;
			case 2 :
				key = 114;
				break;
			case 3 :
				key = 74;
				break;
			case 4 :
				key = 100;
				break;
			case 5 :
				key = 96;
				break;
			default :
				key = 7;
				break;
			}
			// Each character is XOR-ed with 88 ^ key, where key repeats in a cycle of seven values
			// chosen by index % 7.
			chars[index] = (char) (chars[index] ^ (88 ^ key));
			index++;
		}
		copyright = new String(chars).intern();
	}

	public static void setInitialized(boolean initialized) {
	    TimeSignature.initialized = initialized;
    }

	public static boolean isInitialized() {
	    return initialized;
    }

	public static boolean b() {
		return initialized;
	}

	public static boolean isNotInitialized() {
			if (!isInitialized()) {
				return true;
			}
			return false;
    }

	/**
	 * Shared by every instance and read by other classes through isInitialized; starts false.
	 */
	private static boolean initialized;

}
