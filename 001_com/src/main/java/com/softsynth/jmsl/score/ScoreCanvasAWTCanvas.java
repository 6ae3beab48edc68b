/*
 * Renders a score into two offscreen images and copies the finished one onto an AWT canvas. paint
 * rebuilds both images at the parent adapter's size whenever an update was requested or none
 * exists yet. It then has the parent's ScorePainter draw into the score image, copies that into
 * the display image, overlays the mouse selection, offers the display image to the parent's
 * listeners, and draws it shifted by the parent's scroll offset. setParent must be called before
 * painting does anything.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVCanvas;
import com.softsynth.jmsl.JMSL;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Enumeration;

/**
 * A class that extends Canvas and implements PVCanvas. It double-buffers the
 * rendering of the score held by its parent {@link
 * com.softsynth.jmsl.score.ScoreCanvasAdapter ScoreCanvasAdapter}.
 * 
 * @see com.softsynth.jmsl.score.ScoreCanvasAdapter
 * 
 */
public class ScoreCanvasAWTCanvas extends Canvas implements PVCanvas {
    /**
     * Graphics of scoreImage; the ScorePainter draws into it and clear() wipes it, and it stays
     * null until paint has built the images.
     */
    Graphics scoreGraphics;

    /**
     * Graphics of displayImage, which holds the copied score plus the selection overlay.
     */
    Graphics displayGraphics;

    Image scoreImage;

    Image displayImage;

    /**
     * When set, the next paint discards and rebuilds both offscreen images.
     */
    private boolean updateRequested = false;

    ScoreCanvasAdapter parent; // needed to reach getScorePainter()

    protected boolean getUpdateRequested() {
        return updateRequested;
    }

    protected void setUpdateRequested(boolean updateRequested) {
        this.updateRequested = updateRequested;
    }

    @Override
    public void update(Graphics g) {
        // Painting directly skips the default update's background clear, which would flash before
        // the buffered image is drawn.
        paint(g);
    }

    public Graphics getOffscreenGraphics() {
        return scoreGraphics;
    }

    public void clear() {
        // Does nothing until paint has created the offscreen buffers.
        if (scoreGraphics != null) {
            Graphics2D g2 = (Graphics2D)scoreGraphics;
            g2.setBackground(getBackground()); // clear to background
            // Clears the offscreen score image, not the screen; the result shows on the next
            // paint.
            g2.clearRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    @Override
    public void paint(Graphics g) {
        boolean controlFlag = Note.controlFlag;
        // Without a parent there is no painter, size or listener list to work with.
        if (parent == null)
            return;
        // When the license type matches this stored string, only a text message is drawn at (10,
        // 10) and no score is rendered.
        if (JMSL.getLicenseType().equalsIgnoreCase(strings[1])) {
            g.drawString(strings[2], 10, 10);
            return;
        }

        if (getUpdateRequested() || (scoreImage == null && displayImage == null)) {
            setUpdateRequested(false); // init for next
            // Both buffers take the parent's width and height, so after build(540, 720) each is
            // 540 by 720 pixels.
            scoreImage = createImage(parent.getWidth(), parent.getHeight());
            displayImage = createImage(parent.getWidth(), parent.getHeight());
            // An image may report width -1 while its size is not yet known; graphics setup and the
            // ready notification wait until both report a width.
            if (-1 != scoreImage.getWidth(this)
                    && -1 != displayImage.getWidth(this)) {
                scoreGraphics = scoreImage.getGraphics();
                displayGraphics = displayImage.getGraphics();
                Score.applyRenderingHints((Graphics2D)scoreGraphics);
                Score.applyRenderingHints((Graphics2D)displayGraphics);
                // Fires scoreCanvasReady; the adapter's mouse handlers ignore events until this
                // has happened.
                parent.notifyReady();
            }
        }

        if (scoreImage == null || displayImage == null) {
            System.err.println(strings[0]);
            return;
        }

        // ///// Render the score into the offscreen image
        if (parent.getScorePainter() != null) {

            Score.applyRenderingHints((Graphics2D)scoreGraphics);
            Score.applyRenderingHints((Graphics2D)displayGraphics);
            // While a rectangle is being dragged the score is not re-rendered; the previous score
            // image is reused and only the overlay changes.
            if (!parent.isRectangleInProgress())
                parent.getScorePainter().render(scoreGraphics, 0.0, false);
        }
        // Drawing the selection on the copy, not on scoreImage, keeps the rubber-band rectangle
        // from persisting into later frames.
        displayGraphics.drawImage(scoreImage, 0, 0, this);
        parent.drawMouseSelection(displayGraphics);

        // /// Clear removed areas
        if (parent.isTranslationJustChanged()) {
            g.translate(0, 0);
            g.clearRect(0, 0, parent.getWidth(), parent.getHeight());
            parent.setTranslationJustChanged(false);
        }
        // Shifts the image origin to (translationX, translationY); the adapter's mouse handlers
        // subtract the same offset to map back.
        g.translate(parent.getTranslationX(), parent.getTranslationY());

        // //notify listeners
        Enumeration elements = parent.getScoreCanvasListeners().elements();
        // Listeners get the display image before it reaches the screen; a listener is skipped
        // while the painter has no score.
        while (elements.hasMoreElements()) {
            ScoreCanvasListener listener = (ScoreCanvasListener)elements
                    .nextElement();
            if (parent.getScorePainter() != null
                    && parent.getScorePainter().getScore() != null)
                listener.scoreCanvasDisplayedImageReady(parent
                        .getScorePainter().getScore(), parent, displayImage);
            // When Note.controlFlag was set at entry, only the first listener is visited.
            if (controlFlag) {
                break;
            }
        }
        g.drawImage(displayImage, 0, 0, this);
        if (controlFlag) {
            System.err.println(strings[0]);
        }
    }

    /**
     * Set the associated ScoreCanvasAdapter instance.
     * 
     * @param parent
     *            the associated ScoreCanvasAdapter instance.
     */
    public void setParent(com.softsynth.jmsl.score.ScoreCanvasAdapter parent) {
        this.parent = parent;
    }

    public void setCanvasSize(int width, int height) {
        this.setSize(width, height);
    }

    /**
     * Returns the AWT component associated with me.
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Message strings read by paint, filled in by the static block below.
     */
    private static String[] strings;

    // Decode the XOR-masked string constants
    static {
        String[] ss = new String[3];
        char[] cs = ""
                .toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0 ? '<'
                    : i % 5 == 1 ? '='
                            : i % 5 == 2 ? '/' : i % 5 == 3 ? 'S' : '`');
        }
        ss[0] = new String(cs).intern();
        cs = ""
                .toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0 ? '<'
                    : i % 5 == 1 ? '='
                            : i % 5 == 2 ? '/' : i % 5 == 3 ? 'S' : '`');
        }
        ss[1] = new String(cs).intern();
        cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0 ? '<'
                    : i % 5 == 1 ? '='
                            : i % 5 == 2 ? '/' : i % 5 == 3 ? 'S' : '`');
        }
        ss[2] = new String(cs).intern();
        // Assigned only after all three entries are built.
        strings = ss;
    }
}
