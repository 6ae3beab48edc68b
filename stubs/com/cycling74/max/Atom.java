// Stand-in for com.cycling74.max.Atom: a value of a host message (the Java API of the host of mxj externals; the host is not available here).
package com.cycling74.max;

public class Atom {
	private final float value;

	private Atom(float value) {
		this.value = value;
	}

	public static Atom[] newAtom(float[] values) {
		Atom[] atoms = new Atom[values.length];
		for (int i = 0; i < values.length; i++) {
			atoms[i] = new Atom(values[i]);
		}
		return atoms;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
