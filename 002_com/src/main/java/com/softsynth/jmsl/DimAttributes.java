/*
 * Holds one dimension's name, its limits, its default and four statistics fields. The statistics
 * are only stored here through setters and are never computed in this class. clone() gives an
 * independent copy.
 */
package com.softsynth.jmsl;

import java.io.Serializable;

/**
 * Attributes of one dimension of a MusicShape: name, limits, default and the statistics
 * computed by MusicShape.calcStats().
 */
public class DimAttributes implements Serializable, Cloneable
{
	private String name;
	/**
	 * Limits start at the infinities, so the dimension is unbounded until setLimits is called.
	 */
	private double low = Double.NEGATIVE_INFINITY;
	private double high = Double.POSITIVE_INFINITY;
	private double defaultValue = 0.0;
	/**
	 * The statistics read 0.0 until they are set.
	 */
	private double min, max, mean, sum;

	public DimAttributes( String name )
	{
		this.name = name;
	}

	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }

	public double getDefault() { return defaultValue; }
	public void setDefault( double value ) { defaultValue = value; }

	public double getLow() { return low; }
	public double getHigh() { return high; }
	public void setLimits( double low, double high )
	{
		this.low = low;
		this.high = high;
	}

	/** @return value clipped to the limits. */
	public double clip( double value )
	{
		return Limits.clipTo( value, low, high );
	}

	public double getMin() { return min; }
	public void setMin( double min ) { this.min = min; }
	public double getMax() { return max; }
	public void setMax( double max ) { this.max = max; }
	public double getMean() { return mean; }
	public void setMean( double mean ) { this.mean = mean; }
	public double getSum() { return sum; }
	public void setSum( double sum ) { this.sum = sum; }

	public void printStats()
	{
		JMSL.out.println( toString() );
	}

	@Override
	public Object clone()
	{
		try
		{
			// Every field is a primitive or an immutable String, so the shallow copy from
			// Object.clone shares nothing that can change.
			return super.clone();
		}
		catch( CloneNotSupportedException e )
		{
			// This class implements Cloneable, so the exception cannot occur here. It is rethrown
			// as an InternalError instead of being declared.
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		return name + ": limits " + low + " .. " + high + ", default " + defaultValue
			+ ", min " + min + ", max " + max + ", mean " + mean + ", sum " + sum;
	}
}
