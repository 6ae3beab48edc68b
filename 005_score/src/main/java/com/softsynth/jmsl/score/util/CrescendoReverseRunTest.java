package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.RunRangeChecker;

/** Finds runs of notes under a decrescendo (reversed) hairpin, for SAPScoreWriter. */
public class CrescendoReverseRunTest implements RunRangeChecker {
	public boolean isLinkedOut(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getDecrescOut();
	}

	public boolean isLinkedIn(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getDecrescIn();
	}
}
