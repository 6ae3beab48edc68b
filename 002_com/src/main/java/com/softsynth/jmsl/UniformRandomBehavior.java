package com.softsynth.jmsl;

/** Chooses any child of the collection with equal probability. */
public class UniformRandomBehavior implements Behavior
{
	public Composable choose( SequentialCollection collection )
	{
		int n = collection.size();
		if( n == 0 ) return null;
		return collection.get( JMSLRandom.choose( n ) );
	}
}
