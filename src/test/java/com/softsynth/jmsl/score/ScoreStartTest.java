package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.softsynth.jmsl.JMSL;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** ScoreFrame.main and the score layout demos: where building and painting a score stop. */
public class ScoreStartTest {

    static boolean inTrace(Throwable t, String cls, String method) {
        for (StackTraceElement e : t.getStackTrace())
            if (e.getClassName().equals(cls) && e.getMethodName().equals(method))
                return true;
        return false;
    }

    /**
     * ScoreFrame.main: with the default AWT view factory the score that ScoreFrame.main builds first asks
     * System.getProperty for a hidden key in ScoreCanvasFactory.createPropertyCanvas.
     */
    @Test(timeout = 20000)
    public void awtCanvasStopsAtHiddenProperty() {
        ViewFactory before = JMSL.getViewFactory();
        JMSL.setViewFactory(new ViewFactoryAWT());
        Score.deleteCanvas();
        try {
            new Score(2, 700, 400);
            fail("hidden property key");
        } catch (NullPointerException e) {
            assertEquals("getProperty", e.getStackTrace()[1].getMethodName());
            assertTrue(inTrace(e, ScoreCanvasFactory.class.getName(), "createPropertyCanvas"));
            assertTrue(inTrace(e, Score.class.getName(), "build"));
        } finally {
            JMSL.setViewFactory(before);
        }
    }

    /** ScoreFrame.main and the demos with the Swing view factory: painting the score canvas stops at the licence type. */
    @Test(timeout = 20000)
    public void swingCanvasPaintStopsAtLicenceType() {
        ScoreCanvasSwing canvas = new ScoreCanvasSwing(300, 200);
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        canvas.getComponent().setSize(300, 200);
        assertNull(JMSL.getLicenseType());
        try {
            canvas.getComponent().paint(img.createGraphics());
            fail("licence type");
        } catch (NullPointerException e) {
            assertTrue(inTrace(e, ScoreCanvasSwingJPanel.class.getName(), "paintComponent"));
        }
    }
}
