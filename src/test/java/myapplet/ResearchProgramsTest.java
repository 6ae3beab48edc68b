/*
 * Drives the myapplet programs and their recording helpers directly from JUnit. Most applet tests
 * call start(), which ends in a NullPointerException at the JMSL licence check. They then use
 * reflection to run private build steps, set fields and press buttons, and read the resulting
 * song, mixer or score. Tests that open windows are skipped on a headless machine and dispose
 * every Frame in a finally block, so later tests start without stray windows. The other tests use
 * a SynthesisEngine, the static PitchArray of PitchArray2CompleteAndReducedMusicShapes or a
 * redirected System.out, and each restores what it changed.
 */
package myapplet;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assume;
import org.junit.Test;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.softsynth.jmsl.JMSL;

/** Start of the myapplet research programs and their audio capture. */
public class ResearchProgramsTest {

    /**
     * Accepts the failure only if it is a NullPointerException whose top frame is
     * JMSL.licenseSupportsJSyn2 and whose stack passes through at least one class whose name
     * begins with the program's name. Because the match is by prefix, inner classes count as the
     * program's own. For myapplet.IntegratedApplet, frames of IntegratedApplet_new and the other
     * names that begin with it count as well.
     */
    static void assertStopsInDeviceOpen(String program, Throwable e) {
        assertTrue(program + ": " + e, e instanceof NullPointerException);
        assertEquals(program, JMSL.class.getName(), e.getStackTrace()[0].getClassName());
        assertEquals(program, "licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
        boolean own = false;
        for (StackTraceElement f : e.getStackTrace()) own |= f.getClassName().startsWith(program);
        assertTrue(program + " reaches the open from its own start", own);
    }

    /** The IntegratedApplet* and IntegratedApplication* programs: each builds its window, then stops at
     *  JSynMusicDevice.open() in the licence code. Applets start as AppletLauncher starts them. */
    @Test(timeout = 120000)
    public void programsStopAtTheDeviceOpen() throws Exception {
        // The applets build windows, so this test needs a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String[] applets = { "IntegratedApplet", "IntegratedApplet_new", "IntegratedApplet_new_1_0",
                "IntegratedApplet_new_1_0_WavFile", "IntegratedApplet_new_1_0_WavFile_LORIA", "IntegratedApplet_new_arabic",
                "IntegratedAppletBologna", "IntegratedAppletSampler", "IntegratedAppletWaveFile", "RyanComposition",
                "DAFNARecordingPitchDetectionApplet", "FINAL_DAFNARecordingPitchDetectionApplet",
                "NewDAFNARecordingPitchDetectionApplet", "NEWRecordingPitchDetectionApplet",
                "NEWRecordingThenPlayBackWithOneDroneInstrumentalNote", "RecordingThenPlayBackWithOneDroneInstrumentalNote",
                "PlayMusicShapeApplet", "TestPitchApplet", "acousticsApplet" };
        try {
            for (String a : applets) {
                try {
                    // AppletLauncher.main must throw; if it returns, fail() reports that the
                    // program got past the licence check.
                    AppletLauncher.main(new String[] {"myapplet." + a});
                    fail(a + " should stop at the licence check");
                } catch (NullPointerException e) {
                    assertStopsInDeviceOpen("myapplet." + a, e);
                }
            }
            // These three classes are started through their own main methods rather than through
            // AppletLauncher.
            String[] apps = { "IntegratedApplication_new_1_0", "IntegratedApplication_new_1_0_MosesIn",
                    "IntegratedApplication_new_1_0_MosesIn_Arabic" };
            for (String a : apps) {
                try {
                    // Method.invoke wraps whatever main throws in InvocationTargetException, so
                    // the check is made on its cause. A wrapped exception of any other type fails
                    // the instanceof check in assertStopsInDeviceOpen.
                    Class.forName("myapplet." + a).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                    fail(a + " should stop at the licence check");
                } catch (java.lang.reflect.InvocationTargetException e) {
                    assertStopsInDeviceOpen("myapplet." + a, e.getCause());
                }
            }
        } finally {
            // Each program leaves its window open when it stops; disposing all frames keeps them
            // from piling up across tests.
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    /** Starts the applet (it stops at the device open), then runs the named build steps, e.g. its instruments and mixer. */
    static void startThen(javax.swing.JApplet applet, String... steps) throws Exception {
        // start() is expected to stop with a RuntimeException at the device open. It is swallowed
        // so the listed steps can still run on the half-started applet.
        try {
            applet.start();
        } catch (RuntimeException expected) {
        }
        // Steps run in the given order. Each must be a no-argument method declared on the applet's
        // own class, not inherited, and it is made accessible so private ones can be called. An
        // exception inside a step arrives wrapped in InvocationTargetException.
        for (String m : steps) {
            java.lang.reflect.Method b = applet.getClass().getDeclaredMethod(m);
            b.setAccessible(true);
            b.invoke(applet);
        }
    }

    static void click(javax.swing.JApplet applet, String... buttons) throws Exception {
        // Reads each named button field declared on the applet's own class and clicks it. No
        // setAccessible call is made, so the field must be reachable from package myapplet.
        for (String b : buttons) ((javax.swing.JButton) applet.getClass().getDeclaredField(b).get(applet)).doClick();
    }

    /** IntegratedApplet_new_1_0, its siblings and FINAL_DAFNARecordingPitchDetectionApplet: before a take has been
     *  recorded and stopped, the mode buttons do nothing. */
    @Test(timeout = 60000)
    public void modeButtonsBeforeATakeDoNothing() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            for (javax.swing.JApplet applet : new javax.swing.JApplet[] { new IntegratedApplet_new_1_0(),
                    new IntegratedApplet_new(), new IntegratedApplet(), new IntegratedAppletWaveFile(), new IntegratedApplet_new_arabic() }) {
                // With no steps only start() runs, so no instruments or mixer are built before the
                // clicks.
                startThen(applet);                               // builds the window, then stops at the licence check
                // doClick runs the listeners on this thread, so an exception in any handler fails
                // the test.
                click(applet, "retrievedScoreButton", "imitationButton", "chordsButton", "reducedScoreButton", "fullEnsembleButton");
            }
            // This applet gets its own button list, which adds playBackAccompaniedButton and
            // leaves out retrievedScoreButton.
            javax.swing.JApplet dafna = new FINAL_DAFNARecordingPitchDetectionApplet();
            startThen(dafna);
            click(dafna, "imitationButton", "chordsButton", "reducedScoreButton", "fullEnsembleButton", "playBackAccompaniedButton");
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    /** RecordingApplet: record, then stop, gives a take of the line input as long as the recording ran. */
    @Test(timeout = 20000)
    public void recordingAppletRecordsATake() throws Exception {
        // The applet builds a window, so a display is needed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        RecordingApplet applet = new RecordingApplet();
        applet.start();
        try {
            // toggle must read -1 after the start click and 1 after the stop click.
            applet.startRecordingButton.doClick();
            assertEquals(-1, applet.toggle);
            Thread.sleep(500);
            applet.stopRecordingButton.doClick();
            assertEquals(1, applet.toggle);
            short[] take;
            while ((take = applet.jSynRecordingThread.getImprovisedShortArray()) == null) Thread.sleep(10);
            // The upper bound, ten seconds at 44100 samples a second, rejects a take that kept
            // growing far past the half-second run.
            assertTrue("take of " + take.length, take.length > 0 && take.length < 10 * 44100);
            for (short s : take) assertEquals(0, s);             // line input of the stand-in engine is silent
        } finally {
            // Stopping the applet's engine in finally ends it even when an assertion fails.
            applet.synth.stop();
        }
    }

    /** JSynRecordingThread copies the signal into a short[] (x32767) from start until stop. */
    @Test(timeout = 20000)
    public void recordingThreadCapturesTheSignal() throws Exception {
        // The engine is started before the recording thread is connected to it.
        SynthesisEngine synth = new SynthesisEngine();
        synth.start();
        try {
            // The counter n lives in the port, so values continue across blocks. Sample k of all
            // output is ((k mod 1000) - 500) / 1000, running from -0.5 up to 0.499 and back.
            UnitOutputPort ramp = new UnitOutputPort("ramp") {
                long n;
                @Override public synchronized double[] getValues(int part) {
                    double[] v = super.getValues(part);
                    for (int i = 0; i < v.length; i++) v[i] = ((n++ % 1000) - 500) / 1000.0;
                    return v;
                }
            };
            JSynRecordingThread rec = new JSynRecordingThread();
            rec.connectSignalSource(synth, ramp);
            rec.start();
            Thread.sleep(300);
            // A take exists only after stop; while recording, the accessor must give null.
            assertNull("no take before stop", rec.getImprovisedShortArray());
            rec.stop();
            short[] take;
            while ((take = rec.getImprovisedShortArray()) == null) Thread.sleep(10);
            // More than 2048 samples are required so the loop below stays in range.
            assertTrue(take.length > 2048);
            // Expects each sample scaled by 32767 and cast to short, which truncates toward zero.
            // For sample 0 that is -0.5 * 32767 = -16383.5, stored as -16383. This holds only if
            // the thread read the ramp from its first value.
            for (int i = 0; i < 2048; i++)
                assertEquals(i + "", (short) (((i % 1000) - 500) / 1000.0 * 32767.0), take[i]);
        } finally {
            // Stopping in finally ends the engine thread even when an assertion fails.
            synth.stop();
        }
    }

    /** PitchArray2CompleteAndReducedMusicShapes: the first commit's built-in pitch array is empty; the run stops in the note extraction. */
    @Test(timeout = 20000)
    public void completeAndReducedShapesStopOnTheEmptyBuiltInArray() {
        try {
            PitchArray2CompleteAndReducedMusicShapes.main(new String[0]);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // The top stack frame must be ProcessPitchArray_LORIA.pitchArray2WeightedNotesArray,
            // so an index error thrown anywhere else does not count.
            assertEquals("landeRel.ProcessPitchArray_LORIA", e.getStackTrace()[0].getClassName());
            assertEquals("pitchArray2WeightedNotesArray", e.getStackTrace()[0].getMethodName());
        }
    }

    /** PitchArray2CompleteAndReducedMusicShapes on a track with no pitch: the silent score is trimmed to one rest and reduced. */
    @Test(timeout = 20000)
    public void completeAndReducedShapesRunOnASilentTrack() {
        // PitchArray is a static field shared with the previous test. The original array is put
        // back in finally, so the order of the tests does not matter.
        double[] saved = PitchArray2CompleteAndReducedMusicShapes.PitchArray;
        PitchArray2CompleteAndReducedMusicShapes.PitchArray = new double[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        try {
            PitchArray2CompleteAndReducedMusicShapes.main(new String[0]);
            // The whole ten-frame track of -1 values must come out as a single note in
            // scoreMusicShape.
            assertEquals(1, PitchArray2CompleteAndReducedMusicShapes.scoreMusicShape.size());
        } finally {
            PitchArray2CompleteAndReducedMusicShapes.PitchArray = saved;
        }
    }

    /** TestMoses4JavaFilesWR: the batch translation run goes through cmd.exe; elsewhere the start fails and is reported. */
    @Test(timeout = 20000)
    public void mosesBatchRunReportsAMissingShell() {
        // On Windows cmd.exe exists and the batch run would really start, so the test runs only
        // elsewhere.
        Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
        // Saves both streams, captures standard output and discards standard error. Restoring both
        // in finally keeps later output visible even if main throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            TestMoses4JavaFilesWR.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = buf.toString();
        // The printed command must carry the config path exactly as written, backslashes and the
        // double space after -f included.
        assertTrue(text, text.contains("moses.exe -f  C:\\Moses4Java\\model\\config\\moses.ini"));
        // The output must hold the error marker and must not hold the completion message, so a run
        // that started and finished fails here.
        assertTrue(text, text.contains("error==="));
        assertFalse(text, text.contains("Translation done"));
    }

    /** IntegratedApplet_new_1_0_WavFile (and its LORIA sibling): without the test phrase on disk the signal setup still runs to the end. */
    @Test(timeout = 20000)
    public void wavFileAppletSetsUpItsSignalWithoutThePhrase() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The test only means something when that path is absent, so it fails at once if the file
        // exists.
        assertFalse(new java.io.File("C:/Users/user/Desktop/singing phrase 44100 mono.wav").exists());
        IntegratedApplet_new_1_0_WavFile applet = new IntegratedApplet_new_1_0_WavFile();
        // The private initSignalSource is called on its own, without start(), so the licence check
        // is never reached.
        java.lang.reflect.Method init = IntegratedApplet_new_1_0_WavFile.class.getDeclaredMethod("initSignalSource");
        init.setAccessible(true);
        init.invoke(applet);
        // signalSourceFiltered must be set even though the file could not be read.
        assertNotNull(applet.signalSourceFiltered);
        IntegratedApplet_new_1_0_WavFile_LORIA loria = new IntegratedApplet_new_1_0_WavFile_LORIA();
        init = IntegratedApplet_new_1_0_WavFile_LORIA.class.getDeclaredMethod("initSignalSource");
        init.setAccessible(true);
        init.invoke(loria);
        assertNotNull(loria.signalSourceFiltered);
    }

    /** A recording thread that holds a finished take of one second. */
    static JSynRecordingThread take() throws Exception {
        // Puts 44100 zero samples straight into the private ImprovisedShortArray field, giving a
        // finished take without any recording; the thread itself is never started.
        JSynRecordingThread rec = new JSynRecordingThread();
        java.lang.reflect.Field f = JSynRecordingThread.class.getDeclaredField("ImprovisedShortArray");
        f.setAccessible(true);
        f.set(rec, new short[44100]);
        return rec;
    }

    static boolean plays(com.softsynth.jmsl.ParallelCollection song, com.softsynth.jmsl.Instrument ins) {
        // Instruments are compared by identity. A song with no MusicShape child, or none with that
        // instrument, gives false.
        for (Object c : song.getChildren())
            if (c instanceof com.softsynth.jmsl.MusicShape && ((com.softsynth.jmsl.MusicShape) c).getInstrument() == ins) return true;
        return false;
    }

    /** FINAL_DAFNARecordingPitchDetectionApplet and NewDAFNARecordingPitchDetectionApplet: play back with accompaniment plays the take. */
    @Test(timeout = 60000)
    public void dafnaPlayBackPlaysTheTake() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A one-row score with four dimensions: 1.0, 60, 0.5, 1.0.
        com.softsynth.jmsl.MusicShape score = new com.softsynth.jmsl.MusicShape(4);
        score.add(1.0, 60, 0.5, 1.0);
        FINAL_DAFNARecordingPitchDetectionApplet applet = new FINAL_DAFNARecordingPitchDetectionApplet();
        NewDAFNARecordingPitchDetectionApplet other = new NewDAFNARecordingPitchDetectionApplet();
        try {
            // buildInstruments runs before buildMixer; the take and score are set afterwards, just
            // before the click reads them.
            startThen(applet, "buildInstruments", "buildMixer");
            applet.jSynRecordingThread = take();
            applet.scoreMusicShape = score;
            applet.playBackAccompaniedButton.doClick();
            assertTrue(plays(applet.mySong, applet.improvisedAudio_SamplePlayingInstrument));
            startThen(other, "buildInstruments", "buildMixer");
            other.jSynRecordingThread = take();
            other.scoreMusicShape = score;
            // For this applet the click may end in a NullPointerException. The assertion after it
            // still requires that the take's MusicShape was already in mySong by that point.
            try {
                other.playBackAccompaniedButton.doClick();
            } catch (NullPointerException panelLabels) {         // after the launch: the pan/amp panel's labels are hidden here
            }
            assertTrue(plays(other.mySong, other.improvisedAudio_SamplePlayingInstrument));
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    /** IntegratedAppletSampler with its instruments built, a finished take and a score of the given rows. */
    static IntegratedAppletSampler samplerWithTake(double[]... rows) throws Exception {
        IntegratedAppletSampler applet = new IntegratedAppletSampler();
        // Only buildInstruments runs; no mixer is built for these tests.
        startThen(applet, "buildInstruments");
        applet.jSynRecordingThread = take();
        applet.scoreMusicShape = new com.softsynth.jmsl.MusicShape(4);
        // Rows are added in the order given, each array one note.
        for (double[] row : rows) applet.scoreMusicShape.add(row);
        return applet;
    }

    /** IntegratedAppletSampler: the retrieved score button plays the take beside the score. */
    @Test(timeout = 60000)
    public void samplerRetrievedScorePlaysTheTake() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            IntegratedAppletSampler applet = samplerWithTake(new double[] { 1.0, 60, 0.5, 1.0 });
            applet.retrievedScoreButton.doClick();
            assertTrue(plays(applet.mySong, applet.improvisedAudio_SamplePlayingInstrument));
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    /** IntegratedAppletSampler: stopping a silent take gives a score of one rest and its figures. */
    @Test(timeout = 20000)
    public void samplerStopsASilentTake() throws Exception {
        // Nothing here opens a window, so this test also runs headless. The pitch detector gets an
        // input stream on an engine that is never started, and its pitch list is filled by hand
        // with 100 values of -1.0 before the private stopRecording is invoked.
        IntegratedAppletSampler applet = new IntegratedAppletSampler();
        applet.jSynRecordingThread = take();
        applet.pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(new jsyn.ui.JSynAudioFloatInputStream(new SynthesisEngine()));
        for (int i = 0; i < 100; i++) applet.pitchDetectingMusicJob.pitchArrayList.add(-1.0);
        java.lang.reflect.Method stop = IntegratedAppletSampler.class.getDeclaredMethod("stopRecording");
        stop.setAccessible(true);
        stop.invoke(applet);
        // The 100 silent frames must collapse into one note whose pitch, in dimension 1, is 0.
        assertEquals(1, applet.scoreMusicShape.size());
        assertEquals(0, applet.scoreMusicShape.get(0, 1), 0);
        assertNotNull(applet.figureMusicShape);
    }

    /** The instruments that play are on the mixer: FINAL_DAFNARecordingPitchDetectionApplet's chord Accordion, and the
     *  take's instrument in NewDAFNARecordingPitchDetectionApplet and RyanComposition. */
    @Test(timeout = 60000)
    public void playingInstrumentsAreOnTheMixer() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        FINAL_DAFNARecordingPitchDetectionApplet finalDafna = new FINAL_DAFNARecordingPitchDetectionApplet();
        NewDAFNARecordingPitchDetectionApplet dafna = new NewDAFNARecordingPitchDetectionApplet();
        RyanComposition ryan = new RyanComposition();
        try {
            startThen(finalDafna, "buildInstruments", "buildMixer");
            // A non-null result from getFaderIndexes is taken to mean the instrument has a fader
            // on the mixer.
            assertNotNull(finalDafna.mixer.getFaderIndexes(finalDafna.Accordion_SamplePlayingInstrument));
            startThen(dafna, "buildInstruments", "buildMixer");
            assertNotNull(dafna.mixer.getFaderIndexes(dafna.improvisedAudio_SamplePlayingInstrument));
            startThen(ryan, "buildInstruments", "buildMixer");
            assertNotNull(ryan.mixer.getFaderIndexes(ryan.improvisedAudio_SamplePlayingInstrument));
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    /** IntegratedAppletSampler: the full ensemble's imitation is made from the reduced figures (first and last note). */
    @Test(timeout = 60000)
    public void samplerFullEnsembleImitatesTheReducedFigures() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            // The score is a 0.5 rest, then five notes (60, 62, 64, 65, 67) of 0.3 each, then a
            // 3.0 rest.
            IntegratedAppletSampler applet = samplerWithTake(new double[] { 0.5, 0, 0, 0.5 }, new double[] { 0.3, 60, 0.5, 0.3 },
                    new double[] { 0.3, 62, 0.5, 0.3 }, new double[] { 0.3, 64, 0.5, 0.3 }, new double[] { 0.3, 65, 0.5, 0.3 },
                    new double[] { 0.3, 67, 0.5, 0.3 }, new double[] { 3.0, 0, 0, 3.0 });
            applet.fullEnsembleButton.doClick();
            String oud = "";
            // Collects the pitch of every sounding note (dimension 2 above 0) in the oud's
            // children of mySong. Of the five-note figure only the first (60) and the last (67)
            // may appear, in that order. Every child is cast to Composable, and each oud child to
            // MusicShape.
            for (Object c : applet.mySong.getChildren())
                if (((com.softsynth.jmsl.Composable) c).getInstrument() == applet.oud_SamplePlayingInstrument)
                    for (int i = 0; i < ((com.softsynth.jmsl.MusicShape) c).size(); i++)
                        if (((com.softsynth.jmsl.MusicShape) c).get(i, 2) > 0) oud += " " + (int) ((com.softsynth.jmsl.MusicShape) c).get(i, 1);
            assertEquals(" 60 67", oud);
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }
}
