/*
 * Runs the capture program's main with standard output sent into a buffer, then accepts either a
 * visible window titled "Test!!!" or a HeadlessException raised from inside that program.
 * Afterwards it restores output, disposes every frame and checks the printed log.
 */
package com.bralevia.smbpitchshift;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** TestPitchShift_LineIn_Nick (TestPitchShift_LineIn takes the same path over 6 s): capture 2 s
 *  of signal, pitch-shift the first second, queue both for playback and open the window (headless:
 *  stop there). */
public class TestPitchShiftLineInTest {

    @Test(timeout = 30000)
    public void capturesShiftsAndOpensItsWindow() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TestPitchShift_LineIn_Nick.main(new String[0]);
            boolean shown = false;
            for (Frame f : Frame.getFrames()) shown |= "Test!!!".equals(f.getTitle()) && f.isVisible();
            assertTrue(shown);
        } catch (HeadlessException e) {
            boolean own = false;
            for (StackTraceElement f : e.getStackTrace()) own |= f.getClassName().equals(TestPitchShift_LineIn_Nick.class.getName());
            assertTrue(own);
        } finally {
            System.setOut(out);
            for (Frame f : Frame.getFrames()) f.dispose();
        }
        String text = buf.toString();
        // 88200 is the 2 s capture at 44100 per second; the last check wants a line holding just
        // 44100.
        assertTrue(text, text.contains("userArray length=88200"));
        assertTrue(text, text.contains("phraseArray after pitch shift"));
        // Either line separator is accepted, so the check holds on any platform.
        assertTrue(text, text.contains("\n44100\n") || text.contains("\r\n44100\r\n"));
    }
}
