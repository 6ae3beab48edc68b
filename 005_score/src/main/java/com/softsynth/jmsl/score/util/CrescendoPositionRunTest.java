package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.RunRangeChecker;

/** Finds runs of notes under a hairpin of either direction, whose positions SAPScoreWriter writes. */
public class CrescendoPositionRunTest implements RunRangeChecker {
	public boolean isLinkedOut(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getCrescOut() || note.getDecrescOut();
	}

	public boolean isLinkedIn(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.getCrescIn() || note.getDecrescIn();
	}
}
