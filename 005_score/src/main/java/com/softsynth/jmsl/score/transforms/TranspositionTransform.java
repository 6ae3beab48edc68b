/*
 * Shifts the pitch of every non-rest note in a selection buffer by a fixed amount. The level pitch
 * is kept in step with the pitch data, and chords are then re-sorted. There are two passes over
 * the buffer: every pitch is shifted first, and only then are chords resorted, so each resort
 * works on members that have all been moved.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.EditManager;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/** This will transpose a selection buffer of notes */
public class TranspositionTransform extends NotePropertiesTransform {

	/**
	 * Offset added to each note's pitch data; a double, so it may be negative or fractional.
	 */
	double amount;

	public TranspositionTransform(double a) {
		this.amount = a;
		setName(names[1]+a);
	}

	public void operate(Score score, SelectionBuffer buffer) {
		for(Enumeration e = buffer.elements();e.hasMoreElements();) {
			Note note = (Note)e.nextElement();
			if(!note.isRest()) {
				// The level pitch is set from the updated pitch data, so both move together; for
				// example, pitch 60 with an amount of 2 becomes 62 in both.
				note.setPitchData(note.getPitchData()+amount);
				NoteFactory.setLevelPitch(note, note.getPitchData());
				// Only a one-note selection is sounded, so transposing many notes at once stays
				// silent.
				if(buffer.size() == 1) {EditManager.sound(note);}
			}
		}
		for(Enumeration e = buffer.elements();e.hasMoreElements();) {
			Note note = (Note)e.nextElement();
			// Rests are skipped again; a note is resorted only if it reports being a chord or an
			// interval.
			if(!note.isRest() && (note.isChord() || note.isInterval())) {
				Note.resortChord(note);
			}
		}
	}

	private static final String[] names;

	// Decodes the name strings from the packed table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '6';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 53; break;
					case 1: mask = 63; break;
					case 2: mask = 43; break;
					case 3: mask = 17; break;
					case 4: mask = 13; break;
					case 5: mask = 111; break;
					default: mask = 127; break;
				}
				chars[j] = (char) (chars[j] ^ (12 ^ mask));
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
	public static final String copyright = names[0];
}
