package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.Synth;
import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jmsl.util.TuningET;
import com.softsynth.jsyn.CuePoint;
import com.softsynth.jsyn.SynthChannelData;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthSampleQueue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jsyn TransposingSamplePlayingInstrument demo (square-wave sample with two cue points at
 * pitch 60) transposes to other pitches by rate, through the instrument's tuning when it has one, and
 * queues a long note's sample segments in order.
 * SampleInstrumentKeyMapPanel: the key-map panel lists the instrument's samples and rebuilds the instrument from them.
 */
public class SampleInstrumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The demo's instrument: its 40960-frame square wave at pitch 60, sustain loop 10..1000, release from 1000. */
	static TransposingSamplePlayingInstrument square() {
		short[] raw = new short[1024 * 10 * 4];
		short sign = 1;
		for (int i = 0; i < raw.length; i++) {
			if (i % 250 == 0)
				sign *= -1;
			raw[i] = (short) (sign * 32000);
		}
		TransposingSamplePlayingInstrument ins = new TransposingSamplePlayingInstrument("square");
		Synth.startEngine(0);
		SynthSample sample = new SynthSample(raw.length);
		sample.write(raw);
		sample.cuePoints = new Vector();
		sample.cuePoints.addElement(new CuePoint(10, 1));
		sample.cuePoints.addElement(new CuePoint(1000, 2));
		ins.addSamplePitch(sample, 60);
		ins.buildFromAttributes();
		return ins;
	}

	@Test(timeout = 30000)
	public void transposesTheNearestSampleByRate() {
		TransposingSamplePlayingInstrument ins = square();
		double t = JMSL.now();
		VariableRateSampleReader sr = (VariableRateSampleReader) ins.on(t, 1.0, new double[] { 1.0, 56.0, .5, 10.0 });
		assertEquals(44100 * Math.pow(2, -4 / 12.0), sr.rate.get(), 1e-6); // 35002
		assertEquals(.5, sr.amplitude.get(), 0.0);
		sr = (VariableRateSampleReader) ins.on(t, 1.0, new double[] { 1.0, 60.5, .5, 10.0 });
		assertEquals(44100 * Math.pow(2, .5 / 12.0), sr.rate.get(), 1e-6);
		ins.setTuning(new TuningET(24));
		assertEquals(t + 2.0, ins.play(t, 2.0, new double[] { 1.0, 58.0, .5, .5 }), 1e-9);
		sr = (VariableRateSampleReader) ins.allocator.getNthVoice(2);
		assertEquals(44100 * Math.pow(2, -2 / 24.0), sr.rate.get(), 1e-6);
		assertNull("rest", ins.on(t, 1.0, new double[] { 1.0, 0.0, .5, 1.0 }));
	}

	/** A note longer than the sample plays the attack, repeats the sustain loop, then the release once at the end. */
	@Test(timeout = 30000)
	public void longNoteQueuesTheReleaseOnceAfterTheSustainRepeats() {
		TransposingSamplePlayingInstrument ins = square();
		double t = JMSL.now();
		ins.play(t, 1.0, new double[] { 1.0, 60.0, .5, .5 }); // makes the voice
		ins.allocator.setMaxVoices(1); // so the next note gets that same voice
		VariableRateSampleReader sr = (VariableRateSampleReader) ins.allocator.getNthVoice(0);
		final List<String> queued = new ArrayList<String>();
		sr.samplePort = new SynthSampleQueue("samplePort") {
			public void queue(int time, SynthChannelData data, int startFrame, int numFrames) {
				queued.add(startFrame + "+" + numFrames);
			}
		};
		// 1 s: the 0.906 s release leaves room for 4 repeats of the 991-frame sustain loop
		ins.play(t + 10.0, 1.0, new double[] { 1.0, 60.0, .5, 1.0 });
		assertEquals(Arrays.asList("0+10", "10+991", "10+991", "10+991", "10+991", "1000+39960"), queued);
	}

	static void wav(File f, int frames) throws Exception {
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * frames]),
				new AudioFormat(44100f, 16, 1, true, false), frames), AudioFileFormat.Type.WAVE, f);
	}

	@Test(timeout = 30000)
	public void keyMapPanelRebuildsTheInstrumentFromItsKeyMaps() throws Exception {
		ViewFactory saved = JMSL.getViewFactory();
		JMSL.setViewFactory(new ViewFactorySwing());
		try {
			wav(new File(tmp.getRoot(), "c4.wav"), 300);
			wav(new File(tmp.getRoot(), "e4.wav"), 500);
			SimpleSamplePlayingInstrument ins = new SimpleSamplePlayingInstrument("mapped");
			ins.setDirectory(tmp.getRoot());
			// names as the panel stores them: relative to the directory, with a leading separator
			ins.addSamplePitch(File.separator + "c4.wav", 60);
			ins.addSamplePitch(File.separator + "e4.wav", 64);
			Synth.startEngine(0);
			ins.buildFromAttributes();
			SampleInstrumentMapperPanel panel = new SampleInstrumentMapperPanel(null, ins);
			ins.clear();
			panel.handleBuildInstrument();
			assertArrayEquals(new double[] { 60, 64 }, ins.getPitches(), 0.0);
			assertEquals(File.separator + "e4.wav", ins.getSampleFilename(64));
			assertEquals(500, ins.getSynthSample(64).getNumFrames());
			assertEquals(100.0, ins.play(99.0, 1.0, new double[] { 1.0, 60, .5, 1.0 }), 1e-9);
			assertNotNull(ins.allocator.getNthVoice(0));
			panel.term();
		} finally {
			JMSL.setViewFactory(saved);
		}
	}

	/** SampleInstrumentKeyMapPanel: a chosen file that cannot be read leaves the panel on its loaded sample and
	 *  tells the user in an alert. */
	@Test(timeout = 20000)
	public void keyMapPanelKeepsItsSampleWhenTheChosenFileCannotBeRead() throws Exception {
		org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		ViewFactory saved = JMSL.getViewFactory();
		JMSL.setViewFactory(new ViewFactorySwing());
		wav(new File(tmp.getRoot(), "good.wav"), 300);
		File bad = tmp.newFile("bad.wav");
		java.nio.file.Files.write(bad.toPath(), "not audio".getBytes());
		com.softsynth.jmsl.view.FileDialogUser user = new com.softsynth.jmsl.view.FileDialogUser(bad);
		user.start();
		try {
			SimpleSamplePlayingInstrument ins = new SimpleSamplePlayingInstrument("mapped");
			ins.setDirectory(tmp.getRoot());
			SampleInstrumentKeyMapPanel panel = new SampleInstrumentKeyMapPanel(null, ins, null, null, 60);
			panel.setSampleName(File.separator + "good.wav");
			java.awt.Component choose = ((java.awt.Container) panel.getComponent()).getComponent(3);
			panel.actionPerformed(new java.awt.event.ActionEvent(choose, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			assertEquals(File.separator + "good.wav", panel.getSampleName());
			assertTrue("no alert", user.alerted);
		} finally {
			user.interrupt();
			JMSL.setViewFactory(saved);
			for (java.awt.Frame f : java.awt.Frame.getFrames()) f.dispose();
		}
	}
}
