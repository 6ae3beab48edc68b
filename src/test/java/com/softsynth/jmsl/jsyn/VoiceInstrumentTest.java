/*
 * Exercises first-engine voice instruments on an engine started once for the whole class: opening
 * the device, BVAClassName steal and free timing, and a 13-tone equal-tempered
 * TunedSynthNoteInstrument through on, update and off. It also covers instruments whose voice
 * class name comes out null. assertStopsInBVAClassName is shared with MixerRecorderTest to check
 * that a NullPointerException passed through BVAClassName.setClassName.
 */
package com.softsynth.jmsl.jsyn;

import static org.junit.Assert.*;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.jsyn.circuits.AutopanningSawtooth;
import com.softsynth.jmsl.util.TuningET;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * First-engine voice instruments: BVAClassName steal/free, the 13-TET TunedSynthNoteInstrument
 * demo with on/update/off, and the instruments whose voice class name is a null hidden string
 * (Brass; the 24-TET TransposingSampleSustainingInstrument).
 */
public class VoiceInstrumentTest {
	@BeforeClass
	public static void device() {
		Synth.startEngine(0);
	}

	/** Every first-engine program opens the device: that stops in the licence code of com.softsynth.jmsl.JMSL. */
	@Test(timeout = 30000)
	public void deviceOpenStopsInsideLicenceCheck() {
		try {
			JSynMusicDevice.instance().open();
			fail("the device opened");
		} catch (NullPointerException e) {
			// Only the top frame is checked, so the exception must be raised directly inside a
			// JMSL method.
			assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
		}
	}

	@Test(timeout = 30000)
	public void allocatorStealsAnotherVoiceUntilTheFirstIsFreed() {
		BVAClassName bva = new BVAClassName(8, FilteredSawtoothBL.class.getName());
		assertEquals(1, bva.getNumOutputs());
		int now = Synth.getTickCount();
		// future is one second of ticks ahead; c1 is freed at that time, so a steal one tick
		// earlier finds it still busy and gets another voice, while a steal at future gets c1
		// back.
		int future = (int) (now + Synth.getTickRate());
		SynthCircuit c1 = bva.steal(now);
		bva.free(future, c1);
		SynthCircuit c2 = bva.steal((int) (now + Synth.getTickRate() - 1.0));
		assertTrue(c1 instanceof FilteredSawtoothBL);
		assertNotSame(c1, c2);
		assertSame(c1, bva.steal(future));
	}

	@Test(timeout = 30000)
	public void allocatorRejectsClassesThatMakeNoVoice() {
		// A name that resolves to no class and the plain SynthCircuit class both count as making
		// no voice; the SynthException message must name the class given.
		for (String bad : new String[] { "no.such.Voice", SynthCircuit.class.getName() }) {
			try {
				new BVAClassName(2, bad);
				fail(bad);
			} catch (SynthException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(bad));
			}
		}
	}

	@Test(timeout = 30000)
	public void tunedInstrumentPlays13TETAndUpdatesTheSoundingNote() {
		BVAClassName l = new BVAClassName(8, AutopanningSawtooth.class.getName());
		TunedSynthNoteInstrument fsni = new TunedSynthNoteInstrument(l, new TuningET(13));
		// AutopanningSawtooth voices give the instrument two outputs.
		assertEquals(2, fsni.getNumOutputs());
		JMSLMixerContainer fmc = new JMSLMixerContainer();
		fmc.start();
		fmc.addInstrument(fsni);
		double t = JMSL.now() + 100.0;
		// Dimensions are duration .5, pitch 70, amplitude .5, hold 4; play returns t plus duration
		// .5 times stretch 1.0.
		assertEquals(t + .5, fsni.play(t, 1.0, new double[] { .5, 70, .5, 4 }), 1e-9);
		SynthNote v0 = (SynthNote) l.getNthVoice(0);
		// 13-TET from 8.175 Hz at pitch 0: pitch 70 lies 70/13 ≈ 5.385 octaves up, about 341.5 Hz.
		assertEquals(8.175 * Math.pow(2, 70 / 13.0), v0.frequency.get(), 1e-9);
		// voice 0 is free again after its hold time
		double[] d = { .5, 79.4, .4, 4 };
		assertSame(v0, fsni.on(t + 4, 1.0, d));
		d[1] = 82;
		d[2] = .3;
		// update retunes the voice that is already sounding, to pitch 82 and amplitude .3, without
		// taking a new voice.
		fsni.update(t + 5, 1.0, d);
		assertEquals(8.175 * Math.pow(2, 82 / 13.0), v0.frequency.get(), 1e-9);
		assertEquals(.3, v0.amplitude.get(), 0.0);
		assertSame(v0, fsni.off(t + 6, 1.0, d));
		// A steal at the native time of the off returns v0, which shows that off freed the voice
		// at t + 6.
		assertSame(v0, l.steal((int) JMSL.clock.timeToNative(t + 6)));
	}

	@Test(timeout = 30000)
	public void voiceClassNameFromHiddenStringsIsNull() {
		try {
			new Brass(1, 5.0);
			fail("Brass voice class name is a hidden string");
		} catch (NullPointerException e) {
			assertStopsInBVAClassName(e);
		}
		// The instrument is built only after a 40960-frame sample at pitch 60 is added; the null
		// name surfaces in buildFromAttributes, not in construction.
		TransposingSampleSustainingInstrument mfi = new TransposingSampleSustainingInstrument("tssi");
		mfi.addSamplePitch(new SynthSample(40960), 60);
		mfi.setCrossfadeDuration(.05);
		try {
			mfi.buildFromAttributes();
			fail("sample reader class name is a hidden string");
		} catch (NullPointerException e) {
			assertStopsInBVAClassName(e);
		}
	}

	/**
	 * Scans the whole trace, since the exception can be thrown below setClassName; it requires a
	 * frame in BVAClassName whose method is setClassName.
	 */
	static void assertStopsInBVAClassName(Throwable e) {
		StackTraceElement[] st = e.getStackTrace();
		boolean seen = false;
		for (StackTraceElement s : st)
			seen |= s.getClassName().equals(BVAClassName.class.getName()) && s.getMethodName().equals("setClassName");
		assertTrue(seen);
	}
}
