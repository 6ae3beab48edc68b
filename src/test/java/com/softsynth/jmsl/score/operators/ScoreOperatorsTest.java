/*
 * Runs score operators and reporters on small scores built by score(), which skips the test on a
 * headless machine because Score needs AWT. MeasuresWithRestsOperator(true) fills staves that hold
 * only rests, and MeasuresWithRestsOperator(false) then empties those staves again. Each reporter
 * is read through getResultString after operate, and calling operate again replaces that string.
 * durations() turns a track into a short token string that the assertions compare.
 */
package com.softsynth.jmsl.score.operators;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Track;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MeasuresWithRestsOperator and the reporters used before writing a score. */
public class ScoreOperatorsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Score score(int staves) {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		return new Score(staves, 600, 400);
	}

	/**
	 * Gives one token per note, "r" for a rest or "n" for a note, followed by its duration data.
	 * Tokens are joined by spaces, so a 6/8 rest pair reads "r1.5 r1.5" and an empty track gives
	 * "".
	 */
	static String durations(Track t) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < t.size(); i++)
			b.append(t.getNote(i).isRest() ? "r" : "n").append(t.getNote(i).getDurationData()).append(' ');
		return b.toString().trim();
	}

	@Test(timeout = 60000)
	public void restOnlyStavesAreRefilledByDivisionsOrCoreDurations() {
		Score s = score(2);
		s.addMeasure(6, 8);
		s.addMeasure(5, 4);
		s.addMeasure(4, 4);
		s.rewind();
		s.setCurrentStaffNumber(0);
		// A 3-beat note fills the 6/8 bar of staff 0, since six eighths make three quarter beats;
		// this keeps that staff out of the rest refill.
		s.addNote(3, 60, 0.5, 1);
		s.rewind();
		s.setCurrentStaffNumber(1);
		// Pitch 0 with zero velocity adds rests, so staff 1 holds only rests in its first three
		// measures.
		s.addNote(1, 0, 0, 1);
		s.addNote(1, 0, 0, 1);
		s.addNote(1, 0, 0, 1);
		// Expected refill: 6/8 gives two 1.5 rests, 5/4 gives 4 + 1, and the empty 4/4 bar of
		// staff 0 gets one 4.0 rest.
		new MeasuresWithRestsOperator(true).operate(s);
		assertEquals("n3.0", durations(s.getMeasure(0).getStaff(0).getTrack(0)));
		assertEquals("6 = 3 + 3 eighths", "r1.5 r1.5", durations(s.getMeasure(0).getStaff(1).getTrack(0)));
		assertEquals("no division for 5: whole then quarter", "r4.0 r1.0", durations(s.getMeasure(1).getStaff(1).getTrack(0)));
		assertEquals("r4.0", durations(s.getMeasure(2).getStaff(0).getTrack(0)));

		// Run after the refill, the false operator empties staff 0 of measure 1 but keeps the real
		// note in measure 0.
		new MeasuresWithRestsOperator(false).operate(s);
		assertEquals("", durations(s.getMeasure(1).getStaff(0).getTrack(0)));
		assertEquals("n3.0", durations(s.getMeasure(0).getStaff(0).getTrack(0)));
	}

	/** MeasuresWithRestsOperator main reads its lookup file by a hidden name; reading any file stops at the hidden delimiter. */
	@Test
	public void restDivisionLookupFileStopsAtTheHiddenDelimiter() throws Exception {
		// The file holds one space-separated line, and loadRestDivisionLookupFile is expected to
		// throw a NullPointerException on it.
		File f = tmp.newFile("divisions.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("4 2 2\n");
		}
		try {
			new MeasuresWithRestsOperator(true).loadRestDivisionLookupFile(f);
			fail("tokenised without a delimiter");
		} catch (NullPointerException expected) {
		}
	}

	@Test(timeout = 60000)
	public void reportersFindUnbalancedRepeatsAndShortMeasures() {
		Score s = score(1);
		// Three measures of 4/4, indexed 0 to 2.
		s.addMeasures(3, 4, 4);
		// The report names only the unended start, set at index 1, as measure 2, counting from
		// one.
		s.getMeasure(0).setRepeatEnd(true);
		s.getMeasure(1).setRepeatStart(true);
		s.rewind();
		s.setCurrentStaffNumber(0);
		s.addNote(4, 60, 0.5, 1);
		// After rewind, the 4-beat note fills index 0, so this note lands in index 1.
		s.addNote(1, 62, 0.5, 1); // measure 2 holds one beat of four

		UnbalancedRepeatsReporter repeats = new UnbalancedRepeatsReporter();
		repeats.operate(s);
		assertEquals("Unbalanced repeat: the repeat started in measure 2 is never ended\n", repeats.getResultString());
		s.getMeasure(2).setRepeatEnd(true);
		repeats.operate(s);
		assertEquals("All repeats are balanced.", repeats.getResultString());

		DurationReporter durations = new DurationReporter();
		durations.operate(s);
		String r = durations.getResultString();
		// The check needs only the three numbers to appear somewhere in the report, not their
		// order or their place.
		assertTrue(r, r.contains("4.0") && r.contains("1.0") && r.contains("3.0"));

		AccidentalDisagreementsReporter accidentals = new AccidentalDisagreementsReporter();
		accidentals.operate(s); // agreeing accidentals: no report line
		// Pitch 61 is spelled with accidental 1, then with accidental 2, in the same measure.
		s.addNote(1, 61, 0.5, 1).setAcc(1);
		s.addNote(1, 61, 0.5, 1).setAcc(2); // C# then Db in one measure
		try {
			accidentals.operate(s);
			fail("reported with its hidden message");
		} catch (NullPointerException e) {
			boolean inOperate = false;
			// The flag is OR-ed over every frame, so any frame from the reporter class passes the
			// check.
			for (StackTraceElement el : e.getStackTrace())
				inOperate |= el.getClassName().equals(AccidentalDisagreementsReporter.class.getName());
			assertTrue(inOperate);
		}
	}
}
