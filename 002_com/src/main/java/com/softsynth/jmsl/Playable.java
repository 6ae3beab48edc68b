package com.softsynth.jmsl;

/**
 * Something played by a MusicJob at its start, on each repeat or at its stop.
 * @see MusicJob#addStartPlayable(Playable)
 */
public interface Playable
{
	/** @return the time at which the playing is over. */
	public double play( double time, Composable parent ) throws InterruptedException;
}
