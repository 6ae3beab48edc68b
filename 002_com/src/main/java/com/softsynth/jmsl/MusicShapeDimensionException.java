package com.softsynth.jmsl;

/** Thrown when data of the wrong number of dimensions is added to a MusicShape. */
public class MusicShapeDimensionException extends RuntimeException
{
	public MusicShapeDimensionException( String message )
	{
		super( message );
	}
}
