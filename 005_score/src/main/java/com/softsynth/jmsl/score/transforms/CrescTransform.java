/*
 * Adds or removes crescendo or decrescendo markings on the selected notes. The constructor fixes
 * the direction and takes its name from the names table. If hasCrescOut returns true, operate
 * calls clearCrescOut. Otherwise it marks every selected note, and wherever the track or staff
 * index changes it clears the crescendo flag on the previous run's last note. Unlike beaming, runs
 * are not split at measure changes.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/**
 * Add or remove cresc markings.
 * 
 */
public class CrescTransform extends NotePropertiesTransform
{
	public static final String copyright;
	private static final String[] names;
	/**
	 * Direction set at construction and read by operate. When true, operate sets the crescendo
	 * flag, plus the decrescendo flag when flags is null. When false, it sets only the decrescendo
	 * flag.
	 */
	boolean crescending;

	static {
		// decodes the packed strings; each following chunk is prefixed by its length
		String string = "";
		String[] strings = new String[3];
		int count = 0;
		int length = string.length();
		int chunkLength = 11;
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
					key = 32;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 75;
					break;
				case 4:
					key = 83;
					break;
				case 5:
					key = 36;
					break;
				default:
					key = 81;
					break;
				}
				charArray[index] = (char) (charArray[index] ^ (59 ^ key));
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

	/**
	 * When crescendo is true and flags is non-null, the method returns with names[2]. In every
	 * other case setName(names[0]) runs last, and that name is the one kept.
	 */
	public CrescTransform(boolean crescendo) {
		super();
		int[] flags = AmplitudeTransform.controlFlags();
		crescending = crescendo;
		if (crescendo) {
			setName(names[2]);
			if (flags != null)
				return;
		}
		setName(names[0]);
	}

	boolean hasCrescOut(SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		boolean marked = false;
		Enumeration enumeration = selectionBuffer.elements();
		// without flags the first element is taken before the check
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = (Note) enumeration.nextElement();
			// Either marking counts, so a selection carrying only decrescendo flags also takes the
			// removal branch in operate.
			marked = note.getCrescOut() || note.getDecrescOut();
			if (marked && flags != null)
				break;
		}
		return marked;
	}

	void clearCrescOut(SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		Enumeration enumeration = selectionBuffer.elements();
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = (Note) enumeration.nextElement();
			note.setCrescOut(false);
		}
	}

	@Override
	public void operate(Score score, SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		if (hasCrescOut(selectionBuffer))
			clearCrescOut(selectionBuffer);
		else {
			Note previous = null;
			// The first element seeds the track and staff trackers, so the first note never counts
			// as a change. If that element is null, the method returns without marking anything.
			Note first = ((Note) selectionBuffer.elementAt(0));
			if (first == null)
				return;
			int lastTrackIndex = first.getTrack().getTrackIndex();
			int lastStaffIndex = first.getTrack().getStaff().getStaffIndex();
			for (Enumeration enumeration = selectionBuffer.elements(); enumeration
					.hasMoreElements();) {
				Note note = (Note) enumeration.nextElement();
				if (crescending) {
					note.setCrescOut(true);
					if (flags == null)
						note.setDecrescOut(true);
				} else
					note.setDecrescOut(true);
				int trackIndex = note.getTrack().getTrackIndex();
				int staffIndex = note.getTrack().getStaff().getStaffIndex();
				// For example, crescendo over a and b on track 0 and c on track 1 sets the flag on
				// all three. Reaching c clears b, and the post-loop step clears c, leaving only a
				// marked.
				if (trackIndex != lastTrackIndex || staffIndex != lastStaffIndex) {
					lastTrackIndex = trackIndex;
					lastStaffIndex = staffIndex;
					if (previous != null)
						previous.setCrescOut(false);
				}
				previous = note;
			}
			// Ends the last run by clearing the crescendo flag on the final note.
			if (previous != null)
				previous.setCrescOut(false);
		}
	}
}
