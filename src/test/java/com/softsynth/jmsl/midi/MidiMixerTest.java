package com.softsynth.jmsl.midi;

import static org.junit.Assert.*;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;

import org.junit.Test;

/**
 * The MidiMixer demo opens the default (JavaSound) MIDI device, which stops at the MIDI licence
 * check; the mixer keeps at least one fader per instrument and drops them on removal.
 */
public class MidiMixerTest {
	@Test(timeout = 30000)
	public void demoStopsAtTheMidiLicenceCheck() throws Exception {
		MidiIO midi = new MidiIOFactory().getMidiIO(null);
		assertTrue(midi instanceof MidiIO_JavaSound);
		try {
			midi.open();
			fail("MIDI is licence-gated");
		} catch (RuntimeException e) {
			assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
			assertEquals("licenseSupportsMidi", e.getStackTrace()[0].getMethodName());
		}
	}

	@Test
	public void fadersFollowInstruments() {
		MidiMixer mixer = new MidiMixer();
		InstrumentAdapter a = new InstrumentAdapter(), b = new InstrumentAdapter();
		assertEquals(1, mixer.addInstrument(a, 0.0, 0.75));
		mixer.addInstrument(b, 0.3333, 0.75);
		assertEquals(0.3333, mixer.getPan(1), 0.0);
		assertArrayEquals(new int[] { 1 }, mixer.getFaderIndexes(b));
		mixer.removeInstrument(a);
		assertEquals(1, mixer.getNumFaders());
		assertSame(b, mixer.getInstrument(0));
		assertNull(mixer.getFaderIndexes(a));
	}
}
