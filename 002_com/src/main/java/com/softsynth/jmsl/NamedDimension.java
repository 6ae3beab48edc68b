/*
 * Serializable value object for one dimension, with plain getters and setters; toString prints it
 * as index, name, range and default.
 */
package com.softsynth.jmsl;

import java.io.Serializable;

/** One dimension of a DimensionNameSpace: index, name, range and default. */
public class NamedDimension implements Serializable
{
	private int dimension;
	private String name;
	/**
	 * With no limits set the range is unbounded, from negative to positive infinity, and the
	 * default is 0.0.
	 */
	private double min = Double.NEGATIVE_INFINITY;
	private double max = Double.POSITIVE_INFINITY;
	private double defaultValue = 0.0;

	public int getDimension() { return dimension; }
	public void setDimension( int dimension ) { this.dimension = dimension; }
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	public double getMin() { return min; }
	public void setMin( double min ) { this.min = min; }
	public double getMax() { return max; }
	public void setMax( double max ) { this.max = max; }
	public double getDefault() { return defaultValue; }
	public void setDefault( double value ) { defaultValue = value; }

	public String toString()
	{
		// e.g. dimension 1 named pitch with no limits prints "1: pitch [-Infinity, Infinity] 0.0".
		return dimension + ": " + name + " [" + min + ", " + max + "] " + defaultValue;
	}
}
