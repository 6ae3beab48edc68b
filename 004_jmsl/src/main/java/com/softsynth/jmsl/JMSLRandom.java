package com.softsynth.jmsl;

import java.util.Date;

/** Random number generator. */
public class JMSLRandom
{
	/**
	 * This is a linear congruential generator with 16-bit state. seed stays in 0..65535 once it
	 * has passed through choose() or randomize().
	 */
	private static final int modulus = 65536;
	private static final int multiplier = 25173;
	private static final int increment = 13849;
	private static int seed = 10;
	private double randomNumber;
	private static int nextSeedIndex = 0;

	/** Seed random number using current system time in msec. */
	static public void randomize()
	{
		// getTime() is positive, so the remainder lands in 0..65535.
		seed = (int)(new Date().getTime() % modulus);
	}

	static public void setSeed( int value )
	{
		seed = value;
	}
	
	static public int getSeed()
	{
		return seed;
	}

	/** Return a seed value that is derived from the system time.
	* An index stepped by a prime number is mixed into the time to
	* give different values for closely spaced calls.
	* Example: JMSLRandom.setSeed( JMSLRandom.nextSeed() );
	*/
	synchronized static public int nextSeed()
	{
		/* Step by an arbitrary prime to nudge seed. */
		nextSeedIndex += 173;
		/* Mask seed with time and wrap around as needed. */
		return Math.abs((nextSeedIndex ^ (int)new Date().getTime()) % modulus);
	}

	/** Return random number between 0.0 and 1.0 */
	static public double choose()
	{
		// With seed in 0..65535 the product is at most about 1.65e9, which is within int range.
		seed = (seed * multiplier + increment) % modulus ;
		// The result is in [0.0, 1.0). The largest possible value is 65535/65536.
		return (double) seed / modulus;
	}

	/** Return random number between 0 and (n-1) */
	static public int choose(int n)
	{
		double randomNumber = choose();
		// Truncation gives 0..n-1 because choose() never reaches 1.0.
		return (int) ( randomNumber * n );
	}

	/** Return random number between 0 and n */
	static public double choose(double n)
	{
		double randomNumber = choose();
		return ( randomNumber * n );
	}

	/** Return random number between low and (high - 1) */
	static public int choose(int low,int high)
	{
		double randomNumber = choose();
		// floor is used instead of a cast so that negative results round down: low -2 and high 2
		// give -2..1.
		return (int) Math.floor((randomNumber * (high-low)) + low) ;
	}

	/** Return random number between low and high */
	static public double choose(double low,double high)
	{
		double randomNumber = choose();
		return (randomNumber * (high-low)) + low ;
	}

	/** Return random number between -n and n */
	static public int choosePlusMinus(int n)
	{
		// With n = 4, choose(9) gives 0..8, which the shift turns into -4..4.
		return choose(2 * n + 1) - n;
	}
	
	/** Return random number between -n and n */
	static public double choosePlusMinus(double n)
	{
		// The result lies in [-n, n), so +n itself is never returned.
		return choose(2 * n) - n;
	}

	/* Return random number with approximately gaussian distribution around mean,
	* with spread scaled by sigma */
	static public double gauss(double sigma, double mean)
	{ 
		final int iters = 8;
		double total = 0.0;
		for( int i=0; i<iters; i++ )
		{
			total = total + choose();
		}
		// Eight uniforms sum to a mean of 4, so subtracting iters/2 centres the result on mean.
		// The spread comes out near 0.82 * sigma, since sqrt(8/12) is about 0.82.
		return ( total - iters/2.0 ) * sigma + mean;
	}

	/** Quick evaluation of some random number generator functions.
	 * Returns 0 on success, otherwise the number of the failed check. */
	static public int qa()
	{
		for( int i=0; i<1000; i++ )
		{
			double r = choose(5.0);
			if( (r<0.0) || (r>=5.0))
				return 1;
		}
	
		int[] r5 = {0,0,0,0,0};
		for( int i=0; i<1000; i++ )
		{
			int r = choose(5);
			if( (r<0) || (r>4))
				return 2;
			r5[r] += 1;
		}
		// Check 3 fails if any of the five values never came up in 1000 draws.
		for( int i=0; i<r5.length; i++ )
			if( r5[i] == 0)
				return 3;
	
		for( int i=0; i<1000; i++ )
		{
			int r = choosePlusMinus(4);
			if( (r<-4) || (r>4))
				return (4);
		}
	
		return 0;
	}


	static public void main(String[] a)
	{
		JMSLRandom.randomize();
		int iters = 100000;
		int max = 2;
		int[] hist = new int[ max + max ];
		for (int i=0; i<iters; i++)
		{
			// choose(-2, 2) gives -2..1, so adding max fills hist indexes 0..3.
			int r = JMSLRandom.choose(-max, max ) + max;
			hist[r]++;
		}
		for (int i=0; i<hist.length; i++)
		{
			System.out.println(i + ") " + hist[i]);
		}
	
		System.out.println("GAUSS");
		for (int i=0; i<100; i++)
		{
			System.out.print(" " + gauss( 0.0, 6.0 ));
			if( (i % 6) == 5) System.out.println("");
		}
	
		int reps = 1000000;
		long now = System.currentTimeMillis();
		for (int i=0; i<reps; i++)
		{
			gauss( 0.0, 6.0 );
		}
		long elapsed = System.currentTimeMillis() - now;
		System.out.println("\nBench " + reps + " Gauss calls: " + elapsed + " ms");
	
	}
	
}
