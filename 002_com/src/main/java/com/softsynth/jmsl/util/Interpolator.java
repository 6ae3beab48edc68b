package com.softsynth.jmsl.util;

/**
 * Maps x to y along some curve.
 */
public interface Interpolator {

	public double interp(double x);
}
