// Stand-in for the first synthesis engine's context: the engine instance that units are created in.
package com.softsynth.jsyn;

public class SynthContext
{
	private boolean initialized;

	public void initialize()
	{
		initialized = true;
	}

	public void terminate()
	{
		initialized = false;
	}
}
