package com.softsynth.jmsl.midi;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * MidiInstrument (play MIDI instruments demo). The demo main stops at its first line that reads the hidden string
 * table (a system property name); every MidiInstrument constructor stops at the hidden name prefix
 * stringTable[0]. Neither is mended: these tests check that the job gets there.
 */
public class MidiInstrumentTest {

    private static StackTraceElement firstNonJdkFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    @Test(timeout = 20000)
    public void demoMainStopsAtHiddenPropertyName() {
        try {
            MidiInstrument.main(new String[0]);
            fail("main should stop on the hidden property name");
        } catch (NullPointerException e) {
            assertTrue(java.util.Arrays.stream(e.getStackTrace()).anyMatch(
                f -> f.getClassName().equals("java.lang.System") && f.getMethodName().equals("getProperty")));
            StackTraceElement f = firstNonJdkFrame(e);
            assertEquals(MidiInstrument.class.getName(), f.getClassName());
            assertEquals("main", f.getMethodName());
        }
    }

    @Test
    public void everyConstructorStopsAtHiddenNamePrefix() {
        Runnable[] constructors = {
            () -> new MidiInstrument(),
            () -> new MidiInstrument(3),
            () -> new MidiInstrument(3, 19),
        };
        for (Runnable c : constructors) {
            try {
                c.run();
                fail("constructor should stop on stringTable[0]");
            } catch (NullPointerException e) {
                StackTraceElement top = e.getStackTrace()[0];
                assertEquals(MidiInstrument.class.getName(), top.getClassName());
                assertEquals("<init>", top.getMethodName());
            }
        }
    }
}
