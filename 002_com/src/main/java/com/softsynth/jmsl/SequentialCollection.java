package com.softsynth.jmsl;

import java.util.Vector;

/**
 * A collection whose children play one after another. Without a Behavior each repeat plays
 * all children in order; with a Behavior each repeat plays the one child it chooses, and
 * the collection finishes when the Behavior chooses none.
 * @see ParallelCollection
 * @see Behavior
 */
public class SequentialCollection extends MusicJob
{
	static int instanceCount4 = 1;
	Behavior behavior;

	public SequentialCollection()
	{
		super();
		name = "SequentialCollection_" + instanceCount4++;
	}

	public void setBehavior( Behavior behavior )
	{
		this.behavior = behavior;
	}

	public Behavior getBehavior()
	{
		return behavior;
	}

	public Composable get( int index )
	{
		return getChild( index );
	}

	public double internalRepeat( double t ) throws InterruptedException
	{
		if( behavior == null )
		{
			Vector kids = (Vector) children.clone();
			for( int i=0; i<kids.size(); i++ )
			{
				if( finished ) break;
				Composable c = (Composable) kids.elementAt( i );
				notifyPlayLurkers( t, c );
				t = c.play( t, this );
			}
		}
		else
		{
			Composable c = behavior.choose( this );
			if( c == null )
			{
				finish();
				return t;
			}
			notifyPlayLurkers( t, c );
			t = c.play( t, this );
		}
		return t;
	}
}
