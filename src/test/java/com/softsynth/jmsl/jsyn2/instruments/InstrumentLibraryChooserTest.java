package com.softsynth.jmsl.jsyn2.instruments;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assume;
import org.junit.Test;

import com.belsavo.instruments.JSynInstrumentLibrary;
import com.belsavo.util.VoiceDescription;

/** I9: the instrument library choosers list the library's voices and presets, then show their
 *  dialog (refused headless). */
public class InstrumentLibraryChooserTest {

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

    @Test(timeout = 10000)
    public void choosersListLibraryThenNeedADialog() {
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        final JSynInstrumentLibrary library = new JSynInstrumentLibrary();
        final boolean[] refused = new boolean[2];
        String out = printedBy(() -> {
            try { new InstrumentLibraryChooser(library).show(); } catch (java.awt.HeadlessException e) { refused[0] = true; }
        });
        String out2 = printedBy(() -> {
            try { new JSynInstrumentLibraryChooser().show(); } catch (java.awt.HeadlessException e) { refused[1] = true; }
        });
        assertTrue(refused[0] && refused[1]);
        VoiceDescription[] voices = library.getVoiceDescriptions();
        assertTrue(voices.length > 1);
        for (VoiceDescription v : voices) {
            assertTrue(out.contains(v.getName()));
            assertTrue(out2.contains(v.getVoiceClassName()));
            for (String preset : v.getPresetNames()) assertTrue(out.contains(preset));
            for (String tag : v.getTags(v.getPresetCount() - 1)) assertTrue(out.contains(tag));
        }
    }
}
