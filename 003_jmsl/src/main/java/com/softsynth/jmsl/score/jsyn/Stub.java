/*
 * Empty public class with a no-argument constructor and no state.
 */
package com.softsynth.jmsl.score.jsyn;

public class Stub
{
	public Stub()	{
	
	}
	
}
