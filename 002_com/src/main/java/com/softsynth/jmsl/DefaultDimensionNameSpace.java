/*
 * Dimension name space with dimensions 0 to 3 preset with names, limits and defaults. It also
 * provides one lazily built shared instance.
 */
package com.softsynth.jmsl;

/**
 * The standard dimensions: 0 duration, 1 pitch, 2 amplitude, 3 hold.
 */
public class DefaultDimensionNameSpace extends DimensionNameSpaceAdapter
{
	private static DefaultDimensionNameSpace instance;

	public DefaultDimensionNameSpace()
	{
		super();
		set( 0, "duration", 0.0, 8.0, 1.0 );
		set( 1, "pitch", 0.0, 127.0, 60.0 );
		set( 2, "amplitude", 0.0, 1.0, 0.25 );
		set( 3, "hold", 0.0, 8.0, 0.5 );
	}

	private void set( int dim, String name, double low, double high, double def )
	{
		setDimensionName( dim, name );
		setLimits( dim, low, high );
		setDefault( dim, def );
	}

	public static synchronized DefaultDimensionNameSpace instance()
	{
		// Because this method is synchronized, concurrent first calls build only one shared
		// instance. Objects made with new stay separate from it.
		if( instance == null ) instance = new DefaultDimensionNameSpace();
		return instance;
	}
}
