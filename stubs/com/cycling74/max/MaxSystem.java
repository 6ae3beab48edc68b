// Stand-in for com.cycling74.max.MaxSystem: the host's system calls (the Java API of the host of mxj externals; the host is not available here).
// The code is never running inside the host: asking for the host's version fails, as it does outside it.
package com.cycling74.max;

public class MaxSystem {
	public static int[] getMaxVersionInts() {
		throw new UnsatisfiedLinkError("not running inside the host");
	}
}
