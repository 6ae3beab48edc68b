/*
 * Detaches grace notes from the selected notes in two passes. The first pass takes each selected
 * note, or its grace-note handle if the note is itself a grace note. It walks that note's grace
 * notes and marks every interval of a chord grace note as no longer a grace note. For each grace
 * note it records a GraceNoteDetacher built from this transform, the track, the grace note and the
 * main note's handle, then calls removeAllGraceNotes on that note. The second pass calls detach on
 * every recorded detacher, so no detach runs while grace-note lists are being walked.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This transform detaches a grace note or a chord grace note
 *
 */
public class DetachGraceNoteTransform extends NotePropertiesTransform
{
	private static final String defaultName;

	static {
		// decodes the transform's name
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		int index = 0;
		// strings shorter than two characters get their first character decoded unchecked
		boolean checkBounds = length != 1;
		for (;;) {
			if (checkBounds && index >= length)
				break;
			checkBounds = true;
			int key;
			switch (index % 7) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 75;
				break;
			case 4:
				key = 45;
				break;
			case 5:
				key = 57;
				break;
			default:
				key = 112;
				break;
			}
			charArray[index] = (char) (charArray[index] ^ (47 ^ key));
			index++;
		}
		defaultName = new String(charArray).intern();
	}

	public DetachGraceNoteTransform() {
		setName(defaultName);
	}

	@Override
	public void operate(Score score, SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		Vector detachers = new Vector();
		Enumeration enumeration = selectionBuffer.elements();
		// without flags each loop runs its body once before the first check
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = (Note) enumeration.nextElement();
			// Selecting a grace note redirects to its handle, so selecting either the grace note
			// or its main note acts on the same grace-note list.
			if (note.isGraceNote())
				note = note.getGraceNoteHandle();
			int i = 0;
			for (boolean skipGraceCheck = flags == null; skipGraceCheck
					|| i < note.getGraceNotes().size(); skipGraceCheck = false) {
				Note graceNote = ((Note) note.getGraceNotes().elementAt(i));
				if (graceNote.isChord()) {
					int intervalIndex = 0;
					for (boolean skipIntervalCheck = flags == null; skipIntervalCheck
							|| intervalIndex < graceNote.getIntervals().size(); skipIntervalCheck = false) {
						((Note) graceNote.getIntervals().elementAt(intervalIndex))
								.setIsGraceNote(false);
						intervalIndex++;
					}
				}
				Note handle;
				// For an interval note, the detacher receives the note returned by getHandle
				// rather than the interval itself.
				if (note.isInterval())
					handle = note.getHandle();
				else
					handle = note;
				GraceNoteDetacher detacher = new GraceNoteDetacher(
						this, note.getTrack(), graceNote, handle);
				detachers.addElement(detacher);
				i++;
			}
			// Removal waits until after the indexed walk, so getGraceNotes() does not shrink while
			// i is still indexing into it.
			note.removeAllGraceNotes();
		}
		Iterator iterator = detachers.iterator();
		for (boolean skipCheck = flags == null; skipCheck
				|| iterator.hasNext(); skipCheck = false) {
			GraceNoteDetacher detacher = ((GraceNoteDetacher) iterator
					.next());
			// Each detacher uses the grace note and handle it captured in the first pass, since
			// the owning note's grace-note list was already emptied.
			detacher.detach();
		}
	}
}
