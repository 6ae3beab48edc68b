package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Score.load and ScoreFrame Load, ScoreXMLLoader from a URL and JMSLScoreApplet (loads its URL): loading stops where
 * the loader compares the name with its hidden ZIP suffix.
 */
public class ScoreXMLLoadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File scoreFile() throws Exception {
        File f = tmp.newFile("song.xml");
        try (FileWriter w = new FileWriter(f)) {
            w.write("<score numstaffs=\"1\" >\n<measure timesignum=\"4\" timesigden=\"4\" >\n</measure>\n</score>\n");
        }
        return f;
    }

    private static void assertStopsAtSuffix(NullPointerException e, String loaderMethod) {
        assertEquals("endsWith", e.getStackTrace()[0].getMethodName());
        assertEquals(ScoreXMLLoader.class.getName(), e.getStackTrace()[1].getClassName());
        assertEquals(loaderMethod, e.getStackTrace()[1].getMethodName());
    }

    /** Score.load(path), as ScoreFrame's Load does through ScoreXMLLoader.loadXML(String). */
    @Test(timeout = 20000)
    public void loadFromPath() throws Exception {
        try {
            Score.load(scoreFile().getPath());
            fail("hidden suffix");
        } catch (NullPointerException e) {
            assertStopsAtSuffix(e, "loadXML");
        }
    }

    /** ScoreXMLLoader / JMSLScoreApplet: the URL is read completely (progress reported) before the suffix check stops it. */
    @Test(timeout = 20000)
    public void loadFromUrl() throws Exception {
        final Vector messages = new Vector();
        ScoreXMLLoader loader = new ScoreXMLLoader();
        loader.addScoreLoaderListener(new ScoreLoaderListener() {
            public void scoreLoaderMessage(String message) { messages.addElement(message); }
            public void endOfScore() { }
        });
        try {
            loader.loadXML(scoreFile().toURI().toURL());
            fail("hidden suffix");
        } catch (NullPointerException e) {
            assertStopsAtSuffix(e, "loadXML");
        }
        assertEquals(1, messages.size());
    }
}
