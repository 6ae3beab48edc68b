package jmsl.jsyn2;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.softsynth.jmsl.JMSL;

/** PitchShifter: capture a signal, pitch-shift a phrase of it in place, return 16-bit samples. */
public class PitchShifterTest {

    /** Frequency from the upward zero crossings of x[from..to). */
    static double frequency(short[] x, int from, int to) {
        int first = -1, last = -1, count = 0;
        for (int i = from + 1; i < to; i++)
            if (x[i - 1] < 0 && x[i] >= 0) {
                if (first < 0) first = i;
                last = i;
                count++;
            }
        return (count - 1) * 44100.0 / (last - first);
    }

    /** PitchShifter.main's call on a 440 Hz sine: the capture before the phrase is the signal
     *  scaled to shorts, the phrase 1.0 s..1.4 s (scaled down to 0.1..0.4 s here) comes back 1.5x higher. */
    @Test(timeout = 20000)
    public void phraseIsShiftedAndTheRestKept() {
        SynthesisEngine synth = new SynthesisEngine();
        synth.start();
        try {
            UnitOutputPort sine = new UnitOutputPort("sine") {
                long n;
                @Override public synchronized double[] getValues(int part) {
                    double[] v = super.getValues(part);
                    for (int i = 0; i < v.length; i++) v[i] = 0.5 * Math.sin(2 * Math.PI * 440 * (n++) / 44100.0);
                    return v;
                }
            };
            PitchShifter shifter = new PitchShifter(synth, sine);
            short[] out = shifter.sampleAndShift(0.1, 0.4, 0.5, 1.5);
            assertEquals(22050, out.length);
            for (int i = 0; i < 4410; i += 7)
                assertEquals(i + "", (short) (0.5 * Math.sin(2 * Math.PI * 440 * i / 44100.0) * 32767.0), out[i]);
            assertEquals(660, frequency(out, 4410 + 4096, 17640), 3);
            assertEquals(440, frequency(out, 17640, 22050), 3);
        } finally {
            synth.stop();
        }
    }

    /** SampleChangingExample, SamplePlayingWithDelay, SamplePlayingWithMelnovex open their window, then stop at the device open (licence code). */
    @Test(timeout = 20000)
    public void sampleProgramsStopAtDeviceOpen() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Runnable[] mains = { () -> SampleChangingExample.main(new String[0]),
                () -> SamplePlayingWithDelay.main(new String[0]), () -> SamplePlayingWithMelnovex.main(new String[0]) };
        try {
            for (Runnable main : mains) {
                try {
                    main.run();
                    fail("should stop at the licence check");
                } catch (NullPointerException e) {
                    assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
                    assertEquals("licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
                }
            }
        } finally {
            for (Frame f : Frame.getFrames()) f.dispose();
        }
    }
}
