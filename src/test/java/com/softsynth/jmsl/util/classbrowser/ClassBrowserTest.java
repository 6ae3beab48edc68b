package com.softsynth.jmsl.util.classbrowser;

import static org.junit.Assert.*;

import org.junit.Test;

/** ClassBrowser: the plugin class scan. Its log folder, log file and class-path property names are in the
 *  hidden string table, so the scan stops before looking at any class. */
public class ClassBrowserTest {

    private static StackTraceElement firstOwnFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    /** main opens the log first; ScoreFrame.scanForClasses calls browse() with its finders. */
    @Test
    public void scanStopsAtHiddenNames() throws Exception {
        ClassBrowser browser = new ClassBrowser();
        try {
            browser.openLog();
            fail("log folder name is hidden");
        } catch (NullPointerException e) {
            assertEquals("openLog", firstOwnFrame(e).getMethodName());
        }
        browser.addSearchPath("plugins");
        final java.util.List<String> found = new java.util.ArrayList<String>();
        browser.addClassListener(found::add);
        try {
            browser.browse();
            fail("class path property name is hidden");
        } catch (NullPointerException e) {
            assertEquals("browse", firstOwnFrame(e).getMethodName());
        }
        assertTrue(found.isEmpty());
        assertEquals("", browser.getUnmatchedFiles());
    }
}
