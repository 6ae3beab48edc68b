// Stand-in for com.cycling74.max.MaxSystem: the Max host's system calls (the Max host's Java API; Max is not available here).
// The code is never running inside Max: asking for the Max version fails, as it does outside Max.
package com.cycling74.max;

public class MaxSystem {
	public static int[] getMaxVersionInts() {
		throw new UnsatisfiedLinkError("not running inside Max");
	}
}
