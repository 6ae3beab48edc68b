// Stand-in for the first synthesis engine's unchecked error.
package com.softsynth.jsyn;

public class SynthException extends RuntimeException
{
	public SynthException()
	{
		super();
	}

	public SynthException(String message)
	{
		super(message);
	}
}
