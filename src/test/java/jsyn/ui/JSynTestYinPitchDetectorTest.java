/*
 * Runs the detector program on a daemon thread with standard output captured, waits until four
 * pitch reports have been printed, stops it through Yin's static stop, and checks that each report
 * lies within 2 Hz of 200.
 */
package jsyn.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ui.Yin;

/** The test program's own 200 Hz sine oscillator feeds Yin through the engine. */
public class JSynTestYinPitchDetectorTest {

    @Test(timeout = 20000)
    public void detectsTheTwoHundredHertzSine() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each print reach the buffer at once, which the polling loop relies on.
        System.setOut(new PrintStream(buf, true));
        Thread main = new Thread(() -> JSynTestYinPitchDetector.main(new String[0]));
        main.setDaemon(true);
        try {
            main.start();
            while (buf.toString().split("pitch = ").length < 5) Thread.sleep(10);
            Yin.stop();
            main.join(5000);
        } finally {
            System.setOut(out);
        }
        // Piece 0 is whatever precedes the first marker, so pieces 1 to 4 hold the reports; each
        // is read up to its first whitespace.
        String[] parts = buf.toString().split("pitch = ");
        for (int i = 1; i < 5; i++)
            assertEquals(parts[i], 200, Double.parseDouble(parts[i].trim().split("\\s")[0]), 2.0);
    }
}
