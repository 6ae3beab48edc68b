package com.softsynth.jmsl.score.jsyn;

import static org.junit.Assert.*;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthSample;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * score.jsyn.WAVRecorderPanel: RECORD then STOP writes a WAV whose header sizes are patched, so it reads back
 * with the recorded length and data. The panel is made of AWT buttons, so it is built only where a
 * display exists (it is never shown).
 */
public class WAVRecorderPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void recordThenStopWritesAReadableWAV() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Synth.startEngine(0);
		File f = new File(tmp.getRoot(), "sustain_out.wav");
		WAVRecorderPanel wp = new WAVRecorderPanel();
		wp.buildWAVRecorder(f.getPath(), 1);
		wp.getInput().set(0.5);
		long t0 = System.nanoTime();
		wp.handleRecord();
		Thread.sleep(300);
		wp.handleStop();
		double seconds = (System.nanoTime() - t0) / 1e9;
		wp.handleStop(); // a second STOP does nothing
		SynthSample s = new SynthSample();
		FileInputStream in = new FileInputStream(f);
		s.load(in);
		in.close();
		assertEquals(1, s.getNumChannels());
		assertEquals(44100.0, s.getSampleRate(), 0.0);
		assertEquals(seconds * 44100, s.getNumFrames(), 0.1 * 44100);
		assertEquals(44 + 2 * s.getNumFrames(), f.length());
	}

	/** After STOP the file is closed: RECORD is offered again only once a new file is built. */
	@Test(timeout = 30000)
	public void recordIsOfferedAgainOnlyForANewFile() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Synth.startEngine(0);
		WAVRecorderPanel wp = new WAVRecorderPanel();
		wp.buildWAVRecorder(new File(tmp.getRoot(), "a.wav").getPath(), 1);
		wp.handleRecord();
		wp.handleStop();
		assertFalse(wp.recordButton.isEnabled());
		wp.buildWAVRecorder(new File(tmp.getRoot(), "b.wav").getPath(), 1);
		assertTrue(wp.recordButton.isEnabled());
	}
}
