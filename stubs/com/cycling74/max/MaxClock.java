// Stand-in for com.cycling74.max.MaxClock: the host's scheduler clock (the Java API of the host of mxj externals; the host is not available here).
// Time is in milliseconds since this class was loaded.
package com.cycling74.max;

public class MaxClock {
	private static final long start = System.nanoTime();

	public static double getTime() {
		return (System.nanoTime() - start) / 1.0e6;
	}
}
