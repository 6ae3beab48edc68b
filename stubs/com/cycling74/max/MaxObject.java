// Stand-in for com.cycling74.max.MaxObject: the base of an mxj external (the Java API of the host of mxj externals; the host is not available here).
// Whoever plays the host creates the object and calls its methods; post and outlet print to System.out.
package com.cycling74.max;

public class MaxObject {
	public static void post(String message) {
		System.out.println(message);
	}

	/** Declares a public field of the object as an attribute of the external. */
	protected void declareAttribute(String name) {
	}

	public boolean outlet(int index, Atom[] atoms) {
		StringBuffer sb = new StringBuffer("outlet " + index + ":");
		for (int i = 0; i < atoms.length; i++) {
			sb.append(' ').append(atoms[i]);
		}
		System.out.println(sb);
		return true;
	}
}
