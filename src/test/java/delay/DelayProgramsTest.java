/*
 * Runs each delay program's main and accepts either of two outcomes. With a display, there must be
 * a visible frame titled Test; headless, there must be a HeadlessException raised from the
 * program's own class. Frames are disposed after each run so that one program's window cannot
 * satisfy the next check.
 */
package delay;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The delay.* programs (TestMultiDelay_New*, TestLineInLineOut) wire their units, start the engine and open the
 *  "Test" window (headless: they stop there); the first one needs its hard-coded Original.wav. */
public class DelayProgramsTest {

    /**
     * Lets each static main be passed in as a lambda.
     */
    interface Main { void run(); }

    private static void startsUpToItsWindow(Class<?> program, Main main) {
        try {
            main.run();
            assertFalse(program + " opened its window", GraphicsEnvironment.isHeadless());
            boolean shown = false;
            for (Frame f : Frame.getFrames()) shown |= "Test".equals(f.getTitle()) && f.isVisible();
            assertTrue(shown);
        } catch (HeadlessException e) {
            // firstOwn gives the class of the first stack frame in the delay package, or null if
            // there is none, in which case the comparison fails.
            assertEquals(program.getName(), firstOwn(e));     // thrown by the program's own Frame
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }

    private static String firstOwn(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (f.getClassName().startsWith("delay.")) return f.getClassName();
        return null;
    }

    @Test(timeout = 30000)
    public void programsStartUpToTheirWindow() {
        startsUpToItsWindow(TestMultiDelay_New_Sine.class, () -> TestMultiDelay_New_Sine.main(new String[0]));
        startsUpToItsWindow(TestMultiDelay_New_Sample.class, () -> TestMultiDelay_New_Sample.main(new String[0]));
        startsUpToItsWindow(TestMultiDelay_New_LineIn.class, () -> TestMultiDelay_New_LineIn.main(new String[0]));
        startsUpToItsWindow(TestLineInLineOut.class, () -> TestLineInLineOut.main(new String[0]));
    }

    @Test(timeout = 30000)
    public void sampleDelayStopsWithoutItsHardCodedWaveFile() {
        PrintStream err = System.err;
        // Standard error is swallowed while main reports the missing file and is restored
        // afterwards; the program returns without any visible frame.
        System.setErr(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            TestMultiDelay_New.main(new String[0]);
            for (Frame f : Frame.getFrames()) assertFalse(f.isVisible());
        } finally {
            System.setErr(err);
        }
    }
}
