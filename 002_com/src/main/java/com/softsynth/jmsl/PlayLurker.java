package com.softsynth.jmsl;

/**
 * Notified by a MusicJob each time it plays one of its elements.
 * Older lurkers implement notify(), newer ones notifyPlayLurker(); each forwards to the other,
 * so an implementation overrides one of them.
 */
public interface PlayLurker
{
	public default void notifyPlayLurker( double playTime, MusicJob job, int index )
	{
		notify( playTime, job, index );
	}

	public default void notify( double playTime, MusicJob job, int index )
	{
		notifyPlayLurker( playTime, job, index );
	}
}
