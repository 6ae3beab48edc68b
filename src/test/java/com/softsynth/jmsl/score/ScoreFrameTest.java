package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ScoreFrame menu handlers (save, clef/key) and playing, on a ScoreFrame that is built
 * but never shown. ScoreFrame is an AWT Frame, so these are skipped when headless.
 */
public class ScoreFrameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static ViewFactory before;
    private ScoreFrame frame;
    private Score score;

    @BeforeClass
    public static void swing() {
        Assume.assumeFalse("ScoreFrame is an AWT Frame", GraphicsEnvironment.isHeadless());
        before = JMSL.getViewFactory();
        JMSL.setViewFactory(new ViewFactorySwing());
    }

    @AfterClass
    public static void restore() {
        if (before != null)
            JMSL.setViewFactory(before);
        Score.deleteCanvas();
    }

    @Before
    public void build() {
        score = new Score(1, 700, 300, "song");
        score.addMeasures(3, 3, 4);
        for (int i = 0; i < 4; i++)
            score.addNote(1.0, 60 + i, 0.5, 0.5);
        frame = new ScoreFrame();
        frame.addScore(score);
        score.setSelectedStaff(score.getMeasure(0).getStaff(0));
    }

    @After
    public void dispose() {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    /** Save: a .zip holds one entry named after the score; a plain name stops in FilenameTool's hidden setup. */
    @Test(timeout = 30000)
    public void s2Save() throws Exception {
        File zip = new File(tmp.getRoot(), "song.zip");
        frame.saveScore(zip.getPath());
        try (ZipInputStream z = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e = z.getNextEntry();
            assertEquals("song", e.getName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = z.read(b)) > 0;)
                out.write(b, 0, n);
            assertTrue(out.toString().contains("<measure timesignum=\"3\" timesigden=\"4\""));
            assertNull(z.getNextEntry());
        }
        try {
            frame.saveScore(new File(tmp.getRoot(), "song").getPath());
            fail("hidden file separator key");
        } catch (ExceptionInInitializerError e) {
            assertTrue(inTrace(e.getCause(), "com.softsynth.jmsl.util.FilenameTool", "<clinit>"));
        } catch (NoClassDefFoundError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FilenameTool"));
        }
    }

    static boolean inTrace(Throwable t, String cls, String method) {
        for (StackTraceElement e : t.getStackTrace())
            if (e.getClassName().equals(cls) && e.getMethodName().equals(method))
                return true;
        return false;
    }

    /** Clef / Key Signature: the change runs on through later measures until one set by hand. */
    @Test(timeout = 30000)
    public void s9ClefAndKeyChange() {
        Staff last = score.getMeasure(2).getStaff(0);
        last.setClef(Clef.TREBLE_CLEF);
        last.setClefSetByHand(true);
        frame.handleClefChange(Clef.BASS_CLEF);
        assertEquals(Clef.BASS, score.getMeasure(0).getStaff(0).getClef().getClefType());
        assertEquals(Clef.BASS, score.getMeasure(1).getStaff(0).getClef().getClefType());
        assertEquals(Clef.TREBLE, last.getClef().getClefType());
        frame.handleKeySignatureChange("D/b");
        assertEquals(2, score.getMeasure(2).getStaff(0).getKeySignature().getNumAccidentals());
    }

    /** Play: the score's jobs are launched; each stops in the licence check of com.softsynth.jmsl.JMSL when it plays. */
    @Test(timeout = 30000)
    public void s12PlayStopsAtLicence() throws Exception {
        final BlockingQueue<Throwable> died = new ArrayBlockingQueue<Throwable>(10);
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                died.offer(e);
            }
        });
        try {
            score.getControlPanel().launch(JMSL.now(), 0, score.size() - 1, false);
            Throwable e = died.poll(10, TimeUnit.SECONDS);
            assertNotNull("no job stopped", e);
            assertEquals("com.softsynth.jmsl.JMSL", e.getStackTrace()[0].getClassName());
            assertEquals("isLiveLiteButNotLiveEnvironment", e.getStackTrace()[0].getMethodName());
        } finally {
            score.getScoreCollection().finishAll();
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
