/*
 * Checks PitchSpellerLineOfFifths, which chooses a spelling for a pitch class from the previous
 * spelling. Each FifthsSpelling holds an accidental code, a boolean and a pitch class, and spell
 * returns the candidate nearest the previous one on the line of fifths. The note form of spell
 * writes its choice into the next note's accidental preference and leaves the previous note
 * unchanged.
 */
package com.softsynth.jmsl.score.util;

import static org.junit.Assert.*;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;

import org.junit.Test;

/** PitchSpellerLineOfFifths: each pitch class is spelled nearest the previous spelling on the line of fifths. */
public class PitchSpellerLineOfFifthsTest {
	/**
	 * These are the accidental codes used by the spellings and by the Note setters in these tests.
	 */
	static final int NATURAL = 0, SHARP = 1, FLAT = 2;

	@Test
	public void spellsNearestThePreviousSpelling() {
		PitchSpellerLineOfFifths s = new PitchSpellerLineOfFifths(false);
		assertEquals("Bb after G", new FifthsSpelling(FLAT, false, 10), s.spell(new FifthsSpelling(NATURAL, false, 7), 10));
		assertEquals("C# after F#", new FifthsSpelling(SHARP, false, 1), s.spell(new FifthsSpelling(SHARP, false, 6), 1));
		assertEquals("Db after Gb", new FifthsSpelling(FLAT, false, 1), s.spell(new FifthsSpelling(FLAT, false, 6), 1));
		// Accidental code 3 is none of the three above, so there is no previous position to
		// measure distance from.
		assertEquals("unknown previous: lowest on the line", new FifthsSpelling(FLAT, false, 6),
				s.spell(new FifthsSpelling(3, false, 0), 6));
		// after A#, pitch class 5 is F on the plain line and E# on the extended one
		FifthsSpelling aSharp = new FifthsSpelling(SHARP, false, 10);
		assertEquals(new FifthsSpelling(NATURAL, false, 5), s.spell(aSharp, 5));
		assertEquals(new FifthsSpelling(SHARP, true, 5), new PitchSpellerLineOfFifths(true).spell(aSharp, 5));
	}

	@Test
	public void spellsANoteAfterAnother() {
		Note prev = NoteFactory.makeNote(1.0, 66, 0.5, 0.8); // F#
		prev.setAcc(SHARP);
		Note next = NoteFactory.makeNote(1.0, 73, 0.5, 0.8);
		next.setAccPref(FLAT);
		next.setAltEnharmonicSpelling(true);
		// Pitch 73 is pitch class 1; after an F#, the nearest spelling is C#, so the flat
		// preference and the alternate-spelling flag set above are overwritten.
		new PitchSpellerLineOfFifths().spell(prev, next);
		assertEquals(SHARP, next.getAccPref());
		assertFalse(next.getAltEnharmonicSpelling());
		assertEquals("prev is only read", SHARP, prev.getAcc());
	}
}
