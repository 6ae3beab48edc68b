package com.softsynth.jmsl;

/**
 * Maps an index onto a repeating array of steps: index i gives
 * (i / n) * modulus + array[i % n] + offset, with n the length of the array.
 * e.g. scale degrees to pitches.
 */
public class Translator
{
	private int[] array = { 0 };
	private int modulus = 1;
	private int offset = 0;

	public void setArray( int[] array ) { this.array = array; }
	public void setModulus( int modulus ) { this.modulus = modulus; }
	public void setOffset( int offset ) { this.offset = offset; }

	public int translate( int index )
	{
		int n = array.length;
		return Math.floorDiv( index, n ) * modulus + array[ Math.floorMod( index, n ) ] + offset;
	}

	/** Inverse of translate(). @throws IllegalArgumentException if value is not in the array. */
	public int detranslate( int value )
	{
		int v = value - offset;
		int octave = Math.floorDiv( v, modulus );
		int step = Math.floorMod( v, modulus );
		for( int i=0; i<array.length; i++ )
		{
			if( array[i] == step ) return octave * array.length + i;
		}
		throw new IllegalArgumentException( value + " not in translator array" );
	}
}
