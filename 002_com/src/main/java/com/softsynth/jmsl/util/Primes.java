/*
 * Flags primes in a shared static boolean table that is built at class load and rebuilt larger
 * when needed. nearest scans this table for the flagged index closest to a query.
 */
package com.softsynth.jmsl.util;

public class Primes
{
	static boolean sieve[] = new boolean[100];
	
	static
	{
			fillSieve();
	}

	static synchronized void fillSieve()
	{
		{
			for( int i = 0; i < sieve.length; i++ )
				sieve[i] = true;
			for( int i = 2; i < Math.sqrt(sieve.length); i++ )
			{
				for( int j = 2; j < sieve.length / i; j ++ )
					sieve[j * i] = false;
			}
		}
	}

	public static int nearest( int which )
	{
		int after;
		int before;
		after = before = 0;
		// A query above half the table size replaces the table with one twice the query, so the
		// scan reaches past the query.
		if ( which > sieve.length / 2 )
		{
			sieve = new boolean[which*2];
			fillSieve();
		}
		for (int i=0; (i<sieve.length); i++)
		{	
			if ( sieve[i] )
			{
				if ( i >= which )
				{
					after = i;
					break;
				}
				else before = i;
			}
		}
		// On a tie the higher index wins. For 10, before is 7 and after is 11, and 3 is not less
		// than 1, so 11 is returned.
		if( (which - before ) < (after - which) )
			return before;
		else
			return after;
	}

	public static void main (String args[])
	{
		System.out.println(nearest( 10 ));
		System.out.println(nearest( 49 ));
		System.out.println(nearest( 51 ));
		System.out.println(nearest( 100 ));
		System.out.println(nearest( 98 ));
	}
}
