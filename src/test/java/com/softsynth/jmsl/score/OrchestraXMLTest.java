package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.PanAmpPair;
import com.softsynth.jmsl.util.Patch;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** XML persistence of the score classes and ScoreFrame's orchestra load/save. */
public class OrchestraXMLTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** ScoreFrame Load Orchestra: the orchestra class, its instruments and patches come back. */
    @Test
    public void loadOrchestra() throws Exception {
        File f = write("orch.xml", "<orchestra class=\"com.softsynth.jmsl.score.Orchestra_2\">\n"
                + "<instrument class=\"com.softsynth.jmsl.InstrumentAdapter\" name=\"flute\" />\n"
                + "<patch fromindex=\"0\" toindex=\"1\" />\n</orchestra>\n");
        Orchestra o = new OrchestraXMLLoader().loadXML(f.getPath());
        assertEquals(Orchestra_2.class, o.getClass());
        assertEquals(1, o.size());
        assertEquals("flute", o.getInstrument(0).getName());
        Patch p = (Patch) o.getOrchPatches().elementAt(0);
        assertEquals(0, p.getFromIndex());
        assertEquals(1, p.getToIndex());
    }

    /** An unknown root class falls back to a plain Orchestra. */
    @Test
    public void loadUnknownOrchestraClass() throws Exception {
        File f = write("o.xml", "<orchestra class=\"no.such.Orch\">\n</orchestra>\n");
        Orchestra o = new OrchestraXMLLoader().loadXML(f.getPath());
        assertEquals(Orchestra.class, o.getClass());
        assertEquals(0, o.size());
    }

    /**
     * ScoreFrame Save Orchestra / Orchestra main: the root tag carries the class; saving an instrument
     * stops in BeanInspector on a hidden accessor prefix.
     */
    @Test
    public void saveOrchestraStopsAtInstrument() throws Exception {
        Orchestra o = new Orchestra_2();
        StringWriter sw = new StringWriter();
        o.writeXML(new PrintWriter(sw, true));
        assertTrue(sw.toString(), sw.toString().contains("\"com.softsynth.jmsl.score.Orchestra_2\""));
        InstrumentAdapter ins = new InstrumentAdapter();
        ins.setName("flute");
        o.addInstrument(ins);
        try {
            o.writeXML(new PrintWriter(new StringWriter()));
            fail("hidden prefix");
        } catch (NullPointerException e) {
            assertEquals("com.softsynth.jmsl.util.BeanInspector", topOutsideJdk(e).getClassName());
        }
    }

    /** MixerPanelSettingsXMLLoader: the pan/amp pairs of a mixerpanelsettings file load pair by pair. */
    @Test
    public void mixerSettingsLoad() throws Exception {
        File f = write("settings.xml", "<mixerpanelsettings>\n" + new PanAmpPair(0, 0.25, 0.7).toXML() + "\n"
                + new PanAmpPair(1, 0.75, 0.3).toXML() + "\n</mixerpanelsettings>\n");
        MixerPanelSettings s = new MixerPanelSettingsXMLLoader().loadXML(f.getPath());
        assertEquals("MixerPanelSettings:\n  PanAmpPair 0: pan 0.25, amp 0.7\n  PanAmpPair 1: pan 0.75, amp 0.3", s.toString());
    }

    /** NoteXMLLoader main: its file name is a hidden entry, so loading stops opening null. */
    @Test
    public void noteLoaderStopsAtHiddenFileName() throws Exception {
        try {
            new NoteXMLLoader().loadXML((String) null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("loadXML", topOutsideJdk(e).getMethodName());
            assertEquals(NoteXMLLoader.class.getName(), topOutsideJdk(e).getClassName());
        }
    }

    static StackTraceElement topOutsideJdk(Throwable t) {
        for (StackTraceElement e : t.getStackTrace())
            if (!e.getClassName().startsWith("java."))
                return e;
        return null;
    }
}
