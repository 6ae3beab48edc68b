package com.softsynth.jmsl;

/**
 * A musical object that can be placed in a hierarchy, played in the calling thread or
 * launched in its own thread. MusicJob and its subclasses implement it.
 */
public interface Composable extends Runnable
{
	public String getName();
	public void setName( String name );

	public Composable getParent();
	public void setParent( Composable parent );

	public double getTimeStretch();
	public void setTimeStretch( double stretch );
	/** Product of this object's time stretch and those of its parents. */
	public double timeStretch();

	public double getTransposition();
	public void setTransposition( double semitones );
	/** Sum of this object's transposition and those of its parents. */
	public double transposition();

	public double getDuration();
	public void setDuration( double seconds );

	public Instrument getInstrument();
	public void setInstrument( Instrument ins );

	/** Play in the calling thread, return the time at the end. */
	public double play( double timeStamp, Composable parent ) throws InterruptedException;

	/** Play in a new thread. */
	public Thread launch( double timeStamp, Composable parent );
	public Thread launch( double timeStamp );

	public double waitForDone() throws InterruptedException;
	public boolean isRunning();

	public void finish();
	public void finishAll();
	public void halt();

	public void printHierarchy( int indent );
}
