// Stand-in for com.cycling74.max.MaxClock: the Max scheduler clock (the Max host's Java API; Max is not available here).
// Time is in milliseconds since this class was loaded.
package com.cycling74.max;

public class MaxClock {
	private static final long start = System.nanoTime();

	public static double getTime() {
		return (System.nanoTime() - start) / 1.0e6;
	}
}
