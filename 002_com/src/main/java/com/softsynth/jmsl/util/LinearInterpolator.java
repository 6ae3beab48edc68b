/*
 * Straight-line interpolation through two stored points, which also extends the line beyond them.
 */
package com.softsynth.jmsl.util;

/**
 * Straight line through (x1, y1) and (x2, y2).
 */
public class LinearInterpolator implements Interpolator {
	private double x1, y1, x2, y2;

	public LinearInterpolator(double x1, double y1, double x2, double y2) {
		setInterp(x1, y1, x2, y2);
	}

	public void setInterp(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public double interp(double x) {
		// When x1 equals x2 the slope is undefined, so y1 is returned for every x.
		if (x2 == x1)
			return y1;
		// E.g. (0, 0) to (10, 100) gives 25 at x = 2.5 and 150 at x = 15.
		return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
	}

	public String toString() {
		return "LinearInterpolator (" + x1 + ", " + y1 + ") to (" + x2 + ", " + y2 + ")";
	}
}
