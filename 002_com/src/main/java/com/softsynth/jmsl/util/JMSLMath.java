package com.softsynth.jmsl.util;

/**
 * Math functions missing from java.lang.Math.
 */
public class JMSLMath {

	/** Logarithm of x to the given base. */
	public static double log(double base, double x) {
		return Math.log(x) / Math.log(base);
	}

	/**
	 * @return the exponent k of the highest power of two below n, e.g. 1 for 3,
	 *         2 for 5 and 7 (a triplet is 3 in the time of 2^1)
	 */
	public static int highestPowerOfTwoLessThan(int n) {
		int k = 0;
		while ((1 << (k + 1)) < n)
			k++;
		return k;
	}
}
