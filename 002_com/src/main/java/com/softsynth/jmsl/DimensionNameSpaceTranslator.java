package com.softsynth.jmsl;

import java.util.Vector;

/**
 * Translates data arrays from a source DimensionNameSpace to a destination one.
 * Invariant dimensions are copied index to index; other destination dimensions take the source
 * dimension of the same name, or the destination default if the source has none.
 */
public class DimensionNameSpaceTranslator
{
	private DimensionNameSpace source;
	private DimensionNameSpace destination;
	private Vector invariants = new Vector();

	public void setSourceDimensionNameSpace( DimensionNameSpace dns ) { source = dns; }
	public void setDestinationDimensionNameSpace( DimensionNameSpace dns ) { destination = dns; }

	public void addInvariant( int dim )
	{
		Integer d = Integer.valueOf( dim );
		if( !invariants.contains( d ) ) invariants.addElement( d );
	}

	public boolean isInvariant( int dim ) { return invariants.contains( Integer.valueOf( dim ) ); }

	public double[] translate( double[] src )
	{
		return translate( src, new double[ destination.dimension() ] );
	}

	/** Fill dst with the translation of src and return it. */
	public double[] translate( double[] src, double[] dst )
	{
		for( int i=0; i<dst.length; i++ )
		{
			int from = -1;
			if( isInvariant( i ) ) from = i;
			else if( source != null && i < destination.dimension() )
			{
				String name = destination.getDimensionName( i );
				if( name != null ) from = source.getDimension( name );
			}
			if( from >= 0 && from < src.length ) dst[i] = src[from];
			else if( i < destination.dimension() ) dst[i] = destination.getDefault( i );
			else dst[i] = 0.0;
		}
		return dst;
	}
}
