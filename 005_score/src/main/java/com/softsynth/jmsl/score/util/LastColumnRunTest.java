package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.RunRangeChecker;

/** Finds runs of notes under an octave line (8va or 8vb), written in the last column by SAPScoreWriter. */
public class LastColumnRunTest implements RunRangeChecker {
	public boolean isLinkedOut(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.get8vaOut() || note.get8vbOut();
	}

	public boolean isLinkedIn(Object linkedObject) {
		Note note = (Note) linkedObject;
		return note.get8vaIn() || note.get8vbIn();
	}
}
