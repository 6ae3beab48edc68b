/*
 * Checks JSynMixer fader bookkeeping and the Swing WAV recorder panel with a started engine and a
 * Swing view factory. Before each test, swing() saves the current view factory, installs a Swing
 * one and starts the engine. After each test, restore() puts the saved factory back. The temporary
 * folder supplies the recorder's WAV path. The mixer test reuses VoiceInstrumentTest's stack-trace
 * helper.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.Synth;
import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.circuits.AutopanningSawtooth;
import com.softsynth.jmsl.score.jsyn.JSynInsFromClassName;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JSynMixer fader bookkeeping as its demo uses it (one fader per instrument output, pan/amp,
 * solo, removing an instrument); its demo's second instrument has a hidden (null) voice class name.
 * jsyn.WAVRecorderPanel: the Swing WAV recorder panel stops on its null file-mode string.
 */
public class MixerRecorderTest {
	static final String SAW = "com.softsynth.jsyn.circuits.FilteredSawtoothBL";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Saved in swing() so that restore() can hand later tests the factory they had before.
	 */
	ViewFactory saved;

	@Before
	public void swing() {
		saved = JMSL.getViewFactory();
		JMSL.setViewFactory(new ViewFactorySwing());
		Synth.startEngine(0);
	}

	@After
	public void restore() {
		JMSL.setViewFactory(saved);
	}

	@Test(timeout = 30000)
	public void mixerKeepsOneFaderPerOutput() {
		JSynInsFromClassName ins1 = new JSynInsFromClassName(4, SAW);
		JSynInsFromClassName ins2 = new JSynInsFromClassName(4, AutopanningSawtooth.class.getName());
		JSynMixer mixer = new JSynMixer();
		// ins1 takes fader 0; ins2's two outputs take faders 1 and 2, and the pan 0.2 given when
		// adding it shows on fader 2.
		assertEquals(1, mixer.addInstrument(ins1));
		assertEquals(2, mixer.addInstrument(ins2, 0.2, 0.8));
		mixer.start();
		assertArrayEquals(new int[] { 1, 2 }, mixer.getFaderIndexes(ins2));
		assertEquals(0.2, mixer.getPan(2), 0.0);
		mixer.panAmpChange(0, 0.9, 0.3);
		assertEquals(0.9, mixer.getPan(0), 0.0);
		assertEquals(0.3, mixer.getAmp(0), 0.0);
		mixer.soloChange(1, true);
		assertTrue(mixer.getFaderSolo(1));
		assertFalse(mixer.getFaderSolo(0));
		// Removing ins2 drops both of its faders, leaving only ins1's fader 0, so the count is 1.
		mixer.removeInstrument(ins2);
		assertEquals(1, mixer.getNumFaders());
		assertSame(ins1, mixer.getInstrument(0));
		assertNull(mixer.getFaderIndexes(ins2));
		try {
			new JSynInsFromClassName(4, null); // the demo's second voice class is a hidden string
			fail();
		} catch (NullPointerException e) {
			// The trace must pass through BVAClassName.setClassName, so the null name reaches the
			// voice allocator.
			VoiceInstrumentTest.assertStopsInBVAClassName(e);
		}
	}

	@Test(timeout = 30000)
	public void recorderPanelStopsOnNullFileMode() throws Exception {
		WAVRecorderPanel recorderPanel = new WAVRecorderPanel();
		try {
			recorderPanel.buildWAVRecorder(new File(tmp.getRoot(), "test.wav").getPath(), 2);
			fail("the RandomAccessFile mode is a hidden string");
		} catch (NullPointerException e) {
			// Any frame in RandomAccessFile counts, so the exception must come from opening the
			// file itself.
			boolean seen = false;
			for (StackTraceElement s : e.getStackTrace())
				seen |= s.getClassName().equals("java.io.RandomAccessFile");
			assertTrue(seen);
		}
	}
}
