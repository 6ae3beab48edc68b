/*
 * Tests build the instrument-definition classes on top of generated sample folders and check the
 * pitch table each one loads. They also pin where saving and window creation stop. A shared engine
 * and SynthClock are set up once. The static wav writer creates the tiny 16-bit files, and it is
 * also used by SampleScoreInstrumentTest. firstProjectFrame finds the first project frame of a
 * stack trace, so the location of the XML save failure can be checked.
 */
package com.softsynth.jmsl.score.jsyn;

import static org.junit.Assert.*;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.Synth;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The instrument-definition programs (AlesisDrumMachine, SampledSynthBrass, Metronome, K1mBass,
 * K1mGuitar, K1mBowedString) start the engine, load their fixed sample lists from a sample folder and
 * save the instrument with SimpleXMLSaver, which stops on a null entry of BeanInspector's hidden
 * labels. JSynOrchestra stops at its CPU-load window when headless.
 */
public class ScoreInstrumentXMLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void engine() {
		// Samples load into the engine, so it runs before any test builds an instrument.
		Synth.startEngine(0);
		JMSL.clock = new SynthClock();
	}

	/** Writes a short mono 16-bit 44100 Hz sine file at dir/name. */
	static void wav(File dir, String name, int frames) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// Two bytes per 16-bit mono frame.
		byte[] b = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			// A 440 Hz sine with peak 8000, well inside the signed 16-bit range.
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			// The low byte goes first, which matches the little-endian format below (bigEndian
			// false).
			b[2 * i] = (byte) s;
			b[2 * i + 1] = (byte) (s >> 8);
		}
		// 44100 Hz, 16 bits, one channel, signed, little-endian.
		AudioFormat fmt = new AudioFormat(44100f, 16, 1, true, false);
		// The stream length is given in frames, so the written file holds exactly frames samples.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, frames),
				AudioFileFormat.Type.WAVE, f);
	}

	/**
	 * Every file is 200 frames, about 4.5 ms. Called with no names, this only returns the root
	 * path.
	 */
	String dir(String... names) throws IOException {
		for (String n : names)
			wav(tmp.getRoot(), n, 200);
		return tmp.getRoot().getPath().replace('\\', '/') + "/";
	}

	/**
	 * The failure message shows the pitches actually loaded.
	 */
	static void assertPitches(SimpleSamplePlayingInstrument ins, double... pitches) {
		assertTrue(Arrays.toString(ins.getPitches()), Arrays.equals(pitches, ins.getPitches()));
	}

	@Test(timeout = 30000)
	public void drumMachineLoadsItsKitThenStopsAtXMLSave() throws Exception {
		String[] kit = { "Kick", "Snare", "FloorTom", "RackTom2", "RackTom1", "ClosedHihat", "HalfOpenHihat",
				"Ride", "Crash" };
		String[] files = new String[kit.length];
		for (int i = 0; i < kit.length; i++)
			files[i] = "hr16/Alesis" + kit[i] + ".wav";
		AlesisDrumMachine ins = new AlesisDrumMachine(dir(files));
		ins.buildFromAttributes();
		// The pitch table starts at 62, and the kick is the file that sits at 62.
		assertPitches(ins, 62, 69, 72, 74, 76, 79, 81, 83, 84);
		assertEquals("hr16/AlesisKick.wav", ins.getSampleFilename(62));
		// synthSamples is indexed by pitch, so index 84 is the crash.
		assertEquals(200, ins.synthSamples[84].getNumFrames());
		assertTrue(ins.getName().startsWith("Alesis HR 16_"));
		try {
			new SimpleXMLSaver(ins, "jmslscoreinstrument");
			fail("SimpleXMLSaver should stop on BeanInspector's null label");
		} catch (NullPointerException e) {
			// The first com.softsynth frame, skipping JDK frames, shows where the save failed.
			assertEquals("com.softsynth.jmsl.util.BeanInspector", firstProjectFrame(e).getClassName());
		}
	}

	@Test(timeout = 30000)
	public void transposingInstrumentsLoadTheirSampleLists() throws Exception {
		SampledSynthBrass brass = new SampledSynthBrass(dir("fmbrass/br10.wav", "fmbrass/br11.wav",
				"fmbrass/br12.wav"));
		brass.buildFromAttributes();
		assertPitches(brass, 60, 63, 66);
		assertNotNull(brass.sampleRegioners[66]);

		// Bass and guitar have 17 samples each and the bowed string has 23, spaced three semitones
		// apart. Bass and bow start at 37 and guitar at 52, so the bow's top pitch is 37 + 3 * 22
		// = 103.
		String[] bass = new String[17], gtr = new String[17], bow = new String[23];
		double[] pb = new double[17], pg = new double[17], pw = new double[23];
		for (int i = 0; i < 23; i++) {
			if (i < 17) {
				pb[i] = 37 + 3 * i;
				bass[i] = "kawai_k1m/bass/bass" + (int) pb[i] + ".wav";
				pg[i] = 52 + 3 * i;
				gtr[i] = "kawai_k1m/guitar/gtr" + (int) pg[i] + ".wav";
			}
			pw[i] = 37 + 3 * i;
			bow[i] = "kawai_k1m/bowedstring/bow" + (int) pw[i] + ".wav";
		}
		dir(bass);
		dir(gtr);
		dir(bow);
		// The files were written by the three calls above; dir() with no names just gives the
		// folder.
		K1mBass b = new K1mBass(dir());
		b.buildFromAttributes();
		assertPitches(b, pb);
		K1mGuitar g = new K1mGuitar(dir());
		g.buildFromAttributes();
		assertPitches(g, pg);
		K1mBowedString w = new K1mBowedString(dir());
		w.buildFromAttributes();
		assertPitches(w, pw);
		assertNotNull(w.sampleRegioners[103]);
	}

	/** A file that is no audio: the drum machine stops with an unchecked error, the metronome keeps what it loaded. */
	@Test(timeout = 30000)
	public void unreadableSampleFile() throws Exception {
		String d = dir("AlesisHalfOpenHihat.wav");
		// Two names get text content instead of audio, and only AlesisHalfOpenHihat.wav is a real
		// sound file.
		for (String bad : new String[] { "hr16/AlesisKick.wav", "AlesisClosedHihat.wav" }) {
			File f = new File(tmp.getRoot(), bad);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write("not a sound file".getBytes());
			out.close();
		}
		try {
			new AlesisDrumMachine(d).loadSamples();
			fail("a bad kick sample must stop the drum machine");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("AlesisDrumMachine IOError"));
		}
		Metronome m = new Metronome(d);
		m.buildFromAttributes();
		// The metronome ends up with no pitches loaded.
		assertEquals(0, m.getPitches().length);
	}

	@Test(timeout = 30000)
	public void jsynOrchestraStopsAtItsWindowWhenHeadless() {
		// Runs only headless, where the window cannot open.
		Assume.assumeTrue(GraphicsEnvironment.isHeadless());
		// Clearing the static frame makes the constructor try to build the window again.
		JSynOrchestra.usageFrame = null;
		try {
			new JSynOrchestra();
			fail("the CPU-load window cannot open headless");
		} catch (HeadlessException e) {
			// The engine is open and the clock is set before the window fails.
			assertTrue(Synth.openCount > 0);
			assertTrue(JMSL.clock instanceof SynthClock);
		}
	}

	/**
	 * Returns null when no frame belongs to a com.softsynth class.
	 */
	static StackTraceElement firstProjectFrame(Throwable t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().startsWith("com.softsynth."))
				return e;
		return null;
	}
}
