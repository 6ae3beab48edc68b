/*
 * Implements a horizontal AWT scrollbar drawn by hand into an offscreen image, with an integer
 * value kept between min and max. Mouse presses are hit-tested against the two arrow boxes, the
 * track on either side of the thumb, and the thumb itself. Arrows move the value by lineIncrement,
 * the track moves it by pageIncrement, and pressing the thumb enables dragging, where the
 * pointer's pixel is mapped back to a value. Each change made with the mouse is clamped, reported
 * to the optional processor, and then repainted. The thumb's pixel edges are recorded only while
 * painting, so the track and thumb hit tests rely on a previous paint. A main method shows a grid
 * of randomly coloured scrollbars in a frame.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.WindowCloser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class JMSLScrollbar extends Canvas implements MouseListener,
        MouseMotionListener {

    /**
     * Arrow triangles are filled with arrowColor; bevelColor1 lights the top and left edges of
     * each box and bevelColor2 shades the right and bottom edges.
     */
    private Color arrowColor = Color.black;
    private Color bevelColor1 = Color.white;
    private Color bevelColor2 = Color.black;
    private Color scrollbarBackgroundColor = Color.lightGray;
    public void setArrowColor(Color color) {
        arrowColor = color;
    }

    public void setBevelColor1(Color color) {
        bevelColor1 = color;
    }

    public void setBevelColor2(Color color) {
        bevelColor2 = color;
    }

    public void setScrollbarBackgroundColor(Color color) {
        scrollbarBackgroundColor = color;
    }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * The value is clamped to [min, max] by every mouse-driven change and checked by setValue, but
     * setValues, setMin and setMax store their arguments unchecked.
     */
    int min, max, value;
    int lineIncrement = 1;
    int pageIncrement = 10;
    /**
     * Component size as last set through setBounds; all hit tests and drawing use these rather
     * than asking the component.
     */
    int width = 60;
    int height = 20;
    /**
     * Pixel edges of the thumb, written by drawThumb and read by the track and thumb hit tests.
     */
    int thumbLeft, thumbRight;
    boolean dragging = false;

    final int arrowWidth = 20;
    final int thumbWidth = 10;
    /**
     * Pixel x of the thumb centre when value equals min: 20 + 10/2 = 25.
     */
    final int trackStart = arrowWidth + thumbWidth / 2;

    /**
     * Offscreen image the whole bar is composed in before being copied to the screen in one
     * drawImage call.
     */
    Image buffer;
    Graphics bufferGraphics;

    /**
     * Receives JMSLScrollbarValueChanged after user-driven changes; may be null, in which case
     * nothing is notified.
     */
    JMSLScrollbarProcessor processor;

    /**
     * Filled once by the static initializer and used for exception messages, a console message,
     * the demo button label and the demo's layout constraints.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = decodeBlock("", 5, 15, strings, 0);
        decodeBlock("", 29, 18, strings, count);
        STRINGS = strings;
    }

    /*
     * Decodes consecutive masked strings from data into out, starting at
     * count. Every string after the first is preceded by its length.
     */
    private static int decodeBlock(String data, int firstLength, int key,
            String[] out, int count) {
        // The first string's length comes from the caller; each later length is read from the
        // single char just before that string.
        int length = firstLength;
        int pos = 0;
        if (data.length() == 0) return count;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with the key combined with the position-dependent value from
                // maskAt.
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Gives a repeating seven-entry sequence, chosen by index modulo 7, so chars seven positions
     * apart get the same mask.
     */
    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 40;
            case 1:
                return 10;
            case 2:
                return 119;
            case 3:
                return 119;
            case 4:
                return 65;
            case 5:
                return 5;
            default:
                return 25;
        }
    }

    public JMSLScrollbar() {
        this(null, 0, 0, 100);
    }

    public JMSLScrollbar(JMSLScrollbarProcessor processor, int value, int min,
            int max) {
        // The arguments are stored without checking, so a value outside [min, max] is kept until
        // the first mouse-driven change clamps it.
        this.processor = processor;
        this.value = value;
        this.min = min;
        this.max = max;
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void setValues(int value, int min, int max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Widths under 50 are raised to 50, and a new offscreen buffer is made so it matches the new
     * size.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (width < 50)
            width = 50;
        super.setBounds(x, y, width, height);
        this.width = width;
        this.height = height;
        createBuffer();
    }

    public void setPageIncrement(int increment) {
        this.pageIncrement = increment;
    }

    public int getPageIncrement() {
        return pageIncrement;
    }

    public void setLineIncrement(int increment) {
        this.lineIncrement = increment;
    }

    public int getLineIncrement() {
        return lineIncrement;
    }

    /**
     * The left arrow covers x from 0 to 20 inclusive.
     */
    private boolean inLeftArrow(int x) {
        if ((x > arrowWidth) || (x < 0))
            return false;
        return true;
    }

    /**
     * The right arrow covers x from width-20 to width inclusive.
     */
    private boolean inRightArrow(int x) {
        if (x < (width - arrowWidth))
            return false;
        if (x > width)
            return false;
        return true;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the private step, page and drag paths call this; setValue and setValues change the
     * value without notifying the processor.
     */
    private void notifyValueChanged() {
        if (processor != null)
            processor.JMSLScrollbarValueChanged(this);
    }

    private void stepForward() {
        value += lineIncrement;
        if (value > max)
            value = max;
        notifyValueChanged();
        repaint();
    }

    private void stepBackward() {
        value -= lineIncrement;
        if (value < min)
            value = min;
        notifyValueChanged();
        repaint();
    }

    private void pageForward() {
        value += pageIncrement;
        if (value > max)
            value = max;
        notifyValueChanged();
        repaint();
    }

    private void pageBackward() {
        value -= pageIncrement;
        if (value < min)
            value = min;
        notifyValueChanged();
        repaint();
    }

    /**
     * Strict bounds: a press exactly on thumbLeft falls through to the thumb hit test.
     */
    private boolean inLeftTrack(int x) {
        if ((x > arrowWidth) && (x < thumbLeft))
            return true;
        return false;
    }

    private boolean inRightTrack(int x) {
        if (x < (width - arrowWidth)) {
            if (x > thumbRight)
                return true;
        }
        return false;
    }

    /**
     * Any x from thumbLeft to thumbRight inclusive arms dragging; any other x disarms it.
     */
    private void updateThumbHit(int x) {
        if (x < thumbLeft)
            dragging = false;
        else if (x > thumbRight)
            dragging = false;
        else
            dragging = true;
    }

    /**
     * Order matters: arrows are tested before the track, and the thumb is tested only when nothing
     * else matched, so each press triggers at most one action.
     */
    void pressAt(int x, int y) {
        if (inLeftArrow(x)) {
            stepBackward();
        } else if (inRightArrow(x)) {
            stepForward();
        } else if (inLeftTrack(x)) {
            pageBackward();
        } else if (inRightTrack(x)) {
            pageForward();
        } else {
            updateThumbHit(x);
        }
    }

    void releaseAt(int x, int y) {
        dragging = false;
    }

    /**
     * Inverse of the thumb placement in drawThumb. With width 300 the usable track is 300 - 40 -
     * 10 = 250 pixels starting at 25. For min 0 and max 100, x = 150 gives (125 / 250) * 100 = 50.
     * Clamping x to 280 still allows (255 / 250) * 100 = 102.
     */
    private int pixelToValue(int x) {
        if (x < trackStart)
            x = trackStart;
        if (x > (width - arrowWidth))
            x = (width - arrowWidth);
        return (int) (((double) (x - trackStart) / (width - 2 * arrowWidth - thumbWidth))
                * (max - min) + min);
    }

    void dragTo(int x, int y) {
        if (!dragging)
            return;
        value = pixelToValue(x);
        // Needed because pixelToValue can overshoot max, as in the width-300 example that yields
        // 102.
        if (value > max)
            value = max;
        else if (value < min)
            value = min;
        notifyValueChanged();
        repaint();
    }

    /**
     * Both range checks throw with the same message prefix followed by the rejected value.
     */
    public void setValue(int value) {
        if (value < min)
            throw new IllegalArgumentException(
                STRINGS[3] + value);
        if (value > max)
            throw new IllegalArgumentException(
                STRINGS[3] + value);
        else {
            this.value = value;
            repaint();
        }
    }

    /**
     * Overridden so painting goes straight to paint; AWT's default update clears the background
     * first, and that would make the bar flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    private void createBuffer() {
        // Component.createImage returns null while the component is not displayable, so paint
        // retries creation and checks for null.
        buffer = createImage(width, height);
    }

    private void drawLeftArrow(Graphics g) {
        drawBevelBox(g, 1, 1, arrowWidth, height - 2);
        // Triangle pointing left, with its tip at x = 6 and its base at x = 12 spanning y = 6 to
        // height - 6.
        int[] xvals = { 6, 12, 12 };
        int[] yvals = { height / 2, 6, height - 6 };
        g.setColor(arrowColor);
        g.fillPolygon(xvals, yvals, xvals.length);
    }

    private void drawRightArrow(Graphics g) {
        // The box ends at width - 1 so its right bevel stays inside the one-pixel outer border.
        int rightArrowLeft = (width - 1) - arrowWidth;
        drawBevelBox(g, rightArrowLeft, 1, (width - 1), height - 2);
        int[] xvals = { rightArrowLeft + 6, rightArrowLeft + 6,
                rightArrowLeft + 12 };
        int[] yvals = { 6, height - 6, height / 2 };
        g.setColor(arrowColor);
        g.fillPolygon(xvals, yvals, xvals.length);
    }

    private void drawThumb(Graphics g) {
        // Maps value linearly onto the 250-pixel track (for width 300): value 50 of 0..100 gives
        // 25 + 0.5 * 250 = 150. That makes thumbLeft 145 and thumbRight 155, the edges later used
        // by the press tests.
        int thumbPos = trackStart
                + (int) (((double) (value - min) / (max - min)) * (width - 2
                        * arrowWidth - thumbWidth));
        thumbLeft = thumbPos - thumbWidth / 2;
        thumbRight = thumbPos + thumbWidth / 2;
        drawBevelBox(g, thumbLeft, 1, thumbRight, height - 2);
    }

    private void drawBevelBox(Graphics g, int left, int top, int right,
            int bottom) {
        // Draws four 2-pixel trapezoids: top and left in bevelColor1, right and bottom in
        // bevelColor2, giving a raised look.
        int bevelWidth = 2;
        int[] xvals = { left, right, right - bevelWidth, left + bevelWidth };
        int[] yvals = { top, top, top + bevelWidth, top + bevelWidth };
        g.setColor(bevelColor1);
        g.fillPolygon(xvals, yvals, xvals.length);

        int[] xvalsLeft = { left, left, left + bevelWidth, left + bevelWidth };
        int[] yvalsLeft = { top, bottom, bottom - bevelWidth,
                top + bevelWidth };
        g.setColor(bevelColor1);
        g.fillPolygon(xvalsLeft, yvalsLeft, xvalsLeft.length);

        int[] xvalsRight = { right, right, right - bevelWidth,
                right - bevelWidth };
        int[] yvalsRight = { top, bottom, bottom - bevelWidth,
                top + bevelWidth };
        g.setColor(bevelColor2);
        g.fillPolygon(xvalsRight, yvalsRight, xvalsRight.length);

        int[] xvalsBottom = { right, right - bevelWidth, left + bevelWidth,
                left };
        int[] yvalsBottom = { bottom, bottom - bevelWidth, bottom - bevelWidth,
                bottom };
        g.setColor(bevelColor2);
        g.fillPolygon(xvalsBottom, yvalsBottom, xvalsBottom.length);
    }

    public void paint(Graphics g) {
        if (buffer == null)
            createBuffer();
        if (buffer != null) {
            // A fresh Graphics is taken from the buffer on each paint and disposed after the copy
            // to the screen.
            bufferGraphics = buffer.getGraphics();
            bufferGraphics.setColor(scrollbarBackgroundColor);
            bufferGraphics.fillRect(0, 0, width, height);
            // One-pixel black outline around the whole bar, drawn before the arrows and thumb so
            // those appear on top of it.
            bufferGraphics.setColor(Color.black);
            bufferGraphics.drawLine(0, 0, width - 1, 0);
            bufferGraphics.drawLine(width - 1, 0, width - 1, height - 1);
            bufferGraphics.drawLine(width - 1, height - 1, 0, height - 1);
            bufferGraphics.drawLine(0, 0, 0, height - 1);
            drawLeftArrow(bufferGraphics);
            drawRightArrow(bufferGraphics);
            // Drawing the thumb last also refreshes thumbLeft and thumbRight for the next mouse
            // press.
            drawThumb(bufferGraphics);
            g.drawImage(buffer, 0, 0, this);
            bufferGraphics.dispose();
        } else
            System.out.println(STRINGS[2]);
    }

    /**
     * Drag events are forwarded unconditionally; dragTo ignores them unless the press landed on
     * the thumb.
     */
    public void mouseDragged(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        dragTo(x, y);
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        pressAt(x, y);
    }

    /**
     * Any release ends dragging, wherever the pointer is.
     */
    public void mouseReleased(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        releaseAt(x, y);
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }


  public static void main(String[] args) {
    Frame frame = new Frame();
    // Attaches a window listener to the frame.
    frame.addWindowListener(new WindowCloser());
    frame.setLayout(new BorderLayout());
    ScrollPane scrollPane = new ScrollPane();
    Panel panel = new Panel();
    // Three columns with as many rows as needed, so the 120 bars form 40 rows inside the scroll
    // pane.
    panel.setLayout(new GridLayout(0, 3));
    scrollPane.add(panel);
    for (int i = 0; i < 120; i++) {
      JMSLScrollbar scroll = new JMSLScrollbar(null, 50, 0, 100);
      // Each bar is 300 by 35, above the 50-pixel minimum width, with a value of 50 in the range 0
      // to 100.
      scroll.setSize(300, 35);
      scroll.setPageIncrement(10);
      scroll.setLineIncrement(1);
      // Each colour channel is a random integer from 0 to 255.
      scroll.setBevelColor1(new Color((int)(Math.random()*256), (int)(Math.random()*256), (int)(Math.random()*256)));
      scroll.setBevelColor2(new Color((int)(Math.random()*256), (int)(Math.random()*256), (int)(Math.random()*256)));
      scroll.setArrowColor(new Color((int)(Math.random()*256), (int)(Math.random()*256), (int)(Math.random()*256)));
      scroll.setScrollbarBackgroundColor(new Color((int)(Math.random()*256), (int)(Math.random()*256), (int)(Math.random()*256)));
      panel.add(scroll);
    }
    Button button = new Button(STRINGS[4]);
    Panel p = new Panel();
    p.add(button);
    frame.add(STRINGS[0], p);
    frame.add(STRINGS[1], scrollPane);
    frame.setSize(800, 600);
    // The button's listener is given the scroll pane and the panel of scrollbars.
    button.addActionListener(new ScrollbarTestListener(scrollPane, panel));
    frame.setVisible(true);
  }

}
