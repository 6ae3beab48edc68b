package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/** Transpose all grace notes attached to notes in the buffer by some offset,
optionally transposing the notes themselves first. */
public class TransposeGraceNotesTransform extends NotePropertiesTransform {

	private double amount;
	private boolean transposeFirst=false;
	
	/** Pass in amount to transpose the grace notes by and true if you want to
	 *  also transpose the notes themselves first, and false otherwise. */
	public TransposeGraceNotesTransform(double amt, boolean after) {
		this.amount = amt;
		this.transposeFirst = after;
		if (!transposeFirst) {
			setName(names[0]+amt);
		} else {
			setName(names[1]+amt);
		}
	}

	public void operate(Score score, SelectionBuffer selection) {
		if(transposeFirst) {
			new TranspositionTransform(amount).operate(score,selection);
		}
		for(Enumeration e = selection.elements();e.hasMoreElements();) {
			Note note = (Note)e.nextElement();
			for (Enumeration e2 = note.getGraceNotes().elements();e2.hasMoreElements();) {
				Note gn = (Note)e2.nextElement();
				gn.setPitchData(gn.getPitchData() + amount);
				NoteFactory.setLevelPitch(gn, gn.getPitchData());
				if (gn.isChord()) {
					for (int i=0; i < gn.getIntervals().size(); i++) {
						Note gni = (Note)gn.getIntervals().elementAt(i);
						gni.setPitchData(gni.getPitchData() + amount);
						NoteFactory.setLevelPitch(gni, gni.getPitchData());
					}
				}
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
		char segmentLength = '\u0019';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 52; break;
					case 1: mask = 54; break;
					case 2: mask = 125; break;
					case 3: mask = 104; break;
					case 4: mask = 16; break;
					case 5: mask = 123; break;
					default: mask = 32; break;
				}
				chars[j] = (char) (chars[j] ^ (40 ^ mask));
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
}
