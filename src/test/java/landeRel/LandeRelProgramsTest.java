/*
 * Exercises the landeRel programs and their capture job. The stream writer job is fed a
 * predictable ramp through a running engine, filled on a separate thread, and stopped through its
 * stopRecording flag and then its kill method. A second test checks that kill alone ends a fill
 * blocked on an empty FIFO. The phrase analysis test runs only where its fixed wave path is
 * absent. The remaining programs are launched one by one and are expected to fail with a
 * NullPointerException raised in JMSL's licence check, and any windows they opened are disposed
 * afterwards.
 */
package landeRel;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Assume;
import org.junit.Test;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.MonoStreamWriter;
import com.softsynth.jmsl.JMSL;

import myapplet.AppletLauncher;

/** The landeRel programs' start (applets, JSynTestYinPitchDetector_WaveFile_Score and its variants) and their audio capture job. */
public class LandeRelProgramsTest {

    /** TestStreamWriterMusicJob: the job's start feeds the writer into its FIFO; filling
     *  copies samples x32767 until stopRecording; the list is kept, a second fill returns it as it is. */
    @Test(timeout = 20000)
    public void streamWriterJobFillsTheArrayUntilStopped() throws Exception {
        SynthesisEngine synth = new SynthesisEngine();
        synth.start(44100, -1, 2, -1, 2);
        // The finally block stops the engine even when an assertion fails.
        try {
            UnitOutputPort ramp = new UnitOutputPort("ramp") {
                long n;
                @Override public synchronized double[] getValues(int part) {
                    double[] v = super.getValues(part);
                    // Sample n is ((n mod 1000) - 500) / 1000, a sawtooth from -0.5 up to 0.499,
                    // so every captured value can be predicted: sample 0 is -0.5 and sample 999 is
                    // 0.499.
                    for (int i = 0; i < v.length; i++) v[i] = ((n++ % 1000) - 500) / 1000.0;
                    return v;
                }
            };
            MonoStreamWriter writer = new MonoStreamWriter();
            synth.add(writer);
            ramp.connect(writer.input);
            final StreamWriterMusicJob job = new StreamWriterMusicJob();
            job.setMonoStreamWriter(writer);
            // The job's start returns the time it was given, 2.5 in and 2.5 out.
            assertEquals(2.5, job.start(2.5), 0);
            assertTrue(writer.isEnabled());
            final ArrayList<ArrayList<Short>> result = new ArrayList<ArrayList<Short>>();
            // Filling loops until stopRecording is set, so it runs on its own thread and hands
            // back its list through result.
            Thread filler = new Thread(() -> result.add(job.fillImprovisedShortArrayList()));
            filler.start();
            // The pause lets the engine push more than one 2048-sample block into the FIFO before
            // recording is stopped.
            Thread.sleep(300);
            job.stopRecording = true;
            filler.join(5000);
            job.killMonoStreamWriter();
            assertFalse(writer.isEnabled());
            ArrayList<Short> take = result.get(0);
            assertTrue(take.size() > 2048);
            for (int i = 0; i < 2048; i++)
                assertEquals(i + "", (short) (((i % 1000) - 500) / 1000.0 * Short.MAX_VALUE), (short) take.get(i));
            // Once recording has stopped, a second fill returns the same list object, at the same
            // size.
            assertSame(take, job.fillImprovisedShortArrayList());
            assertEquals(take.size(), job.fillImprovisedShortArrayList().size());
        } finally {
            synth.stop();
        }
    }

    /** Stopping the writer while the filling loop waits on an empty FIFO ends the loop. */
    @Test(timeout = 20000)
    public void killEndsAFillWaitingOnAnEmptyFifo() throws Exception {
        final StreamWriterMusicJob job = new StreamWriterMusicJob();
        // This writer is never added to an engine, so its FIFO stays empty and the fill below
        // blocks until the kill.
        job.setMonoStreamWriter(new MonoStreamWriter());
        job.start(0);
        Thread filler = new Thread(() -> job.fillImprovisedShortArrayList());
        filler.start();
        Thread.sleep(300);
        job.killMonoStreamWriter();
        filler.join(5000);
        assertFalse(filler.isAlive());
    }

    /** JSynTestYinPitchDetector_WaveFile_Score: the phrase analysis reads a hard-coded Windows path; without that file it returns once
     *  the sample could not load (PlayBackWithAccompaniment's applets run this first). */
    @Test(timeout = 20000)
    public void phraseAnalysisStopsWithoutItsHardCodedWaveFile() {
        // Skips the test where the file exists, because the analysis would then actually load it.
        Assume.assumeFalse(new java.io.File(
                "C:/Users/Composer/Desktop/cool summer/composer phrase to be analyzed/soloviolin.wav").exists());
        PrintStream err = System.err;
        // Standard error is swallowed for the duration of the run.
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            JSynTestYinPitchDetector_WaveFile_Score.main(new String[0]);
            assertNull(JSynTestYinPitchDetector_WaveFile_Score.improvisedFloatSample);
        } finally {
            System.setErr(err);
        }
    }

    /** PlayBackWithAccompanimentLineIn, the TestNewPlayable applets, the BUG/NEW variants of
     *  JSynTestYinPitchDetector_WaveFile_Score: start, then stop at the device open. */
    @Test(timeout = 60000)
    public void programsStopAtTheDeviceOpen() throws Exception {
        // Skipped in headless environments because these programs open windows.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            for (String a : new String[] {"PlayBackWithAccompanimentLineIn", "TestNewPlayable",
                    "TestNewPlayableNoPitchBendAmpMod", "TestNewPlayableSimplejava"}) {
                try {
                    AppletLauncher.main(new String[] {"landeRel." + a});
                    fail(a);
                } catch (NullPointerException e) {
                    // Each program must fail inside licenseSupportsJSyn2; the applet name serves
                    // as the assertion message.
                    assertEquals(a, "licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
                }
            }
            Runnable[] mains = { () -> BUGJSynTestYinPitchDetector_WaveFile_Score.main(new String[0]),
                    () -> NEWJSynTestYinPitchDetector_WaveFile_Score.main(new String[0]) };
            for (Runnable main : mains) {
                try {
                    main.run();
                    fail();
                } catch (NullPointerException e) {
                    assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
                    assertEquals("licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
                }
            }
        } finally {
            // Disposes every frame so windows opened by the programs do not outlive the test.
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }
}
