package com.softsynth.jmsl.score.max;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorvolix.portview.ViewFactory;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.STDOutFunction;
import com.softsynth.jmsl.max.MaxInstrument;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.transcribe.BeatDivisionSchemeList;

/**
 * The mxj score objects NewJMSLScore and JMSLMaxNotate. The test plays the host: it creates the mxj
 * object and calls its message methods as the host would. Score windows need a display: those tests are
 * skipped headless.
 */
public class MaxScoreObjectsTest {

    private STDOutFunction savedJmslOut;
    private ViewFactory savedFactory;
    private final PrintStream savedOut = System.out;
    private ByteArrayOutputStream posted;

    @Before public void save() {
        savedJmslOut = JMSL.out;
        savedFactory = JMSL.getViewFactory();
        posted = new ByteArrayOutputStream();
        System.setOut(new PrintStream(posted, true));
    }

    @After public void restore() {
        System.setOut(savedOut);
        JMSL.out = savedJmslOut;
        JMSL.setViewFactory(savedFactory);
    }

    /** capture adds (seconds since startCapture, pitch, velocity / 127, 0) only while capturing; printCapture posts each. */
    @Test(timeout = 10000)
    public void notateCapturesWhileCapturing() throws Exception {
        JMSLMaxNotate notate = new JMSLMaxNotate();
        assertSame(notate, JMSL.out);
        notate.transcribe();                  // nothing captured yet: posts and returns
        notate.capture(50, 127);              // not capturing: ignored
        notate.startCapture();
        notate.capture(60, 127);
        Thread.sleep(200);
        notate.capture(62, 63.5);
        notate.stopCapture();
        notate.capture(64, 100);              // stopped: ignored
        posted.reset();
        notate.printCapture();
        String[] lines = posted.toString().replace("\r", "").split("\n");
        assertEquals(3, lines.length);       // shape name, then one line per captured note
        String[] first = lines[1].split("null");
        String[] second = lines[2].split("null");
        assertEquals("0", first[0]);
        assertEquals(60.0, Double.parseDouble(first[2]), 0);
        assertEquals(1.0, Double.parseDouble(first[3]), 1e-12);
        double t0 = Double.parseDouble(first[1]);
        double t1 = Double.parseDouble(second[1]);
        assertTrue(t0 >= 0 && t0 < 0.1);
        assertEquals(0.2, t1 - t0, 0.15);
        assertEquals(62.0, Double.parseDouble(second[2]), 0);
        assertEquals(0.5, Double.parseDouble(second[3]), 1e-12);
    }

    /** transcribe turns the captured notes into a score in 4/4 and shows it. */
    @Test(timeout = 20000)
    public void notateTranscribesCapturedNotes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JMSLMaxNotate notate = new JMSLMaxNotate();
        notate.startCapture();
        notate.capture(60, 100);
        Thread.sleep(300);
        notate.capture(62, 100);
        notate.stopCapture();
        notate.transcribe();
        java.lang.reflect.Field f = JMSLMaxNotate.class.getDeclaredField("score");
        f.setAccessible(true);
        Score score = (Score) f.get(notate);
        int notes = 0;
        for (int m = 0; m < score.size(); m++)
            notes += score.getMeasure(m).getStaff(0).getTrack(0).size();
        assertTrue("notes in the score: " + notes, notes >= 2);
    }

    /** makeScore opens a score window with one MaxInstrument staff per numStaves; addNote goes to the staff. */
    @Test(timeout = 30000)
    public void newScoreMakesScoreOfMaxInstruments() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        NewJMSLScore max = new NewJMSLScore();
        max.numStaves = 3;
        max.makeScore();
        ScoreFrame frame = null;
        try {
            for (Frame f : Frame.getFrames())
                if (f instanceof ScoreFrame && f.isVisible()) frame = (ScoreFrame) f;
            assertNotNull(frame);
            Score score = frame.getCurrentScore();
            assertEquals(3, score.getNumStaffs());
            for (int i = 0; i < 3; i++) {
                MaxInstrument ins = (MaxInstrument) score.getOrchestra().getInstrument(i);
                assertEquals(i, ins.getInsIndex());
            }
            max.addNote(1, 1.0, 64, 0.5, 2);
            Track track = score.getMeasure(0).getStaff(1).getTrack(0);
            assertEquals(1, track.size());
            assertEquals(64.0, track.getNote(0).getPitchData(), 0);
            assertEquals(0, score.getMeasure(0).getStaff(0).getTrack(0).size());
        } finally {
            max.deleteScore();
        }
        assertFalse(frame.isDisplayable());
    }

    /** Two score objects each keep their own score: a note for the third staff of the first lands in its score. */
    @Test(timeout = 30000)
    public void twoScoreObjectsKeepTheirOwnScores() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        NewJMSLScore a = new NewJMSLScore();
        NewJMSLScore b = new NewJMSLScore();
        a.numStaves = 3;
        b.numStaves = 1;
        try {
            a.makeScore();
            b.makeScore();
            a.addNote(2, 1.0, 67, 0.5, 1);
            java.lang.reflect.Field f = NewJMSLScore.class.getDeclaredField("score");
            f.setAccessible(true);
            Score score = (Score) f.get(a);
            assertEquals(3, score.getNumStaffs());
            assertEquals(67.0, score.getMeasure(0).getStaff(2).getTrack(0).getNote(0).getPitchData(), 0);
        } finally {
            a.deleteScore();
            b.deleteScore();
        }
    }
}
