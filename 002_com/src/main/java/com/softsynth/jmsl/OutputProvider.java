package com.softsynth.jmsl;

/** A sound source with several outputs. */
public interface OutputProvider
{
	public int getNumOutputs();
	public Object getOutput( int index );
}
