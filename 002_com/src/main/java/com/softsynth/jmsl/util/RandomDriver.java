/*
 * Implements a small linear congruential generator whose state is one seed per instance, so
 * separate drivers give separate streams. Every choose variant goes through the no-argument
 * choose, which advances the seed and divides it by 65536. Ranges, signed spreads and an
 * approximate Gaussian are derived from that value. qa runs range checks on the outputs and
 * reports the first failure as a code.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.JMSLRandom;

public class RandomDriver
{
	private final int modulus = 65536;
	private final int multiplier = 25173;
	private final int increment = 13849;
	private int seed = 10;
	private static final String separator;

	static {
		// Decode the obfuscated separator.
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch (i % 7)
			{
			case 0: mask = 121; break;
			case 1: mask = 4; break;
			case 2: mask = 113; break;
			case 3: mask = 57; break;
			case 4: mask = 80; break;
			case 5: mask = 76; break;
			default: mask = 17;
			}
			chars[i] = (char) (chars[i] ^ (26 ^ mask));
			i++;
		}
		separator = new String(chars).intern();
	}

	public RandomDriver()
	{

	}

	public int getSeed()
	{
		return seed;
	}

	public void setSeed( int n )
	{
		seed = n;
	}

	public void randomize()
	{
		seed = JMSLRandom.nextSeed();
	}

	public double choose()
	{
		// With seed below 65536 the product stays inside int range. From seed 10, 25173*10+13849 =
		// 265579, and mod 65536 that is 3435, giving about 0.0524.
		seed = ( multiplier * seed + increment ) % modulus;
		return seed / (double) modulus;
	}

	public int choose( int modulus )
	{
		return (int) ( ( choose() * modulus ) );
	}

	public double choose( double modulus )
	{
		return ( choose() * modulus );
	}

	/** Return an int within a range. */
	public int choose( int floor, int ceiling )
	{
		// The floor is reachable and the ceiling is reached only if choose() returns 1, so
		// choose(3, 7) normally gives 3 to 6.
		return (int) Math.floor( choose() * (ceiling - floor) + floor );
	}

	/** Return a value within a range. */
	public double choose( double floor, double ceiling )
	{
		return ( choose() * (ceiling - floor) + floor );
	}

	public int choosePlusMinus( int max )
	{
		// For max 4, choose(9) yields 0 to 8, which the shift turns into -4 to 4.
		return choose( (max*2) + 1 ) - max;
	}
	public double choosePlusMinus( double max )
	{
		return choose( max*2.0 ) - max;
	}

	public double gauss(double spread, double mean)
	{
		double sum = 0.0;
		// Eight uniform draws sum to a mean of 4 with variance 8/12. Subtracting 4 centres the
		// sum, so spread scales a roughly normal value of standard deviation about 0.82.
		for (int i = 0; i < 8; i++ ) sum += choose();
		return ((sum-4.0) * spread) + mean;
	}

	/**
	 * Returns 0 if all checks pass, otherwise a code for the first failure. 1 means a choose(5.0)
	 * result fell out of range, 2 a choose(5) result, 3 means a choose(5) bucket was never hit in
	 * 1000 draws, and 4 means choosePlusMinus(4) went out of bounds. Every check advances the
	 * seed.
	 */
	public int qa()
	{
		for( int i = 0; i < 1000; i++ )
		{
			double n = choose( 5.0 );
			if( (n < 0) || (n >= 5) )
			{
				return 1;
			}
		}
		int totals[] = new int[5];
		for( int i = 0; i < 1000; i++ )
		{
			int n = choose( 5 );
			if( (n < 0) || (n > 4) )
			{
				return 2;
			}
			totals[n]++;
		}
		for( int i = 0; i < totals.length; i++ )
		{
			if( totals[i] == 0 )
			{
				return 3;
			}
		}
		for( int i = 0; i < 1000; i++ )
		{
			int n = choosePlusMinus( 4 );
			if( (n < -4) || (n > 4) )
			{
				return 4;
			}
		}
		return 0;
	}
	public static void main( String argv[] )
	{
		RandomDriver rand1 = new RandomDriver();
		RandomDriver rand2 = new RandomDriver();
		rand1.randomize();
		rand2.randomize();
		for( int i = 0; i < 20; i++ )
		{
			System.out.println( rand1.choose( 100 ) + " " + rand2.choose( 100 ) );
		}
		System.out.println( rand1.qa() + separator + rand2.qa() );
	}
}
