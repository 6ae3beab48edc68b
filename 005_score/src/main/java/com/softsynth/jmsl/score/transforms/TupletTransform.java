/*
 * Sets a tuplet value on every note of a selection and recomputes each note's duration from its
 * note value, tuplet and dots. While doing so it collects the distinct tracks those notes belong
 * to. When auto-beaming is on in the edit manager, each of those tracks is re-beamed once, after
 * all durations have been updated.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.EditManager;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.util.AutoBeamer;

import java.util.Enumeration;
import java.util.Vector;

/** Make a group of notes into a tuplet of a specified order
@param n- the order of the tuplet */
public class TupletTransform extends NotePropertiesTransform {

	/**
	 * Tuplet order given to every selected note; a value of 0 makes the constructor choose a
	 * different name.
	 */
	int tuplet;

	public TupletTransform(int n) {
		this.tuplet = n;
		if (n != 0) {
			setName(names[0]+n);
		} else {
			setName(names[1]);
		}
	}

	public void operate(Score score, SelectionBuffer buffer) {
		// Tracks are gathered without duplicates, compared with equals by Vector.contains, so a
		// track holding several selected notes is beamed only once.
		Vector tracks = new Vector();
		for(Enumeration e = buffer.elements();e.hasMoreElements();) {
			Note note = (Note)e.nextElement();
			// The tuplet must be stored before the recalculation, because the duration is computed
			// from getTuplet() along with the note duration and the number of dots.
			note.setTuplet(tuplet);
			NoteFactory.calcAndSetDurationData(note, note.getNoteDur(), note.getTuplet(), note.getNumDots());
			Track t = note.getTrack();
			if (!tracks.contains(t)) {
				tracks.addElement(t);
			}
		}
		// Beaming starts only after the first loop has finished, so each track is beamed with all
		// of its selected notes already carrying their new durations.
		if (EditManager.getAutoBeam()) {
			for (Enumeration e = tracks.elements();e.hasMoreElements();) {
				Track t = (Track)e.nextElement();
				new AutoBeamer(t).autobeam();
			}
		}
	}

	private static final String[] names;

	// Decodes the name strings from the packed table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\b';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 72; break;
					case 1: mask = 71; break;
					case 2: mask = 32; break;
					case 3: mask = 106; break;
					case 4: mask = 35; break;
					case 5: mask = 86; break;
					default: mask = 93; break;
				}
				chars[j] = (char) (chars[j] ^ (97 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		names = decoded;
	}

	/** Copyright notice */
	public static final String copyright = names[2];
}
