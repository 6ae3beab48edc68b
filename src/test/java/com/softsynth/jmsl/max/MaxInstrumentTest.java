package com.softsynth.jmsl.max;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import com.cycling74.max.MaxClock;
import com.softsynth.jmsl.JMSL;

/**
 * MaxInstrument sends its note data to the host through the JMSLInstrumentToMax mxj object. The test does
 * the host's part: it creates the mxj object (as the host would) and reads what leaves outlet 0.
 */
public class MaxInstrumentTest {

    private final PrintStream savedOut = System.out;

    @After public void restore() {
        System.setOut(savedOut);
        MaxInstrument.setJmslInstrumentToMax(null);
    }

    private static float[] outletValues(String printed) {
        String line = null;
        for (String l : printed.split("\n"))
            if (l.startsWith("outlet 0:")) line = l;
        assertNotNull("nothing left outlet 0: " + printed, line);
        String[] parts = line.substring("outlet 0:".length()).trim().split(" ");
        float[] v = new float[parts.length];
        for (int i = 0; i < parts.length; i++) v[i] = Float.parseFloat(parts[i]);
        return v;
    }

    private String capture(Runnable r) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(savedOut);
        }
        return bytes.toString().replace("\r", "");
    }

    /** Outlet list: instrument index, host time (ms), then pitch, amp, hold scaled to ms, play/on/off flag, extra dims. */
    @Test
    public void playAndOffGoOutToMax() {
        new JMSLInstrumentToMax();
        MaxInstrument.resetInstrumentIndex();
        MaxInstrument first = new MaxInstrument();
        MaxInstrument second = new MaxInstrument();
        assertEquals(1, second.getInsIndex());
        final double now = JMSL.realTime();
        final double maxNow = MaxClock.getTime();
        final double[] data = {0.5, 60, 0.25, 0.4, 0, 7};
        final double[] end = new double[1];
        String printed = capture(() -> end[0] = second.play(now + 1.0, 1000.0, data));
        assertEquals(now + 1.0 + 0.5 * 1000.0, end[0], 1e-9);
        float[] v = outletValues(printed);
        assertEquals(7, v.length);
        assertEquals(1f, v[0], 0);
        assertEquals(maxNow + 1000.0, v[1], 50.0);
        assertArrayEquals(new float[] {60f, 0.25f, 400f, MaxInstrument.MAX_INS_PLAY, 7f},
            java.util.Arrays.copyOfRange(v, 2, 7), 1e-4f);

        float[] off = outletValues(capture(() -> first.off(now, 1.0, new double[] {0, 62, 0.5, 2, 0})));
        assertEquals(0f, off[0], 0);
        assertEquals(maxNow, off[1], 50.0);
        assertArrayEquals(new float[] {62f, 0.5f, 2f, MaxInstrument.MAX_INS_OFF}, java.util.Arrays.copyOfRange(off, 2, 6), 1e-6f);
    }

    /** Without the mxj object nothing goes to the host, and the end time is still returned. */
    @Test
    public void withoutMaxObjectNothingIsSent() {
        MaxInstrument.setJmslInstrumentToMax(null);
        MaxInstrument ins = new MaxInstrument();
        final double[] end = new double[1];
        String printed = capture(() -> end[0] = ins.play(2.0, 2.0, new double[] {1.5, 60, 0.5, 1, 0}));
        assertFalse(printed.contains("outlet"));
        assertEquals(5.0, end[0], 1e-12);
    }
}
