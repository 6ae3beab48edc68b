/*
 * Checks beam grouping. BeamGroup rejects groups that do not add up to the measure, and
 * BeamGroupCollection keeps one group per time signature. BeamGrouper and AutoBeamer set each
 * note's beamed-out flag. The track helper builds a one-measure score, and the beams helper reads
 * the flags back as a string, so each expectation lists the beamedOut values in note order. The
 * display tests set the Swing view factory before building a Score and are skipped on a headless
 * machine.
 */
package com.softsynth.jmsl.score.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import org.junit.Test;

/** Beam groups per time signature, BeamGrouper (6/8 as 2+1+3) and AutoBeamer (by beat, not over rests). */
public class BeamingTest {
	@Test
	public void beamGroupsMustFillTheMeasureAndAreKeptPerTimeSignature() {
		try {
			// 2+2+2 adds up to six eighths, one short of the seven in 7/8, so the constructor must
			// throw.
			new BeamGroup(new TimeSignature(7, 8), new int[] { 2, 2, 2 });
			fail("groups of 6 accepted for 7/8");
		} catch (RuntimeException expected) {
		}
		BeamGroupCollection c = new BeamGroupCollection();
		c.addBeamGroup(new TimeSignature(7, 8), 2, 3, 2);
		c.addBeamGroup(new TimeSignature(7, 8), 2, 2, 3); // replaces
		c.addBeamGroup(new TimeSignature(7, 4), 2, 2, 3);
		// The count is two, not three, because the second 7/8 add took the place of the first,
		// while 7/4 is a separate key.
		assertEquals(2, c.size());
		assertArrayEquals(new int[] { 2, 2, 3 }, c.getBeamGroup(new TimeSignature(7, 8)).getGroups());
		c.remove(new TimeSignature(7, 8));
		assertNull(c.getBeamGroup(new TimeSignature(7, 8)));
		assertNotNull(c.getBeamGroup(new TimeSignature(7, 4)));
	}

	static Track track(int num, int den, double[] durs, double[] pitches) {
		Score s = new Score(1, 600, 400);
		s.addMeasure(num, den);
		for (int i = 0; i < durs.length; i++)
			s.addNote(durs[i], pitches[i], pitches[i] == 0 ? 0 : 0.5, 0.4);
		// Notes from addNote go into measure 0, staff 0, track 0 of the one-staff score.
		return s.getMeasure(0).getStaff(0).getTrack(0);
	}

	static String beams(Track t) {
		boolean[] b = new boolean[t.size()];
		for (int i = 0; i < b.length; i++)
			b[i] = t.getNote(i).getBeamedOut();
		return Arrays.toString(b);
	}

	@Test(timeout = 60000)
	public void beamGrouperBeamsByItsGroupsOrFallsBackToBeats() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		double[] eighths = { 0.5, 0.5, 0.5, 0.5, 0.5, 0.5 };
		double[] pitches = { 60, 62, 64, 65, 67, 69 };
		BeamGroupCollection groups = new BeamGroupCollection();
		groups.addBeamGroup(new BeamGroup(new TimeSignature(6, 8), new int[] { 2, 1, 3 }));
		Track t = track(6, 8, eighths, pitches);
		new BeamGrouper(t, groups).beam();
		// With groups 2+1+3 of six eighths, notes 0-1 form a group (0 beams out), note 2 stands
		// alone, and notes 3-5 form a group (3 and 4 beam out, 5 closes it).
		assertEquals("[true, false, false, true, true, false]", beams(t));
		// 3/4 has no group: the AutoBeamer beams the eighths by quarter-note beat
		t = track(3, 4, eighths, pitches);
		new BeamGrouper(t, groups).beam();
		// The quarter-beat pairs are 0-1, 2-3 and 4-5, so every even index beams out.
		assertEquals("[true, false, true, false, true, false]", beams(t));
	}

	@Test(timeout = 60000)
	public void beamGrouperWithoutGroupsAutoBeams() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		Track t = track(3, 4, new double[] { 0.5, 0.5, 0.5, 0.5, 0.5, 0.5 }, new double[] { 60, 62, 64, 65, 67, 69 });
		// Built with a boolean instead of a collection, the grouper still beams the 3/4 eighths in
		// quarter-beat pairs.
		new BeamGrouper(t, true).beam();
		assertEquals("[true, false, true, false, true, false]", beams(t));
	}

	@Test(timeout = 60000)
	public void autoBeamerBeamsEachBeatButNotIntoRests() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		Track t = track(4, 4, new double[] { 0.5, 0.5, 0.5, 0.5, 0.25, 0.25, 0.5, 1 },
				new double[] { 60, 62, 0, 64, 65, 67, 69, 71 });
		// Note 7 is the last note, a quarter, and is set beamed out beforehand; the expected
		// string shows that autobeam clears it.
		t.getNote(7).setBeamedOut(true);
		new AutoBeamer(t).autobeam();
		// In beat 1, notes 0-1 are beamed. In beat 2, note 2 is a rest, so neither 2 nor 3 beams
		// out. In beat 3, sixteenths 4 and 5 and eighth 6 share one beam. The quarter in beat 4
		// stays unbeamed.
		assertEquals("[true, false, false, false, true, true, false, false]", beams(t));
		t.getNote(2).setBeamedOut(true);
		// With false, the preset beam on the rest at index 2 stays, and the other flags come out
		// as before.
		new AutoBeamer(t, false).autobeam();
		assertEquals("rests keep their beams", "[true, false, true, false, true, true, false, false]", beams(t));
	}
}
