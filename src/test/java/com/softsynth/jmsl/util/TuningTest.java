/*
 * Checks how three tunings turn pitches into frequencies. Equal temperament is checked at A 440
 * and middle C, with getPitch as its inverse, octave stretch and a 13-step division. The table
 * tuning repeats a nine-entry table by octaves around a reference pitch. Ptolemy's tuning gives
 * just ratios over its base, and its demo main must throw from JMSL.licenseSupportsJSyn2.
 */
package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Pitch-to-frequency rules of the tunings (TuningET, TuningTable, PtolemyTuning) as their
 * demos print and play them; the Ptolemy demo stops at the second engine's licence check.
 */
public class TuningTest {
	/**
	 * The frequency ratio of one cent, 2^(1/1200); a one-cent stretch makes an octave 2·CENT wide.
	 */
	static final double CENT = Math.pow(2, 1 / 1200.0);

	@Test
	public void equalTemperament() {
		TuningET et = new TuningET();
		assertEquals(440.0, et.getFrequency(69.0), 1e-9);
		assertEquals(TuningET.MIDDLE_C_FREQ, et.getFrequency(60.0), 1e-9);
		assertEquals(57.0, et.getPitch(220), 1e-9);
		assertEquals(69.5, et.getPitch(et.getFrequency(69.5)), 1e-9);
		// Stretching widens the octave but keeps middle C at MIDDLE_C_FREQ.
		et.setOctaveStretchCents(1);
		assertEquals(2 * CENT, et.getFrequency(72.0) / et.getFrequency(60.0), 1e-12);
		assertEquals(TuningET.MIDDLE_C_FREQ, et.getFrequency(60.0), 1e-9);
		TuningET et13 = new TuningET(13);
		// With 13 steps, pitch 70 lies 70/13 octaves above 8.175 Hz.
		assertEquals(8.175 * Math.pow(2, 70 / 13.0), et13.getFrequency(70), 1e-9);
		// The (step, octave) form equals getFrequency(step + octave·13).
		assertEquals(et13.getFrequency(5 + 2 * 13), et13.getFrequency(5, 2), 1e-9);
	}

	@Test
	public void tableRepeatsByOctavesAroundItsReferencePitch() {
		// Nine frequencies anchored at pitch 50: pitch 50 gives 100, pitch 58 gives 180, pitch 59
		// wraps to entry 0 doubled (200) and pitch 49 is entry 8 halved (90).
		TuningTable dt = new TuningTable(new double[] { 100, 110, 120, 130, 140, 150, 160, 170, 180 }, 50);
		assertEquals(9.0, dt.getStepsPerOctave(), 0.0);
		double[][] expect = { { 50, 100 }, { 58, 180 }, { 59, 200 }, { 49, 90 }, { 41, 50 }, { 40, 45 },
				{ 4, 180 / 64.0 }, { 5, 100 / 32.0 } };
		for (double[] e : expect)
			assertEquals("pitch " + e[0], e[1], dt.getFrequency(e[0]), 1e-9);
		assertEquals(8, dt.getPitchClass(4));
		// Changing entry 0 to 105 moves pitch 59, one octave up, to 210.
		dt.setPitch(0, 105);
		assertEquals(210.0, dt.getFrequency(59), 1e-9);
		try {
			// Index 9 lies past the nine entries.
			dt.setPitch(9, 1.0);
			fail("only 9 steps");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		TuningTable stretched = new TuningTable(); // default table, octaves 5 cents wide
		// In the default table, pitch 60 sits one stretched octave above 274.8 and pitch 40 one
		// below.
		assertEquals(274.8 * 2 * Math.pow(CENT, 5), stretched.getFrequency(60), 1e-9);
		assertEquals(274.8 / 2 / Math.pow(CENT, 5), stretched.getFrequency(40), 1e-9);
	}

	@Test
	public void ptolemyJustRatios() {
		PtolemyTuning p = new PtolemyTuning();
		// Pitch 50 is the base; pitch 61 gives 2, so the octave here spans eleven steps.
		double base = p.getFrequency(50);
		assertEquals(8.175, base, 1e-9);
		assertEquals(1.25, p.getFrequency(53) / base, 1e-9);
		assertEquals(1.5, p.getFrequency(56) / base, 1e-9);
		assertEquals(15.0 / 8, p.getFrequency(60) / base, 1e-9);
		assertEquals(2.0, p.getFrequency(61) / base, 1e-9);
	}

	@Test(timeout = 30000)
	public void ptolemyDemoStopsAtTheLicenceCheck() {
		try {
			// Expected to throw a RuntimeException whose top frame is JMSL.licenseSupportsJSyn2.
			PtolemyTuning.main(new String[0]);
			fail("the second engine device is licence-gated");
		} catch (RuntimeException e) {
			assertEquals("com.softsynth.jmsl.JMSL", e.getStackTrace()[0].getClassName());
			assertEquals("licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
		}
	}
}
