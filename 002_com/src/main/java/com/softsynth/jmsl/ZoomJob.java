package com.softsynth.jmsl;

/** PlayLurker that prints which child of a collection plays when. */
class ZoomJob implements PlayLurker
{
	public void notifyPlayLurker( double playTime, MusicJob job, int index )
	{
		JMSL.out.println( job.getName() + " plays child " + index + " at " + JMSL.doubleToString( playTime, 3 ) );
	}
}
