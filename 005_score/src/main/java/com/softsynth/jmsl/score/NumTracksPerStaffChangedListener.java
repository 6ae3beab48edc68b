package com.softsynth.jmsl.score;

/** Told when a Score changes its number of tracks per staff. */
public interface NumTracksPerStaffChangedListener {
	public void notifyNumTracksPerStaff(Score score);
}
