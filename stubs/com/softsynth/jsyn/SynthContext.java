// Stand-in for the first synthesis engine's context: the engine instance that units are created in.
package com.softsynth.jsyn;

public class SynthContext
{
	public void initialize()
	{
	}

	public void terminate()
	{
	}
}
