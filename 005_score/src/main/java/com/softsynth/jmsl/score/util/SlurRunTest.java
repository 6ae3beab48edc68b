/*
 * Tells SAPScoreWriter's run checks where slur runs start and end on each note.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.RunRangeChecker;

/** Finds runs of slurred notes, for SAPScoreWriter. */
public class SlurRunTest implements RunRangeChecker {
	/**
	 * True when this note's slur goes on to the next note.
	 */
	public boolean isLinkedOut(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getSlurredOut();
	}

	public boolean isLinkedIn(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getSlurredIn();
	}
}
