package com.softsynth.jmsl;

/** Compares DimensionNameSpaces. */
public class DimensionNameSpaceComparison
{
	/** @return true if both have the same number of dimensions with the same names (ignoring case). */
	public static boolean equals( DimensionNameSpace a, DimensionNameSpace b )
	{
		if( a == b ) return true;
		if( a == null || b == null ) return false;
		if( a.dimension() != b.dimension() ) return false;
		for( int i=0; i<a.dimension(); i++ )
		{
			String na = a.getDimensionName( i );
			String nb = b.getDimensionName( i );
			if( na == null ? nb != null : !na.equalsIgnoreCase( nb ) ) return false;
		}
		return true;
	}
}
