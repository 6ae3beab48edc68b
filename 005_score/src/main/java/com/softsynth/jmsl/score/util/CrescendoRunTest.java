package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.RunRangeChecker;

/** Finds runs of notes under a crescendo hairpin, for SAPScoreWriter. */
public class CrescendoRunTest implements RunRangeChecker {
	public boolean isLinkedOut(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getCrescOut();
	}

	public boolean isLinkedIn(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getCrescIn();
	}
}
