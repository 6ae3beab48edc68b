package com.softsynth.jmsl;

/** Orders two data arrays by one dimension, for MusicShape.sort(). */
public interface DimensionComparison
{
	/** @return 1 if a comes after b in dimension dim, -1 if before, 0 if equal. */
	public int compare( double[] a, double[] b, int dim );
}
