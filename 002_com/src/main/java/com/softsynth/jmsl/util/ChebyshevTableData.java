/*
 * Samples a polynomial over [-1, 1) into a 16-bit table whose length is the copy argument. The
 * constructor calls fill once, scaling each value by 32767.
 */
package com.softsynth.jmsl.util;

/**
 * Builds a table of Chebyshev Data Values based on a Chebyshev Polynomial.
 *
 */
public class ChebyshevTableData {
	Polynomial polynomial;
	short[] samples;

	public ChebyshevTableData(Polynomial p, int copy) {
		samples = new short[copy];
		polynomial = p;
		fill();
	}

	public short[] getData() {
		return samples;
	}

	void fill() {
		// For example, 256 samples give a step of 1/128, so the last x is 1 − 1/128 and +1 itself
		// is never sampled.
		final double interval = 2.0 / samples.length;
		double value;
		for (int j = 0; j < samples.length; j++) {
			value = polynomial.evaluate(j * interval - 1.0);
			samples[j] = ((short) (value * 32767.0));
		}
	}

	public static void main(String args[]) {
		new ChebyshevTableData(ChebyshevPolynomial
				.T(2), 256);

	}
}
