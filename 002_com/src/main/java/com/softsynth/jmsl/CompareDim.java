package com.softsynth.jmsl;

/** Numerical ascending order of one dimension. */
public class CompareDim implements DimensionComparison
{
	public int compare( double[] a, double[] b, int dim )
	{
		if( a[dim] > b[dim] ) return 1;
		if( a[dim] < b[dim] ) return -1;
		return 0;
	}
}
