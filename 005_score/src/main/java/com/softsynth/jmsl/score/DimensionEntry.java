package com.softsynth.jmsl.score;

/** One dimension value read from a note's XML: its dimension number and value. */
public class DimensionEntry {
	private final int dimension;
	private final double value;

	public DimensionEntry(int dimension, double value) {
		this.dimension = dimension;
		this.value = value;
	}

	public int getDimension() { return dimension; }
	public double getValue() { return value; }
}
