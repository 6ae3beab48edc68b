package com.softsynth.jmsl;

import java.util.Enumeration;

/**
 * Names, limits and defaults of the dimensions of musical data arrays,
 * e.g. 0 = duration, 1 = pitch, 2 = amplitude, 3 = hold.
 */
public interface DimensionNameSpace
{
	public int dimension();
	public int getNumberOfNames();
	public String getDimensionName( int dimension );
	/** @return index of the dimension of that name (ignoring case), or -1. */
	public int getDimension( String name );
	public void setDimensionName( int dimension, String name );
	public double getLowLimit( int dimension );
	public double getHighLimit( int dimension );
	public void setLimits( int dimension, double low, double high );
	public void setDefault( int dimension, double value );
	public double getDefault( int dimension );
	public Enumeration dimensionNames();
}
