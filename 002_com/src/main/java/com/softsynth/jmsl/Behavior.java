package com.softsynth.jmsl;

/**
 * Chooses which child of a SequentialCollection plays on each repeat.
 * Returning null ends the collection.
 */
public interface Behavior
{
	public Composable choose( SequentialCollection collection );
}
