/*
 * Toggles beams across the selected notes. If hasBeamedOut returns true, clearBeamedOut resets the
 * beamed-out flag on every selected note. Otherwise consecutive selected notes are beamed in runs.
 * A run breaks whenever the track, staff or measure index differs from the previous note's. The
 * last note of each run has its flag cleared, so no beam leads out of it.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/**
 * Add or remove beams between notes.
 *
 */
public class BeamTransform extends NotePropertiesTransform
{
	public static final String copyright;
	private static final String[] names;

	static {
		// decodes the packed strings; each following chunk is prefixed by its length
		String string = "";
		String[] strings = new String[2];
		int count = 0;
		int length = string.length();
		int chunkLength = 4;
		int start = -1;
		while (length > 0) {
			start++;
			char[] charArray = string.substring(start, start + chunkLength).toCharArray();
			int charCount = charArray.length;
			int index = 0;
			// chunks shorter than two characters get their first character decoded unchecked
			boolean checkBounds = charCount > 1;
			for (;;) {
				if (checkBounds && index >= charCount)
					break;
				checkBounds = true;
				int key;
				switch (index % 7) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 99;
					break;
				case 4:
					key = 48;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 110;
					break;
				}
				charArray[index] = (char) (charArray[index] ^ (94 ^ key));
				index++;
			}
			strings[count++] = new String(charArray).intern();
			start += chunkLength;
			if (start >= length)
				break;
			chunkLength = string.charAt(start);
		}
		names = strings;
		copyright = names[1];
	}

	public BeamTransform() {
		setName(names[0]);
	}

	/**
	 * Returns the beamed-out value read during the scan. When flags is non-null the scan stops at
	 * the first beamed note. When flags is null there is no early stop, so the result is the value
	 * read from the last note visited.
	 */
	boolean hasBeamedOut(SelectionBuffer selectionBuffer) {
		boolean beamed = false;
		int[] flags = AmplitudeTransform.controlFlags();
		Enumeration enumeration = selectionBuffer.elements();
		// without flags the first element is taken before the check
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = ((Note) enumeration.nextElement());
			beamed = note.getBeamedOut();
			if (beamed && flags != null)
				break;
		}
		return beamed;
	}

	void clearBeamedOut(SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		Enumeration enumeration = selectionBuffer.elements();
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = ((Note) enumeration.nextElement());
			note.setBeamedOut(false);
		}
	}

	@Override
	public void operate(Score score, SelectionBuffer selectionBuffer) {
		if (hasBeamedOut(selectionBuffer))
			clearBeamedOut(selectionBuffer);
		else {
			// The trackers start at -1 and are compared with the first note's indices; because
			// note is still null at that point, nothing is cleared.
			int lastStaffIndex = -1;
			int lastTrackIndex = -1;
			int lastMeasureIndex = -1;
			Note note = null;
			for (Enumeration enumeration = selectionBuffer.elements(); enumeration
					.hasMoreElements();) {
				Note current = (Note) enumeration.nextElement();
				int trackIndex = current.getTrack().getTrackIndex();
				int staffIndex = current.getTrack().getStaff().getStaffIndex();
				int measureIndex = (current.getTrack().getStaff().getMeasure()
						.getMeasureIndex());
				// Each note is compared only with the previous one, so returning to an earlier
				// track, staff or measure starts a new run.
				if (trackIndex != lastTrackIndex || staffIndex != lastStaffIndex
						|| measureIndex != lastMeasureIndex) {
					lastTrackIndex = trackIndex;
					lastStaffIndex = staffIndex;
					lastMeasureIndex = measureIndex;
					// This closes the previous run. For example, with n1 and n2 in measure 3 and
					// n3 in measure 4, the flag on n2 is cleared when n3 arrives. After the loop
					// n3 is cleared too, leaving only n1 beamed out.
					if (note != null)
						note.setBeamedOut(false);
				}
				current.setBeamedOut(true);
				note = current;
			}
			// Closes the final run, so the last selected note keeps no outgoing beam.
			if (note != null)
				note.setBeamedOut(false);
		}
	}
}
