/*
 * Keeps one NamedDimension record per index in a Vector. Setters go through getNamedDimension,
 * which grows the Vector with placeholder records named "dim0", "dim1" and so on up to the index
 * requested. Getters go through findNamedDimension, which never grows the Vector. For an index out
 * of range, getters return a null name, infinite limits or a 0.0 default. Name lookup is a linear,
 * case-insensitive search.
 */
package com.softsynth.jmsl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * DimensionNameSpace held in a list of NamedDimensions. Setting a dimension beyond the
 * current size adds the dimensions up to it.
 */
public class DimensionNameSpaceAdapter implements DimensionNameSpace
{
	protected Vector dimensions = new Vector();

	public DimensionNameSpaceAdapter()
	{
	}

	NamedDimension getNamedDimension( int dim )
	{
		// For example, on an empty space setLimits(2, ...) first creates dim0, dim1 and dim2, then
		// sets index 2. A negative index adds nothing, and elementAt then throws
		// ArrayIndexOutOfBoundsException.
		while( dimensions.size() <= dim )
		{
			NamedDimension nd = new NamedDimension();
			nd.setDimension( dimensions.size() );
			nd.setName( "dim" + dimensions.size() );
			dimensions.addElement( nd );
		}
		return (NamedDimension) dimensions.elementAt( dim );
	}

	public int dimension() { return dimensions.size(); }

	public int getNumberOfNames() { return dimensions.size(); }

	public String getDimensionName( int dim )
	{
		NamedDimension nd = findNamedDimension( dim );
		return (nd == null) ? null : nd.getName();
	}

	public int getDimension( String name )
	{
		for( int i=0; i<dimension(); i++ )
		{
			String n = getDimensionName( i );
			// When names are duplicated, the lowest index wins. A null name is skipped, and a null
			// argument matches nothing, which gives -1.
			if( n != null && n.equalsIgnoreCase( name ) ) return i;
		}
		return -1;
	}

	public void setDimensionName( int dim, String name ) { getNamedDimension( dim ).setName( name ); }

	/** @return the dimension, or null if there is none of that index. */
	NamedDimension findNamedDimension( int dim )
	{
		if( dim < 0 || dim >= dimension() ) return null;
		return (NamedDimension) dimensions.elementAt( dim );
	}

	public double getLowLimit( int dim )
	{
		NamedDimension nd = findNamedDimension( dim );
		// A record's limits are stored in its min and max.
		return (nd == null) ? Double.NEGATIVE_INFINITY : nd.getMin();
	}

	public double getHighLimit( int dim )
	{
		NamedDimension nd = findNamedDimension( dim );
		return (nd == null) ? Double.POSITIVE_INFINITY : nd.getMax();
	}

	public void setLimits( int dim, double low, double high )
	{
		NamedDimension nd = getNamedDimension( dim );
		nd.setMin( low );
		nd.setMax( high );
	}

	public void setDefault( int dim, double value ) { getNamedDimension( dim ).setDefault( value ); }

	public double getDefault( int dim )
	{
		NamedDimension nd = findNamedDimension( dim );
		return (nd == null) ? 0.0 : nd.getDefault();
	}

	public Enumeration dimensionNames()
	{
		Vector names = new Vector();
		// Names come in index order and include any placeholder names.
		for( int i=0; i<dimension(); i++ ) names.addElement( getDimensionName( i ) );
		return names.elements();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for( int i=0; i<dimension(); i++ ) sb.append( findNamedDimension( i ) ).append( "\n" );
		return sb.toString();
	}
}
