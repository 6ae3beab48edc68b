/*
 * Tests the second-engine sample instruments on WAV files written into a temporary folder. wav()
 * writes a per-channel sawtooth so that sample values can be predicted. SampleLoader is checked
 * for caching, listener calls and the contents of a cross-faded loop. instrument() builds one
 * SamplePlayingInstrument shared by the model and voice tests. The other tests cover a single
 * sample voice's wiring and the key-map panel when it is given an unreadable file. The loader
 * cache and the JMSL file-loader listeners are reached through static calls, so listeners are
 * removed in finally.
 */
package com.softsynth.jmsl.jsyn2;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.belsavo.data.AudioSample;
import com.belsavo.data.FloatSample;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.UnitVoice;
import com.belsavo.unitgen.VariableRateStereoReader;
import com.softsynth.jmsl.FileLoaderListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn2.unitvoices.VariableRateReaderUnitVoice;

/** com.softsynth.jmsl.jsyn2 sample instruments: sample loading, cross-faded loops, pitch-mapped samples and sample voices, on WAV files
 *  written by the test. */
public class SamplePlayingInstrumentTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so file names can repeat
     * across tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a 16-bit 44.1 kHz WAV: frame i, channel c holds a sawtooth (i % 100) scaled per channel. */
    private File wav(String name, int frames, int channels) throws Exception {
        // Two bytes per sample, interleaved by channel; k walks the buffer in step with frame i
        // and channel c.
        byte[] bytes = new byte[frames * channels * 2];
        for (int i = 0, k = 0; i < frames; i++)
            for (int c = 0; c < channels; c++, k += 2) {
                // Example: frame 37 on channel 0 gives 37 * 200 = 7400, and channel 1 doubles each
                // value.
                short v = (short) ((i % 100) * 200 * (c + 1));
                // Low byte first, matching the little-endian format declared below.
                bytes[k] = (byte) v;
                bytes[k + 1] = (byte) (v >> 8);
            }
        // Signed 16-bit PCM at 44.1 kHz, with bigEndian false to match the byte order written
        // above.
        AudioFormat format = new AudioFormat(44100f, 16, channels, true, false);
        File f = tmp.newFile(name);
        // The stream length is given in frames, so the file holds exactly frames * channels
        // samples.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, frames),
                AudioFileFormat.Type.WAVE, f);
        return f;
    }

    /**
     * Skips java.* frames so that an exception thrown inside a JDK call is put on the program
     * method that made it; returns null if every frame is java.*.
     */
    private static StackTraceElement firstOwnFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    /** Both sample-instrument mains start with a sample file or folder name from their hidden string tables. */
    @Test(timeout = 20000)
    public void mainsStopAtHiddenSampleNames() {
        try {
            SampleLoader.main(new String[0]);
            fail();
        } catch (NullPointerException e) {
            // SampleLoader's own main must be the first non-JDK frame.
            assertEquals("main", firstOwnFrame(e).getMethodName());
            assertEquals(SampleLoader.class.getName(), firstOwnFrame(e).getClassName());
        }
        try {
            PitchMappedSamplesModel.main(new String[0]);
            fail();
        } catch (NullPointerException e) {
            assertEquals(PitchMappedSamplesModel.class.getName(), firstOwnFrame(e).getClassName());
        }
    }

    /** SampleLoader.main's steps: load (cached per path, listeners told) and build a loop whose
     *  start fades in from the frames after the loop end. */
    @Test(timeout = 20000)
    public void loadCachesAndCrossFadesLoop() throws Exception {
        File f = wav("saw.wav", 5000, 1);
        final List<String> told = new ArrayList<String>();
        // Each load should log one "loading <path>" entry and one "done" entry.
        FileLoaderListener listener = new FileLoaderListener() {
            public void fileLoading(String path) { told.add("loading " + path); }
            public void fileDoneLoading(String path) { told.add("done"); }
        };
        JMSL.addFileLoaderListener(listener);
        FloatSample s;
        try {
            s = SampleLoader.load(f);
            // Loading the same file by its path string must return the cached object, so
            // load(File) and load(String) share one cache.
            assertSame(s, SampleLoader.load(f.getPath()));
        } finally {
            JMSL.removeFileLoaderListener(listener);
        }
        // Four entries from two loads: the cached second load still tells the listeners it is
        // loading and done.
        assertEquals(4, told.size());
        // The path reported is the absolute one, even though load was also given f.getPath().
        assertTrue(told.get(0).endsWith(f.getAbsolutePath()));
        assertEquals(5000, s.getNumFrames());
        assertEquals(44100.0, s.getFrameRate(), 0);
        float[] data = new float[5000];
        s.read(0, data, 0, 5000);
        // Frame 37 holds 7400, which the loader scales by 1/32768 to about 0.2258.
        assertEquals(37 * 200 / 32768.0, data[37], 1e-4);
        // The loop is end - start = 2000 frames. For i < 400 it blends data[start + i] at gain
        // i/400 with data[end + i] at the rest, so at i = 150 the value is 0.375 * data[1150] +
        // 0.625 * data[3150]. From 400 on it copies data[start + i]; frames 399 and 400 pin that
        // edge.
        int start = 1000, end = 3000, fade = 400;
        FloatSample loop = (FloatSample) SampleLoader.getCrossFadedLoop(s, start, end, fade);
        assertEquals(end - start, loop.getNumFrames());
        float[] loopData = new float[end - start];
        loop.read(0, loopData, 0, end - start);
        for (int i : new int[] {0, 1, 150, 399, 400, 1999}) {
            double g = i < fade ? i / (double) fade : 1.0;
            double expected = i < fade ? data[start + i] * g + data[end + i] * (1 - g) : data[start + i];
            assertEquals("frame " + i, expected, loopData[i], 1e-6);
        }
        // Clearing the cache makes the next load build a new sample object.
        SampleLoader.clearSamples();
        assertNotSame(s, SampleLoader.load(f));
    }

    private SamplePlayingInstrument instrument() throws Exception {
        wav("low.wav", 4410, 1);
        wav("high.wav", 4410, 2);
        // Sample names added below are resolved against the temporary folder.
        SamplePlayingInstrument ins = new SamplePlayingInstrument(tmp.getRoot().getPath());
        ins.addSamplePitch("low.wav", 60);
        ins.addSamplePitch("high.wav", 72);
        ins.addSamplePitch("missing.wav", 84);   // reported, not added
        ins.buildFromAttributes();
        return ins;
    }

    /** PitchMappedSamplesModel.main's steps: the model lists each pitch's file and channel count. */
    @Test(timeout = 20000)
    public void modelDetectsMixedChannelCounts() throws Exception {
        SamplePlayingInstrument ins = instrument();
        assertArrayEquals(new int[] {60, 72}, ins.getPitches());
        PitchMappedSamplesModel model = new PitchMappedSamplesModel();
        model.build(ins);
        // Pitch 60 is mono and pitch 72 is stereo, so the model reports mixed channel counts until
        // 72 is removed, leaving one channel.
        assertFalse(model.allSamplesHaveSameNumberOfChannels());
        model.remove(72);
        assertTrue(model.allSamplesHaveSameNumberOfChannels());
        assertEquals(1, model.getNumChannels());
    }

    /** Notes on the sample instrument: a voice plays the nearest sample transposed by rate, and the
     *  instrument keeps it active from on() until off(). */
    @Test(timeout = 20000)
    public void voicesPlaySamplesTransposedAndTrackOnOff() throws Exception {
        SamplePlayingInstrument ins = instrument();
        double t = JMSL.now() + 1.0;
        // on() returns the voice index as an Integer; the dimensions are duration 1, pitch 67,
        // amplitude 0.37 and hold 1.
        int voice = ((Integer) ins.on(t, 1.0, new double[] {1.0, 67.0, 0.37, 1.0})).intValue();
        assertTrue(voice >= 0);
        // Activity is judged by time: after off at t + 0.5, a query at t + 0.6 finds no voice,
        // while one at t + 0.4 still finds it.
        assertEquals(1, ins.getActiveJSynVoices(t + 0.5).size());
        ins.off(t + 0.5, voice);
        assertEquals(0, ins.getActiveJSynVoices(t + 0.6).size());
        assertEquals(1, ins.getActiveJSynVoices(t + 0.4).size());

        VariableRateReaderUnitVoice played = null;
        for (UnitVoice uv : ins.getUnitVoiceArray().getUnitVoices()) {
            VariableRateReaderUnitVoice v = (VariableRateReaderUnitVoice) uv;
            assertSame(ins, v.getSamplePlayingInstrument());
            // The unusual amplitude 0.37 marks the voice that took the note.
            if (Math.abs(v.amplitude.get() - 0.37) < 1e-9) played = v;
        }
        assertNotNull("no voice took the note's amplitude", played);
        // an octave above a sample reads it at twice the rate
        assertEquals(88200.0, played.calcRateForTransposition(44100, ins.getTuning().getFrequency(72), 60), 1e-6);
        AudioSample low = ins.getAudioSample(60);
        // low.wav was written with one channel.
        assertEquals(1, low.getChannelsPerFrame());
    }

    /** A reader set on a sample voice takes its rate and amplitude from the voice's own units. */
    @Test(timeout = 20000)
    public void voiceDrivesTheRateAndAmplitudeOfItsReader() {
        VariableRateReaderUnitVoice voice = new VariableRateReaderUnitVoice();
        VariableRateStereoReader reader = new VariableRateStereoReader();
        voice.add(reader);
        voice.setReader(reader);
        // After setReader, the reader's rate and amplitude inputs each have exactly one connected
        // output, and that output's unit is one of the voice's children.
        for (UnitInputPort in : new UnitInputPort[] {reader.rate, reader.amplitude}) {
            List<UnitOutputPort> from = in.getConnectedOutputs();
            assertEquals(in.getName(), 1, from.size());
            assertTrue(in.getName(), voice.getChildren().contains(from.get(0).getUnitGenerator()));
        }
    }

    /** Key map panel: a chosen file that cannot be read keeps the sample name of the loaded sample and
     *  tells the user in an alert. */
    @Test(timeout = 20000)
    public void keyMapPanelKeepsItsSampleWhenTheChosenFileCannotBeRead() throws Exception {
        // The panel and its file dialog need a display, so the test is skipped when headless.
        org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        wav("good.wav", 4410, 1);
        File bad = tmp.newFile("bad.wav");
        java.nio.file.Files.write(bad.toPath(), "not audio".getBytes());
        FileLoaderListener listener = new FileLoaderListener() {
            public void fileLoading(String path) { }
            public void fileDoneLoading(String path) { }
        };
        JMSL.addFileLoaderListener(listener);
        // The dialog user runs on its own thread, is started before the panel acts and is
        // interrupted in finally; its alerted flag records whether an alert appeared.
        com.softsynth.jmsl.view.FileDialogUser user = new com.softsynth.jmsl.view.FileDialogUser(bad);
        user.start();
        try {
            SampleInstrumentKeyMapPanel panel = new SampleInstrumentKeyMapPanel(null,
                    new SamplePlayingInstrument(tmp.getRoot().getPath()), null, null, 60, new PitchMappedSamplesModel());
            panel.setSampleName("good.wav");
            // The fourth child of the panel's container is used as the event source for choosing a
            // file.
            java.awt.Component choose = ((java.awt.Container) panel.getComponent()).getComponent(3);
            panel.actionPerformed(new java.awt.event.ActionEvent(choose, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
            // The name is unchanged, so the unreadable file did not replace the loaded sample.
            assertEquals("good.wav", panel.getSampleName());
            assertTrue("no alert", user.alerted);
        } finally {
            user.interrupt();
            JMSL.removeFileLoaderListener(listener);
            // Disposes every frame so that dialogs left by this test do not remain open for later
            // tests.
            for (java.awt.Frame f : java.awt.Frame.getFrames()) f.dispose();
        }
    }
}
