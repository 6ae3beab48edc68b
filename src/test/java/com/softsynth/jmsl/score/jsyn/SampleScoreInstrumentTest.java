/*
 * Tests run the score sample instruments against a running JSyn engine using short sine WAV files
 * written into a temporary folder. Each test plays notes and then reads back the voices held by
 * the instrument's allocator, checking rate, amplitude and release duration. The engine and a
 * SynthClock as JMSL.clock are set up once for the class. Each test writes its own files through
 * ScoreInstrumentXMLTest.wav, so frame counts set the sample lengths: 22050 frames last 0.5 s and
 * 4410 frames last 0.1 s.
 */
package com.softsynth.jmsl.score.jsyn;

import static org.junit.Assert.*;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jsyn.CuePoint;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.util.VoiceAllocator;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The score sample instruments as their demos use them (Sample Banger drums, violin samples at
 * 56..59, a sine tone at 60): which sample and rate each note gets, how long a voice stays taken, the
 * release rule and the crossfaded sustain of TransposingSampleSustainingIns.
 */
public class SampleScoreInstrumentTest {
	/**
	 * These are one equal-tempered semitone either side of 44100 Hz: 44100 / 2^(1/12) is about
	 * 41624.8 and 44100 * 2^(1/12) is about 46722.3, the rates expected when a neighbour sample is
	 * transposed.
	 */
	static final double DOWN = 44100.0 * Math.pow(2.0, -1.0 / 12.0), UP = 44100.0 * Math.pow(2.0, 1.0 / 12.0);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void engine() {
		// This runs once for the class, before any test loads a sample or plays a note.
		Synth.startEngine(0);
		JMSL.clock = new SynthClock();
	}

	/**
	 * Names may hold subfolders, because wav creates parent folders. The returned root uses
	 * forward slashes and ends in one, so instruments can append relative names.
	 */
	String dir(int frames, String... names) throws IOException {
		for (String n : names)
			ScoreInstrumentXMLTest.wav(tmp.getRoot(), n, frames);
		return tmp.getRoot().getPath().replace('\\', '/') + "/";
	}

	/**
	 * The cast requires a VariableRateSampleReader voice. A voice that was never taken comes back
	 * null, and this call would then throw.
	 */
	static double rate(VoiceAllocator a, int n) {
		return ((VariableRateSampleReader) a.getNthVoice(n)).rate.get();
	}

	static final String[] VIOLIN = { "mums/violin_bowed/g3.wav", "mums/violin_bowed/gs3.wav",
			"mums/violin_bowed/a3.wav", "mums/violin_bowed/as3.wav" };

	@Test(timeout = 30000)
	public void simpleInstrumentKeepsAVoiceForTheWholeSample() throws Exception {
		// Each drum file is 22050 frames, which is 0.5 s at 44100 Hz.
		SimpleSamplePlayingInstrument ssp = new SimpleSamplePlayingInstrument(dir(22050, "AlesisKick.wav",
				"AlesisSnare.wav", "AlesisRackTom1.wav", "AlesisRackTom2.wav"));
		ssp.loadSample("AlesisKick.wav", 60);
		ssp.loadSample("AlesisSnare.wav", 61);
		ssp.loadSample("AlesisRackTom1.wav", 62);
		ssp.loadSample("AlesisRackTom2.wav", 63);
		// a 0.5 s sample held 0.1 s keeps its voice for 0.5 s
		assertEquals(10.25, ssp.play(10.0, 1.0, new double[] { 0.25, 60, 0.5, 0.1 }), 1e-9);
		// The snare starts at 10.3, before the kick's voice frees at 10.5, so it takes a second
		// voice; the return value is 10.3 + 0.25.
		assertEquals(10.55, ssp.play(10.3, 1.0, new double[] { 0.25, 61, 0.4, 0.1 }), 1e-9);
		// The tom starts at 10.6, after the kick's voice has freed, so it reuses voice 0. That is
		// why voice 0 then has amplitude 0.3 and no third voice exists.
		ssp.play(10.6, 1.0, new double[] { 0.25, 62, 0.3, 0.1 });
		FixedRateSampleReader v0 = (FixedRateSampleReader) ssp.allocator.getNthVoice(0);
		assertEquals(0.3, v0.amplitude.get(), 0.0);
		assertEquals(0.4, ((FixedRateSampleReader) ssp.allocator.getNthVoice(1)).amplitude.get(), 0.0);
		assertNull(ssp.allocator.getNthVoice(2));
		// no sample at 69: nothing sounds, time still advances
		assertEquals(12.15, ssp.play(11.0, 1.0, new double[] { 1.15, 69, 0.25, 4.0 }), 1e-9);
		assertNull(ssp.allocator.getNthVoice(2));
		assertEquals(0.3, v0.amplitude.get(), 0.0);
	}

	@Test(timeout = 30000)
	public void transposingInstrumentPlaysNeighbourSampleASemitoneAway() throws Exception {
		TransposingSamplePlayingInstrument ins = new TransposingSamplePlayingInstrument(dir(4410, VIOLIN));
		for (int i = 0; i < 4; i++)
			ins.loadSample(VIOLIN[i], 56 + i);
		// Pitch 58 has its own sample at rate 44100. Pitch 55 uses 56 played down (DOWN), and 60
		// uses 59 played up (UP). Pitch 62 is three semitones past 59, so it gets no voice. Each
		// play returns 5.0 + 1.
		double[][] notes = { { 1, 58, .4, .25 }, { 1, 55, .3, .5 }, { 1, 60, .5, .75 }, { 1, 62, .5, .75 } };
		for (double[] n : notes)
			assertEquals(6.0, ins.play(5.0, 1.0, n), 1e-9);
		VoiceAllocator a = (VoiceAllocator) ins.allocator;
		assertEquals(44100.0, rate(a, 0), 1e-6);
		assertEquals(DOWN, rate(a, 1), 1e-6);
		assertEquals(UP, rate(a, 2), 1e-6);
		assertNull("no sample within a semitone of 62", a.getNthVoice(3));
		assertEquals(0.25, ((VariableRateSampleReader) a.getNthVoice(0)).getReleaseDuration1(), 0.0);
	}

	@Test(timeout = 30000)
	public void vibratoInstrumentPlaysOnVibratoVoices() throws Exception {
		TransposingSampleInsVib ins = new TransposingSampleInsVib(dir(4410, VIOLIN));
		for (int i = 0; i < 4; i++)
			ins.loadSample(VIOLIN[i], 56 + i);
		// A vibato setting is given for pitch 59 only, and the note at 59 plays on voice 1.
		ins.setVibratoRateDepth(59, 5.9, 0.04);
		// Pitch 55 has no sample, so it plays the 56 sample a semitone down on a vibato voice.
		ins.play(1.0, 1.0, new double[] { 6.0, 55, 0.3, 5.5 });
		ins.play(1.0, 1.0, new double[] { 6.0, 59, 0.5, 5.5 });
		VoiceAllocator a = (VoiceAllocator) ins.allocator;
		assertTrue(a.getNthVoice(0) instanceof VariableRateSampleReaderVib);
		assertEquals(DOWN, rate(a, 0), 1e-6);
		assertEquals(44100.0, rate(a, 1), 1e-6);
		assertEquals(0.5, ((VariableRateSampleReader) a.getNthVoice(1)).amplitude.get(), 0.0);
	}

	@Test(timeout = 30000)
	public void sustainingInstrumentReleaseAndCrossfadedLoop() throws Exception {
		// Both files last 0.5 s. looped.wav is written now and loaded only later, at pitch 72.
		String d = dir(22050, "sinetone.wav", "looped.wav");
		TransposingSampleSustainingIns ins = new TransposingSampleSustainingIns(d);
		ins.setCrossfadeDuration(0.05);
		ins.loadSample("sinetone.wav", 60);
		// The hold is 0.08 within a 0.1 duration, leaving a 0.02 gap; half of that gives the 0.01
		// s release checked below.
		ins.play(2.0, 1.0, new double[] { 0.1, 60, 0.5, 0.08 });
		ins.play(2.0, 1.0, new double[] { 0.1, 59, 0.5, 0.08 });
		ins.play(2.0, 1.0, new double[] { 2.0, 61, 0.5, 1.5 });
		VoiceAllocator a = (VoiceAllocator) ins.allocator;
		// release takes half the gap to the next note, or 0.25 s when the note overlaps it
		assertEquals(0.01, ((VariableRateSampleReader) a.getNthVoice(0)).getReleaseDuration1(), 1e-9);
		assertEquals(DOWN, rate(a, 1), 1e-6);
		assertEquals(UP, rate(a, 2), 1e-6);
		assertNull("no cue points: no loop readers", ins.loopAllocator.getNthVoice(0));

		// a sample with sustain and release cue points, held longer than it lasts, loops its sustain
		SynthSample looped = SampleLoader.load(d + "looped.wav");
		// At 44100 Hz these frames fall at 0.05 s and 0.4 s. They are added before the instrument
		// loads the file.
		looped.cuePoints.addElement(new CuePoint(2205, 1));
		looped.cuePoints.addElement(new CuePoint(17640, 2));
		ins.loadSample("looped.wav", 72);
		// The note is held 1.5 s against a 0.5 s sample. Two loop readers are taken, and both they
		// and the main voice release over the 0.05 s crossfade.
		ins.play(20.0, 1.0, new double[] { 2.0, 72, 0.5, 1.5 });
		assertNotNull(ins.loopAllocator.getNthVoice(0));
		assertNotNull(ins.loopAllocator.getNthVoice(1));
		assertEquals(0.05, ((VariableRateSampleReader) ins.loopAllocator.getNthVoice(1)).getReleaseDuration1(), 0.0);
		assertEquals(0.05, ((VariableRateSampleReader) a.getNthVoice(0)).getReleaseDuration1(), 0.0);
	}
}
