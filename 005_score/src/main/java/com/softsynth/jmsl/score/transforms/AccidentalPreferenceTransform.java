/*
 * Sets the accidental preference of every selected note and respells each non-rest from its pitch;
 * the constructor's name shows sharps only for 0.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/**
 * Respell the selected notes with sharps (0) or flats (1).
 */
public class AccidentalPreferenceTransform extends NotePropertiesTransform {
	private final int preference;

	public AccidentalPreferenceTransform(int preference) {
		this.preference = preference;
		setName(preference == 0 ? "Prefer sharps" : "Prefer flats");
	}

	public void operate(Score score, SelectionBuffer selection) {
		for (Enumeration e = selection.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			// Rests get the preference too, but only pitched notes are respelled.
			n.setAccPref(preference);
			if (!n.isRest())
				NoteFactory.updateFromPitch(n);
		}
		// The score is marked dirty even when nothing was selected.
		score.setDirty(true);
	}
}
