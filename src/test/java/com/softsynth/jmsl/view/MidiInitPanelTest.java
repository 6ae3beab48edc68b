package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.midi.MidiIO;
import com.softsynth.jmsl.midi.MidiIO_JavaSound;

/**
 * MidiInitPanel (MIDI setup panel). With Swing views the panel builds without a display. Its device part stops
 * where it asks whether the back end's class name holds a hidden label (labels[1]); not mended.
 */
public class MidiInitPanelTest {

    private ViewFactory savedFactory;
    private MidiIO savedMidi;
    private double savedAdvance;

    @Before public void save() {
        savedFactory = JMSL.getViewFactory();
        savedMidi = JMSL.midi;
        savedAdvance = JMSL.clock.getAdvance();
        JMSL.setViewFactory(new ViewFactorySwing());
    }

    @After public void restore() {
        JMSL.setViewFactory(savedFactory);
        JMSL.midi = savedMidi;
        JMSL.clock.setAdvance(savedAdvance);
    }

    /** main picks the JavaSound back end (its name is hidden, null gives JavaSound) and builds the panel. */
    @Test(timeout = 20000)
    public void mainStopsAtHiddenBackEndLabel() {
        try {
            MidiInitPanel.main(new String[0]);
            fail("the panel should stop on labels[1]");
        } catch (NullPointerException e) {
            assertSame(MidiIO_JavaSound.instance(), JMSL.midi);
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals("java.lang.String", top.getClassName());
            assertEquals("indexOf", top.getMethodName());
            StackTraceElement caller = e.getStackTrace()[1];
            assertEquals(MidiInitPanel.class.getName(), caller.getClassName());
            assertEquals("<init>", caller.getMethodName());
        }
    }

    /** Without a MIDI device the panel holds only its message label. */
    @Test
    public void withoutMidiShowsOnlyLabel() {
        JMSL.midi = null;
        MidiInitPanel panel = new MidiInitPanel();
        Component c = panel.getComponent();
        assertEquals(1, ((Container) c).getComponentCount());
        assertNull(panel.inputChoice);
        assertNull(panel.outputChoice);
    }
}
