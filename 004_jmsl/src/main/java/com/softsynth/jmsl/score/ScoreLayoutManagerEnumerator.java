package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Enumerates the Notes of the visible measures. A chord's intervals are returned right after the
 * chord note itself.
 */
public class ScoreLayoutManagerEnumerator implements Enumeration
{
	Score score;
	int startingMeasure, numMeasures;
	Enumeration currTrackEnumeration;				/* track enumerator used to manage enumeration */
	Enumeration pushedTrackEnumeration;			/* enumeration used in depth one chord recursion */
	Vector nonEmptyTrackEnumerators;				/* informative vector of enumerators for nonempty tracks */
	Enumeration nonEmptyTrackEnumeratorsEnumerator;	/* enumerator of nonempty track enumerators */

	public final static String copyright = "copyright (C) 2000 Sam Example, all rights reserved";

	public ScoreLayoutManagerEnumerator(Score score, int startingMeasure, int numMeasures)
	{
		this.score = score;
		this.startingMeasure = startingMeasure;
		this.numMeasures = numMeasures;
		buildEnumerators();
	}

	/**
	 * Build a vector of track enumerators for all non-empty tracks in the scope of numMeasures Measures starting at startingMeasure.
	 * A non-empty track is one that has at least one Note or Chord.
	 *
	*/
	void buildEnumerators()
	{
		Measure measure = null;
		Staff staff = null;
		int measureNum, staffNum, trackNum;
		Track track = null;
		nonEmptyTrackEnumerators = new Vector();

		// The measure index varies fastest, then the track, then the staff. Track and staff counts
		// come from the measure being visited.
		for (measureNum = startingMeasure, staffNum = score.getFirstStaffToRender(), trackNum = 0,
			track = 	score.getMeasure(startingMeasure).getStaff(score.getFirstStaffToRender()).getTrack(0);;)
		{
			measure = score.getMeasure(measureNum);
			staff = measure.getStaff(staffNum);
			track = staff.getTrack(trackNum);
			// Only enumerators of non-empty tracks are kept, so a remaining enumerator always
			// guarantees at least one more element.
			if (!track.isEmpty()) nonEmptyTrackEnumerators.addElement(track.elements());
			if (measureNum < startingMeasure + numMeasures - 1) measureNum++;
			else if (trackNum < staff.size() - 1) 	{ trackNum++; measureNum = startingMeasure; }
			else if (staffNum < measure.size() - 1) { staffNum++; trackNum = 0; measureNum = startingMeasure; }
			else break;
		}

		nonEmptyTrackEnumeratorsEnumerator = nonEmptyTrackEnumerators.elements();
		if (nonEmptyTrackEnumeratorsEnumerator.hasMoreElements())
		{
			currTrackEnumeration = (Enumeration)nonEmptyTrackEnumeratorsEnumerator.nextElement();
		}
		else
		{
			currTrackEnumeration = null;
		}
	}

	public boolean hasMoreElements()
	{
		// This relies on every queued enumerator being non-empty.
		return (currTrackEnumeration != null && (currTrackEnumeration.hasMoreElements() ||
				nonEmptyTrackEnumeratorsEnumerator.hasMoreElements()));
	}

	/**
	 * Get the next Note.
	 *
	 * @return <code>Object</code> Next element (java.lang.Object signature)
	 */
	public Object nextElement()
	{
		Note ret;

		// When the current track is exhausted, move to the next non-empty track.
		if (!currTrackEnumeration.hasMoreElements())
		{
			currTrackEnumeration = (Enumeration)nonEmptyTrackEnumeratorsEnumerator.nextElement();
		}
		ret = (Note)currTrackEnumeration.nextElement();
		// A chord's track enumeration is pushed and its intervals are returned next. Only one
		// level is kept.
		if (ret.isChord()) { pushedTrackEnumeration = currTrackEnumeration; currTrackEnumeration = ret.getIntervals().elements(); }
		if (pushedTrackEnumeration != null)
		{
			// Restore the track as soon as the intervals run out, including when a chord has none,
			// so the check on the next call sees the track.
			if (!currTrackEnumeration.hasMoreElements()) { currTrackEnumeration = pushedTrackEnumeration; pushedTrackEnumeration = null; }
		}
		return ret;
	}

}
