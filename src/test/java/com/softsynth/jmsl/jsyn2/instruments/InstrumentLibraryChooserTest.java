/*
 * Tests the two instrument library choosers. It redirects System.out to capture what each main
 * prints and rebuilds the expected listing from a fresh JSynInstrumentLibrary's voice
 * descriptions. It then checks the dialog step: without a display it must throw HeadlessException,
 * and with a display closing it must stop playing. The Assume calls make the two tests exclusive,
 * so each environment runs only one of them.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

import com.belsavo.instruments.JSynInstrumentLibrary;
import com.belsavo.util.VoiceDescription;

/** InstrumentLibraryChooser.main and JSynInstrumentLibraryChooser.main: each lists the library's voices
 *  in order, then shows its dialog (refused headless). */
public class InstrumentLibraryChooserTest {

    /**
     * The finally restores the previous stream even if r throws, so later tests and JUnit output
     * go to the console again.
     */
    private static String printedBy(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    /** Per voice: name, preset count, each preset followed by its tags; the second chooser adds the
     *  voice class and a blank line. Lines are compared by their ends (the labels are hidden). */
    private static void assertListing(boolean withClass, String out) {
        List<String> expected = new ArrayList<String>();
        for (VoiceDescription v : new JSynInstrumentLibrary().getVoiceDescriptions()) {
            expected.add(v.getName());
            expected.add("" + v.getPresetCount());
            for (int p = 0; p < v.getPresetCount(); p++) {
                expected.add(v.getPresetNames()[p]);
                for (String tag : v.getTags(p)) expected.add(tag);
            }
            if (withClass) { expected.add(v.getVoiceClassName()); expected.add(""); }
        }
        // A limit of -1 keeps the trailing empty string after the last newline, so "a\nb\n" splits
        // into three elements for two expected lines, hence the size plus one.
        String[] lines = out.split("\n", -1);
        assertEquals(out, expected.size() + 1, lines.length);
        for (int i = 0; i < expected.size(); i++) assertTrue(lines[i], lines[i].endsWith(expected.get(i)));
    }

    @Test(timeout = 10000)
    public void choosersListTheLibraryInOrderThenNeedADialog() {
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        // Arrays let the lambdas set the flags, since captured locals must be effectively final.
        final boolean[] refused = new boolean[2];
        String out = printedBy(() -> {
            try { InstrumentLibraryChooser.main(new String[0]); } catch (java.awt.HeadlessException e) { refused[0] = true; }
        });
        String out2 = printedBy(() -> {
            try { JSynInstrumentLibraryChooser.main(new String[0]); } catch (java.awt.HeadlessException e) { refused[1] = true; }
        });
        // Both mains must have reached the dialog and been refused, after printing their listings.
        assertTrue(refused[0] && refused[1]);
        assertListing(false, out);
        assertListing(true, out2);
    }

    /** Closing the chooser's dialog with the window's close control stops the preset playing. */
    @Test(timeout = 20000)
    public void closingTheDialogStopsPlaying() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final boolean[] stopped = new boolean[1];
        final InstrumentLibraryChooser c = new InstrumentLibraryChooser(new JSynInstrumentLibrary()) {
            public void stopPlaying() { stopped[0] = true; }
        };
        // show runs on its own thread and t.join below waits for it to return once the dialog has
        // closed.
        Thread t = new Thread(() -> printedBy(() -> c.show()));
        t.start();
        while (c.dialog == null || !c.dialog.isShowing()) Thread.sleep(20);
        // Dispatching WINDOW_CLOSING on the event thread imitates the window's close control
        // rather than calling stopPlaying directly.
        java.awt.EventQueue.invokeAndWait(() ->
                c.dialog.dispatchEvent(new java.awt.event.WindowEvent(c.dialog, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        t.join();
        c.dialog.dispose();
        assertTrue(stopped[0]);
    }
}
