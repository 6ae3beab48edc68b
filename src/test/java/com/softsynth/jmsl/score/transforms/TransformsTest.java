/*
 * Applies the editor's transforms to a one-staff score of four ascending quarter notes that the
 * @Before method also collects into a SelectionBuffer. Each test changes those Note objects in
 * place and reads back their fields. The copy-buffer test uses only strings, but it still passes
 * through the headless skip in @Before.
 */
package com.softsynth.jmsl.score.transforms;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.CopyBuffer;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.awt.GraphicsEnvironment;

import org.junit.Before;
import org.junit.Test;

/** The editor's transforms (Score menu of ScoreFrame) on a selection of a small score. */
@SuppressWarnings("unchecked") // SelectionBuffer and CopyBuffer are raw Vectors
public class TransformsTest {
	/**
	 * JUnit creates a new instance for each test, so these fields and the selection start fresh
	 * every time.
	 */
	Score score;
	Note[] notes = new Note[4];
	SelectionBuffer sel = new SelectionBuffer();

	@Before
	public void fourNotes() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		score = new Score(1, 600, 400);
		score.addMeasure();
		// The pitches are 60, 62, 64 and 66, each one beat long.
		for (int i = 0; i < 4; i++)
			sel.add(notes[i] = score.addNote(1.0, 60 + 2 * i, 0.5, 0.8));
	}

	@Test(timeout = 60000)
	public void transpositionMovesPitchedNotesOnly() {
		// Pitch 0 makes this note a rest; it is added to the selection so the transposition has to
		// skip it.
		Note rest = score.addNote(1.0, 0, 0, 0.8);
		sel.add(rest);
		// Transposing by 5 moves 60 to 65 and 66 to 71.
		new TranspositionTransform(5).operate(score, sel);
		assertEquals(65.0, notes[0].getPitchData(), 0);
		assertEquals(71.0, notes[3].getPitchData(), 0);
		assertEquals("rests stay", 0.0, rest.getPitchData(), 0);
	}

	@Test(timeout = 60000)
	public void slurAndOctavaToggleOverTheSelection() {
		new SlurTransform().operate(score, sel);
		assertTrue(notes[0].getSlurredOut() && notes[2].getSlurredOut());
		assertFalse("the last note ends the slur", notes[3].getSlurredOut());
		// Applying the slur a second time over the same selection clears it again.
		new SlurTransform().operate(score, sel);
		assertFalse(notes[0].getSlurredOut());

		// The selection is mixed because only one note is already 8va; the first pass sets all of
		// them and the second clears all.
		notes[1].set8va(true);
		new OctavaTransform(true).operate(score, sel);
		assertTrue(notes[0].is8va() && notes[1].is8va());
		new OctavaTransform(true).operate(score, sel);
		assertFalse(notes[1].is8va());
	}

	@Test(timeout = 60000)
	public void dotsCycleAndSetTheDuration() {
		// One DotTransform object is reused so that it cycles the dot count: 1 dot gives 1.5, 2
		// dots give 1.75, and a third call returns to 1.0.
		DotTransform cycle = new DotTransform();
		cycle.operate(score, sel);
		assertEquals(1, notes[0].getNumDots());
		assertEquals(1.5, notes[0].getDurationData(), 1e-9);
		cycle.operate(score, sel);
		assertEquals(1.75, notes[0].getDurationData(), 1e-9);
		cycle.operate(score, sel);
		assertEquals(1.0, notes[0].getDurationData(), 1e-9);
		// A fixed count of 1 sets one dot directly, so notes[3], cycled back to 1.0, becomes 1.5.
		new DotTransform(1).operate(score, sel);
		assertEquals(1.5, notes[3].getDurationData(), 1e-9);
	}

	@Test
	public void retrogradeAndZipperReorderCopyBuffers() {
		CopyBuffer a = new CopyBuffer();
		CopyBuffer b = new CopyBuffer();
		CopyBuffer c = new CopyBuffer();
		for (String s : new String[] { "a1", "a2", "a3" })
			a.add(s);
		b.add("b1");
		// Zipper takes items from a and b in turn into c, and once b runs out the rest of a
		// follows.
		new ZipperTransform().operate(a, b, c);
		assertEquals("[a1, b1, a2, a3]", c.toString());
		new RetrogradeTransform().operate(c);
		assertEquals("[a3, a2, b1, a1]", c.toString());
	}
}
