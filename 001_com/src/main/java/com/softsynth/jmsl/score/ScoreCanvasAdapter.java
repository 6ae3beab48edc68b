/*
 * Holds the toolkit-independent state and event logic for a scrolling score view, while the actual
 * widget is a PVCanvas set through setJMSLCanvas. build must run first: it resets zoom and scroll
 * offset, sizes the canvas, and creates the points and listener list the handlers use, attaching
 * mouse and key listeners only if a PVCanvas is already set. Mouse handlers act only after
 * notifyReady, convert event positions to score coordinates by subtracting the scroll offset,
 * update cursor or rectangle state, and forward events to the ScoreCanvasListeners. The painting
 * side reads that state through drawMouseSelection; subclasses supply setCanvasSize and
 * getRenderGraphics.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVCanvas;
import com.lorvolix.portview.PVFrame;
import com.softsynth.jmsl.view.PVFrameAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An abstract scrolling "canvas" widget that displays a score. This class is
 * independent of the concrete toolkit.
 * 
 */
public abstract class ScoreCanvasAdapter implements ScoreCanvas,
        ImageObserver, EditStateListener, ZoomListener, KeyListener {
    /**
     * False until notifyReady, which the canvas calls once its buffers exist; until then all four
     * mouse handlers return at once.
     */
    boolean ready;

    /**
     * Codes for notify(int); either one turns off drawing of both the cursor and the selection
     * rectangle.
     */
    public static final int NO_CURSOR = 0;

    public static final int NO_RECTANGLE = 1;

    /**
     * Set when a release finishes a real drag; cleared by a click, which also sets
     * cursorWasPlaced, so the two flags exclude each other after either handler.
     */
    boolean rectangleWasSelected;

    boolean cursorWasPlaced;

    /**
     * Overlay switch for drawMouseSelection: press and click turn it on, notify turns it off.
     */
    boolean drawIt;

    /**
     * True while a left-button drag is pulling a rectangle; the canvas skips re-rendering the
     * score while it is set.
     */
    boolean rectangleInProgress;

    /**
     * Asks the canvas to clear the screen once on its next paint; the canvas resets it afterwards.
     */
    boolean translationJustChanged;

    /**
     * Corners in score coordinates; normalizeRectCorners reorders them so the origin is the
     * top-left.
     */
    Point rectSelectOriginCorner;

    Point rectSelectTerminalCorner;

    /**
     * End points of the insertion cursor; a click puts the terminus 10 pixels above the origin.
     */
    Point cursorLocationOrigin;

    Point cursorLocationTerminus;

    double zoom;

    Note cursorNote;

    /**
     * Scroll offset in pixels: the canvas translates by it and mouse handlers subtract it.
     */
    int translationX;

    int translationY;

    private ScorePainter scorePainter;

    protected int width;

    protected int height;

    Vector scoreCanvasListeners;

    public static int sharedValue;

    private PVCanvas jmslCanvas;

    static final int[] emptyInts;

    // Decode the XOR-masked string constants
    static {
        String[] ss = new String[2];
        char[] cs = ""
                .toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0 ? 'Y'
                    : i % 5 == 1 ? '\u001a' : i % 5 == 2 ? '\031'
                            : i % 5 == 3 ? 'U' : '&');
        }
        ss[0] = new String(cs).intern();
        cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0 ? 'Y'
                    : i % 5 == 1 ? '\u001a' : i % 5 == 2 ? '\031'
                            : i % 5 == 3 ? 'U' : '&');
        }
        ss[1] = new String(cs).intern();
        strings = ss;
        emptyInts = new int[] {};
    }

    /**
     * Must run before any handler or listener method, since it creates the Points and the Vector
     * they dereference; calling it again drops all registered listeners.
     */
    public void build(int widthP, int heightP) {
        zoom = 1.0;
        translationX = 0;
        translationY = 0;
        translationJustChanged = false;

        width = widthP;
        height = heightP;
        // Lets the subclass size its concrete widget.
        setCanvasSize(width, height);

        rectangleInProgress = false;
        rectangleWasSelected = false;
        cursorWasPlaced = false;

        rectSelectOriginCorner = new Point();
        rectSelectTerminalCorner = new Point();
        cursorLocationOrigin = new Point();
        cursorLocationTerminus = new Point();
        scoreCanvasListeners = new Vector();

        // Listeners are attached only if setJMSLCanvas ran before build.
        if (jmslCanvas != null) {
            ScoreCanvasMouseListener scoreCanvasMouseListener = new ScoreCanvasMouseListener(
                    this);
            ScoreCanvasMouseMotionListener scoreCanvasMouseMotionListener = new ScoreCanvasMouseMotionListener(
                    this);
            jmslCanvas.getComponent().addMouseListener(scoreCanvasMouseListener);
            jmslCanvas.getComponent().addMouseMotionListener(
                    scoreCanvasMouseMotionListener);
            // Key events come from getComponent(), the same PVCanvas component that receives the
            // mouse listeners.
            this.getComponent().addKeyListener(this);
        }
    }

    /**
     * Forwarded as scoreCanvasKeyTyped; keyTyped itself is ignored, so a key reaches listeners
     * once on press and once on release.
     */
    public void keyPressed(final KeyEvent e) {
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasKeyTyped(this, e);
            if (Note.controlFlag) {
                break;
            }
        }
    }

    public void keyReleased(final KeyEvent e) {
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasKeyReleased(this, e);
            if (Note.controlFlag) {
                break;
            }
        }
    }

    public void keyTyped(final KeyEvent e) {
    }

    /**
     * Prints a fixed message to standard error; the score argument is not used.
     */
    public void handlePrint(final com.softsynth.jmsl.score.Score score) {
        System.err.println(strings[0]);
    }

    int getTranslationX() {
        return translationX;
    }

    int getTranslationY() {
        return translationY;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void addScoreCanvasListener(
            final com.softsynth.jmsl.score.ScoreCanvasListener scoreCanvasListener) {
        // Vector accepts the same listener twice, which then gets each event twice; removeElement
        // drops only the first occurrence.
        this.scoreCanvasListeners.addElement(scoreCanvasListener);
    }

    public void removeScoreCanvasListener(
            final com.softsynth.jmsl.score.ScoreCanvasListener scoreCanvasListener) {
        this.scoreCanvasListeners.removeElement(scoreCanvasListener);
    }

    public void removeAllScoreCanvasListeners() {
        this.scoreCanvasListeners.removeAllElements();
    }

    public void notifyReady() {
        // Enables mouse handling before the listeners are told.
        ready = true;
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasReady(this);
            if (Note.controlFlag) {
                break;
            }
        }
    }

    public void handleMouseClick(final MouseEvent e) {
        if (!ready) {
            return;
        }
        // Converts to score coordinates: a click at (120, 80) with translation (20, 30) becomes
        // (100, 50).
        int eX = e.getX() - translationX;
        int eY = e.getY() - translationY;
        drawIt = true;
        // A click cancels any pending or finished rectangle so only the cursor is drawn.
        setRectangleInProgress(false);
        setRectangleWasSelected(false);
        setCursorWasPlaced(true);
        cursorLocationOrigin.setLocation(eX, eY);
        // The cursor is a vertical line from the point up 10 pixels, e.g. (100, 50) to (100, 40).
        cursorLocationTerminus.setLocation(eX, eY - 10);
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasClicked(this,
                    cursorLocationOrigin, e);
            if (Note.controlFlag) {
                break;
            }
        }
    }

    /**
     * Each listener gets a new Point, separate from the stored terminal corner.
     */
    public void handleMouseDrag(final int x, final int y, final MouseEvent e) {
        boolean controlFlag = Note.controlFlag;
        if (!ready) {
            return;
        }
        final int eX = x - translationX;
        final int eY = y - translationY;
        int eMods = e.getModifiers();
        // Drags with the right (4) or middle (8) mouse button do not pull a
        // selection rectangle.
        if ((eMods & MouseEvent.BUTTON3_MASK) != 0
                || (eMods & MouseEvent.BUTTON2_MASK) != 0) { // This covers the
                                                             // right or middle
                                                             // mouse buttons
            rectangleInProgress = false;
        } else {
            rectangleInProgress = true;
            // Only the terminal corner moves; the origin stays where handleMousePressed put it.
            rectSelectTerminalCorner.setLocation(eX, eY);
            if (controlFlag) {
                rectangleInProgress = false;
            }
        }
        // Repaints so the rubber-band rectangle follows the mouse.
        this.repaint();
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasDragged(this, new Point(
                    eX, eY), e);
            if (controlFlag) {
                break;
            }
        }
    }

    /**
     * Both corners start at the press point, and rectangleInProgress stays false until the first
     * left-button drag.
     */
    public void handleMousePressed(final MouseEvent e) {
        if (!ready) {
            return;
        }
        final int eX = e.getX() - translationX;
        final int eY = e.getY() - translationY;
        drawIt = true;
        rectangleInProgress = false;
        rectSelectOriginCorner.setLocation(eX, eY);
        rectSelectTerminalCorner.setLocation(eX, eY);
        Enumeration elements = scoreCanvasListeners.elements();
        while (elements.hasMoreElements()) {
            ((ScoreCanvasListener)elements.nextElement()).scoreCanvasPressed(this, new Point(
                    eX, eY), e);
            if (Note.controlFlag) {
                break;
            }
        }
    }

    /**
     * Draws into the given display graphics, not into the score image.
     */
    protected void drawMouseSelection(final Graphics g) {
        if ((isRectangleWasSelected() || isRectangleInProgress()) && isDrawIt()) {
            g.setColor(Color.cyan);
            // Size is the absolute value of terminal minus origin plus 1: origin x 100 and
            // terminal x 140 gives 41, terminal x 60 gives 39.
            int widthRect = Math.abs(getRectSelectTerminalCorner().x
                    - getRectSelectOriginCorner().x + 1);
            int heightRect = Math.abs(getRectSelectTerminalCorner().y
                    - getRectSelectOriginCorner().y + 1);
            // Top-left is the smaller coordinate on each axis, so dragging up or left still draws
            // a proper rectangle.
            g.drawRect(Math.min(getRectSelectOriginCorner().x,
                    getRectSelectTerminalCorner().x), Math.min(
                    getRectSelectOriginCorner().y,
                    getRectSelectTerminalCorner().y), widthRect, heightRect);
            // While a rectangle is drawn, the cursor line is normally not drawn as well.
            if (!Note.controlFlag) {
                return;
            }
        }
        if (isCursorWasPlaced() && isDrawIt()) {
            g.setColor(Color.cyan);
            g.drawLine(getCursorLocationOrigin().x,
                    getCursorLocationOrigin().y,
                    getCursorLocationTerminus().x,
                    getCursorLocationTerminus().y);
        }
    }

    /**
     * Swaps per axis so origin holds the minimum and terminal the maximum: origin (140, 90) and
     * terminal (100, 120) become (100, 90) and (140, 120).
     */
    void normalizeRectCorners() {
        if (rectSelectOriginCorner.x > rectSelectTerminalCorner.x) {
            int temp = rectSelectOriginCorner.x;
            rectSelectOriginCorner.x = rectSelectTerminalCorner.x;
            rectSelectTerminalCorner.x = temp;

        }
        if (rectSelectOriginCorner.y > rectSelectTerminalCorner.y) {
            int temp = rectSelectOriginCorner.y;
            rectSelectOriginCorner.y = rectSelectTerminalCorner.y;
            rectSelectTerminalCorner.y = temp;
        }
    }

    /**
     * Acts only when a left-button drag is in progress; any other release is ignored.
     */
    public void handleMouseReleased(final MouseEvent e) {
        {
            boolean controlFlag = Note.controlFlag;
            if (!ready) {
                return;
            }
            int eX = e.getX() - translationX;
            int eY = e.getY() - translationY;
            if (rectangleInProgress) {
                rectSelectTerminalCorner.setLocation(eX, eY);
                // If we drag a little , treat it as a click
                if (Math.abs(rectSelectOriginCorner.x
                        - rectSelectTerminalCorner.x) < 6
                        && Math.abs(rectSelectOriginCorner.y
                                - rectSelectTerminalCorner.y) < 6) {
                    // Under 6 pixels on both axes, e.g. (100, 50) to (104, 53), qualifies;
                    // handleMouseClick clears rectangleInProgress, places the cursor and no
                    // rectangle is reported.
                    handleMouseClick(e);
                    if (!controlFlag) {
                        return;
                    }
                }
                rectangleInProgress = false;
                // Normalized before listeners see it, so they receive the top-left corner first
                // and the bottom-right second.
                normalizeRectCorners();
                final Enumeration e2 = scoreCanvasListeners.elements();

                while (e2.hasMoreElements()) {
                    final ScoreCanvasListener lInner = (ScoreCanvasListener)e2.nextElement();

                    // Each listener gets the rectangle and then the release, with the stored
                    // corner Points rather than copies.
                    lInner.scoreCanvasRectangleSelected(this,
                            rectSelectOriginCorner, rectSelectTerminalCorner);

                    lInner.scoreCanvasReleased(this, new Point(eX, eY), e);
                    if (controlFlag) {
                        break;
                    }
                }
                // Set after notification; the rectangle stays drawn until a click or notify turns
                // it off.
                rectangleWasSelected = true;
                cursorWasPlaced = false;
            }
        }
    }

    public abstract Graphics getRenderGraphics();

    public abstract void setCanvasSize(int width, int height);

    public Graphics getOffscreenGraphics() {
        return getRenderGraphics();
    }

    /**
     * Unknown codes leave drawIt unchanged.
     */
    public void notify(final int eventType) {
        switch (eventType) {
        case NO_CURSOR:
            drawIt = false;
            if (Note.controlFlag) {
                break;
            }
        case NO_RECTANGLE:
            drawIt = false;
            break;
        default:
            break;
        }
    }

    public void setCursorLocation(final java.awt.Point origin,
            final java.awt.Point terminus) {
        // Copies the coordinates into the existing Points, so callers may reuse their arguments.
        cursorLocationOrigin.setLocation(origin);
        cursorLocationTerminus.setLocation(terminus);
    }

    /**
     * Opens a frame titled with the stored string, holding a 540 by 720 ScoreCanvasSwing with one
     * listener attached.
     */
    public static void main(String argv[]) {
        PVFrame frame = new PVFrameAdapter();
        frame.addWindowListener(new ExitOnCloseListener());
        frame.setTitle(strings[1]);
        ScoreCanvasSwing scr = new ScoreCanvasSwing(540, 720);
        scr.addScoreCanvasListener(new GoofyFace());
        frame.add( scr.getComponent() );
        frame.pack();
        frame.setVisible(true);
    }

    public void setZoom(final double zoom) {
        this.zoom = zoom;
    }

    public void editStateChanged(final EditStateProvider editStateProvider) {
    }

    public Component getComponent() {
        // Requires setJMSLCanvas to have been called first.
        return jmslCanvas.getComponent();
    }

    public Graphics getGraphics() {
        // Returns the on-screen graphics of the component, not the offscreen buffer.
        return this.getComponent().getGraphics();
    }

    public void repaint() {
        this.getComponent().repaint();
    }

    /**
     * @param canvas
     *            The jmslCanvas to set.
     */
    protected void setJMSLCanvas(final PVCanvas canvas) {
        this.jmslCanvas = canvas;
    }

    public Note getCursorNote() {
        return cursorNote;
    }

    public void setCursorNote(final Note cursorNote) {
        this.cursorNote = cursorNote;
    }

    public boolean isCursorWasPlaced() {
        return cursorWasPlaced;
    }

    public void setCursorWasPlaced(final boolean cursorWasPlaced) {
        this.cursorWasPlaced = cursorWasPlaced;
    }

    public boolean isRectangleInProgress() {
        return rectangleInProgress;
    }

    public void setRectangleInProgress(final boolean rectangleInProgress) {
        this.rectangleInProgress = rectangleInProgress;
    }

    public boolean isRectangleWasSelected() {
        return rectangleWasSelected;
    }

    public void setRectangleWasSelected(final boolean rectangleWasSelected) {
        this.rectangleWasSelected = rectangleWasSelected;
    }

    public Point getRectSelectOriginCorner() {
        return rectSelectOriginCorner;
    }

    public void setRectSelectOriginCorner(final Point rectSelectOriginCorner) {
        // The caller's Point replaces the stored one, so later setLocation calls in the handlers
        // move the caller's object.
        this.rectSelectOriginCorner = rectSelectOriginCorner;
    }

    public Point getRectSelectTerminalCorner() {
        return rectSelectTerminalCorner;
    }

    public void setRectSelectTerminalCorner(
            final Point rectSelectTerminalCorner) {
        this.rectSelectTerminalCorner = rectSelectTerminalCorner;
    }

    public boolean isDrawIt() {
        return drawIt;
    }

    public void setDrawIt(final boolean drawIt) {
        this.drawIt = drawIt;
    }

    public Point getCursorLocationOrigin() {
        return cursorLocationOrigin;
    }

    public void setCursorLocationOrigin(final Point cursorLocationOrigin) {
        this.cursorLocationOrigin = cursorLocationOrigin;
    }

    public Point getCursorLocationTerminus() {
        return cursorLocationTerminus;
    }

    public void setCursorLocationTerminus(final Point cursorLocationTerminus) {
        this.cursorLocationTerminus = cursorLocationTerminus;
    }

    public boolean isTranslationJustChanged() {
        return translationJustChanged;
    }

    public void setTranslationJustChanged(final boolean translationJustChanged) {
        this.translationJustChanged = translationJustChanged;
    }

    public void setScorePainter(final ScorePainter scorePainter) {
        this.scorePainter = scorePainter;
    }

    public ScorePainter getScorePainter() {
        return this.scorePainter;
    }

    /**
     * The font is neither stored nor applied, and getFont returns null.
     */
    public void setFont(java.awt.Font font) {

    }

    public Font getFont() {
        return null;
    }

    /**
     * @return Returns the scoreCanvasListeners.
     */
    public Vector getScoreCanvasListeners() {
        // Returns the live Vector, which the canvas also iterates while painting.
        return scoreCanvasListeners;
    }

    /**
     * Messages used by handlePrint and main, built in the static block.
     */
    private static String[] strings;
}
