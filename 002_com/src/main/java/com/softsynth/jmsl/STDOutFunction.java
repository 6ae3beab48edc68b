package com.softsynth.jmsl;

/** Where JMSL.out and JMSL.err send their text. */
public interface STDOutFunction
{
	public void print( String s );
	public void println( String s );
	public void println();
}
