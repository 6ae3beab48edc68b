/*
 * Builds an envelope as a flat array of (duration, value) pairs by sampling an Interpolator at
 * equal time steps. getData returns that array, and toString prints one numbered line per pair.
 */
package com.softsynth.jmsl.util;

public class EnvelopeDataMaker
{
	double[] data;
	private static String[] labels = { unscramble(""), unscramble("") };
	
	public EnvelopeDataMaker( double totaltime, int nsegments, Interpolator interp )
	{
		this(totaltime, nsegments, interp, true);
	}
	
	public EnvelopeDataMaker( double totaltime, int nsegments, Interpolator interp, boolean zeroend )
	{
		// Every segment gets the same duration. For example, a totaltime of 2.0 over 4 segments
		// gives 0.5 each, and interp is sampled at 0, 0.5, 1.0 and 1.5.
		double time = totaltime / nsegments;
		data = new double[ nsegments*2 ];
		for( int i = 0; i<nsegments; i++ )
		{
			data[i*2] = time;
			data[i*2+1 ] = interp.interp( time*i ); 
		}
		// The first pair's duration is replaced by a small fixed value. With zeroend, the last
		// pair's value is also forced to 0.
		data[0] = 0.001;
		if( zeroend) data[nsegments*2-1] = 0;
	}
	public double[] getData() { return data; }
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i<(data.length/2); i++ )
		{
			sb.append( i+labels[1]+data[i*2]+labels[0]+data[i*2+1]+"\n");
		}
		return sb.toString();		
	}

	/** Restores text constants that are stored in scrambled form. */
	private static String unscramble( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 55; break;
				case 1: key = 27; break;
				case 2: key = 40; break;
				case 3: key = 49; break;
				default: key = 37; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
