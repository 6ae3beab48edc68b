package com.softsynth.jmsl;

import java.util.Vector;

/**
 * A collection whose children are launched together on each repeat; the repeat ends
 * when the last child has finished.
 * @see SequentialCollection
 */
public class ParallelCollection extends MusicJob
{
	static int instanceCount3 = 1;

	public ParallelCollection()
	{
		super();
		name = "ParallelCollection_" + instanceCount3++;
	}

	public ParallelCollection( Composable c0 )
	{
		this();
		add( c0 );
	}

	public ParallelCollection( Composable c0, Composable c1 )
	{
		this( c0 );
		add( c1 );
	}

	public Composable get( int index )
	{
		return getChild( index );
	}

	/** Launch every child at time t, wait for all, and return the latest end time. */
	public double internalRepeat( double t ) throws InterruptedException
	{
		Vector kids = (Vector) children.clone();
		double end = t;
		for( int i=0; i<kids.size(); i++ )
		{
			Composable c = (Composable) kids.elementAt( i );
			notifyPlayLurkers( t, c );
			c.launch( t, this );
		}
		try
		{
			for( int i=0; i<kids.size(); i++ )
			{
				double e = ((Composable) kids.elementAt( i )).waitForDone();
				if( e > end ) end = e;
			}
		}
		catch( InterruptedException exc )
		{
			for( int i=0; i<kids.size(); i++ )
				((Composable) kids.elementAt( i )).halt();
			throw exc;
		}
		return end;
	}

	/** True while music jobs are enabled (the normal state). */
	public static boolean isActive()
	{
		return MusicJob.isEnabled();
	}

	public static boolean isInactive()
	{
		return !isActive();
	}

	public static boolean checkFlag()
	{
		return isActive();
	}

	public static boolean getFlag()
	{
		return isInactive();
	}
}
