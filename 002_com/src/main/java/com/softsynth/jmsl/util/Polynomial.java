/*
 * Polynomial arithmetic on a coefficient array stored lowest power first, though the constructor
 * takes coefficients highest first. plus, minus and mult build new arrays and wrap them with
 * fromLowest, which skips that reversal. Zero high coefficients can stay in the array; degree and
 * toString skip them.
 */
package com.softsynth.jmsl.util;

/**
 * Polynomial with double coefficients.
 */
public class Polynomial {
	/** coefficients[i] belongs to x^i */
	private double[] coefficients;

	/**
	 * @param highestFirst coefficients from the highest power down to the
	 *            constant, e.g. (2, 0) is 2x
	 */
	public Polynomial(double... highestFirst) {
		// An empty argument list still gives one coefficient, 0, so the zero polynomial has degree
		// 0.
		int n = Math.max(1, highestFirst.length);
		coefficients = new double[n];
		// Reverses the order, e.g. (2, 0) becomes {0, 2}.
		for (int i = 0; i < highestFirst.length; i++)
			coefficients[i] = highestFirst[highestFirst.length - 1 - i];
	}

	private static Polynomial fromLowest(double[] lowestFirst) {
		Polynomial p = new Polynomial();
		// Takes the given array as it is, with no copy.
		p.coefficients = lowestFirst;
		return p;
	}

	public int degree() {
		int d = coefficients.length - 1;
		// Skips zero high coefficients, e.g. {1, 0, 0} has degree 0, not 2.
		while (d > 0 && coefficients[d] == 0.0)
			d--;
		return d;
	}

	/** Coefficient of x^power. */
	public double getCoefficient(int power) {
		return (power < coefficients.length) ? coefficients[power] : 0.0;
	}

	public double evaluate(double x) {
		double sum = 0.0;
		// Horner's rule from the highest power down, e.g. {1, 0, 2} at x = 3 gives (2*3 + 0)*3 + 1
		// = 19.
		for (int i = coefficients.length - 1; i >= 0; i--)
			sum = sum * x + coefficients[i];
		return sum;
	}

	public static Polynomial plus(Polynomial a, Polynomial b) {
		double[] c = new double[Math.max(a.coefficients.length, b.coefficients.length)];
		for (int i = 0; i < c.length; i++)
			c[i] = a.getCoefficient(i) + b.getCoefficient(i);
		return fromLowest(c);
	}

	public static Polynomial minus(Polynomial a, Polynomial b) {
		double[] c = new double[Math.max(a.coefficients.length, b.coefficients.length)];
		for (int i = 0; i < c.length; i++)
			c[i] = a.getCoefficient(i) - b.getCoefficient(i);
		return fromLowest(c);
	}

	public static Polynomial mult(Polynomial a, Polynomial b) {
		// Lengths m and n give m + n - 1 coefficients, and each pair i, j adds into c[i + j].
		double[] c = new double[a.coefficients.length + b.coefficients.length - 1];
		for (int i = 0; i < a.coefficients.length; i++)
			for (int j = 0; j < b.coefficients.length; j++)
				c[i + j] += a.coefficients[i] * b.coefficients[j];
		return fromLowest(c);
	}

	/** e.g. "8.0x^4 - 8.0x^2 + 1.0" */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = degree(); i >= 0; i--) {
			double c = coefficients[i];
			// Zero terms are dropped, except the constant when nothing else has been written, so
			// the zero polynomial prints 0.0.
			if (c == 0.0 && (i > 0 || buf.length() > 0))
				continue;
			if (buf.length() > 0)
				buf.append(c < 0 ? " - " : " + ");
			else if (c < 0)
				buf.append("-");
			buf.append(Math.abs(c));
			if (i > 1)
				buf.append("x^").append(i);
			else if (i == 1)
				buf.append("x");
		}
		return buf.toString();
	}
}
