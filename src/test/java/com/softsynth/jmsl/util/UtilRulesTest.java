package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The util rules the editors, envelopes and score writers rest on: interpolators joined into an
 * envelope (as PitchBendEnvelope and AmpBendEnvelope build them), runs of linked elements,
 * tuplet powers of two, Base64, MIDI pitch names and polynomial printing.
 */
public class UtilRulesTest {

	/** Breakpoints (0,0) (1,10) (3,0): a linear rise, then a half-cosine fall. */
	@Test
	public void envelopeOfJoinedInterpolators() {
		MultiInterpolator env = new MultiInterpolator();
		env.addInterpolator(new LinearInterpolator(0, 0, 1, 10), 0, 1);
		env.addInterpolator(new HalfCosineInterpolator(1, 10, 3, 0), 3, 1);   // ends in either order
		assertEquals(2, env.size());
		assertEquals(5.0, env.interp(0.5), 1e-12);
		assertEquals(10.0, env.interp(1), 1e-12);
		assertEquals(5.0, env.interp(2), 1e-12);                              // half-way down
		assertEquals(10 * (1 + Math.cos(Math.PI / 4)) / 2, env.interp(1.5), 1e-12);
		assertEquals(0.0, env.interp(3), 1e-12);
		assertEquals(0.0, env.interp(-2), 1e-12);                             // before: first value
		assertEquals(0.0, env.interp(9), 1e-12);                              // after: last value
		assertEquals(7.0, new LinearInterpolator(4, 7, 4, 9).interp(5), 0);   // one point: its y
		try {
			new MultiInterpolator().interp(0);
			fail("empty");
		} catch (IllegalStateException expected) {
		}
	}

	/** Elements are strings of flags: i = linked in, o = linked out. */
	@Test
	public void runsOfLinkedElements() {
		RunRangeFinder finder = new RunRangeFinder();
		for (String s : new String[] {"io", "i", "", "o", "io", "i", "", "o"})
			finder.addElement(s);
		Vector runs = finder.scan(new RunRangeChecker() {
			public boolean isLinkedOut(Object o) {
				return ((String) o).contains("o");
			}
			public boolean isLinkedIn(Object o) {
				return ((String) o).contains("i");
			}
		});
		assertEquals(3, runs.size());
		RunRange a = (RunRange) runs.get(0), b = (RunRange) runs.get(1), c = (RunRange) runs.get(2);
		assertEquals(0, a.getStartIndex());
		assertEquals(1, a.getEndIndex());
		assertTrue(a.isRunInProgressAtStart());
		assertEquals(3, b.getStartIndex());
		assertEquals(3, b.length());
		assertFalse(b.isRunInProgressAtStart() || b.isRunInProgressAtEnd());
		assertEquals(7, c.getStartIndex());
		assertEquals(7, c.getEndIndex());
		assertTrue(c.isRunInProgressAtEnd());
		assertTrue(c.isValid());
		assertFalse(new RunRange().isValid());
	}

	/** MusicXMLWriter / LilyPondWriter: a tuplet of n is n in the time of 2^k below n. */
	@Test
	public void tupletPowersAndLogs() {
		int[] n = {2, 3, 4, 5, 6, 7, 8, 9};
		int[] k = {0, 1, 1, 2, 2, 2, 2, 3};
		for (int i = 0; i < n.length; i++)
			assertEquals("tuplet " + n[i], k[i], JMSLMath.highestPowerOfTwoLessThan(n[i]));
		assertEquals(3.0, JMSLMath.log(2, 8), 1e-12);
		assertEquals(-2.0, JMSLMath.log(10, 0.01), 1e-12);
	}

	@Test
	public void base64PitchNamesAndPolynomialText() throws Exception {
		assertEquals("Hello, world", new String(Base64.decode("SGVsbG8s\r\nIHdvcmxk".getBytes("US-ASCII")), "UTF-8"));
		// com.softsynth.jmsl.JMSL decodes its marker twice
		assertEquals("ok", new String(Base64.decode(Base64.decode("YjJzPQ==".getBytes())), "UTF-8"));
		MidiPitchNamer namer = new MidiPitchNamer();
		assertEquals("C4", namer.getPitchName(60));
		assertEquals("C#4", namer.getPitchName(61));
		assertEquals("B3", namer.getPitchName(59));
		assertEquals("C-1", namer.getPitchName(0));
		assertEquals("G9", namer.getPitchName(127));
		assertEquals("8.0x^4 - 8.0x^2 + 1.0", new Polynomial(8, 0, -8, 0, 1).toString());
		assertEquals("-1.0x", new Polynomial(-1, 0).toString());
		assertEquals("0.0", new Polynomial(0, 0).toString());
	}
}
