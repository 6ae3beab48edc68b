/*
 * Sends JMSL text output directly to System.out, each method calling the PrintStream method of the
 * same name.
 */
package com.softsynth.jmsl;

/** STDOutFunction writing to System.out. */
public class DefaultSTDOut implements STDOutFunction
{
	public void print( String s ) { System.out.print( s ); }
	public void println( String s ) { System.out.println( s ); }
	public void println() { System.out.println(); }
}
