/*
 * Draws a fader on an AWT canvas and turns mouse presses and drags into an integer value clamped
 * to min..max, telling registered listeners on each change. Layout is computed lazily in paint,
 * which sets the arrow, thumb and movement-range pixel positions that the mouse handlers later
 * hit-test against. Drawing is written once in horizontal coordinates, and fillShape swaps x and y
 * for vertical faders. Static mouse and drag state is shared by every instance, so a shift-drag
 * started in one fader can move into another and keep dragging there.
 */
package com.softsynth.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A scrollbar-like fader drawn on a Canvas, with arrows at both ends and a
 * draggable thumb.
 */
@SuppressWarnings("deprecation")
public class CustomFader extends Canvas implements MouseListener,
		MouseMotionListener {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Both entries are passed through decode at class load and are used only as the exception text
	 * in setValue and the console message in paint.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	int unitIncrement = 1;
	int blockIncrement = 10;
	int visibleAmount;
	int width = -1;
	int height = -1;
	int value, min, max;
	boolean horizontal;
	Vector listeners;

	// Keyboard and Mouse state.
	protected static boolean isShiftDown;
	/**
	 * Static, so a press in one fader is seen by every other fader's enter and exit handlers.
	 */
	protected static boolean isMouseDown;

	// Const width of end arrow areas.
	final int arrowSize = 20;
	// Coordinates, lengths, widths of object.
	int thumbLength, thumbLeft, thumbCenter, thumbRight, thickness, length;
	// Physical start and end points of thumb movement range.
	int rangeStart, rangeEnd;
	// For dragging rapidly between two faders.
	static boolean dragActive;
	/**
	 * The source is the fader that got the press; the target is the fader currently being moved,
	 * which differs from the source after a shift-drag enters another fader.
	 */
	static CustomFader dragSource;
	static CustomFader dragTarget;
	static int dragOffsetX;
	static int dragOffsetY;
	Image buffer; // used for offscreen drawing

	// Reverses the character masking applied to the stored message texts.
	private static String decode(String text) {
		// Each character is XORed with a key chosen by its index modulo 5, so applying the same
		// routine twice gives back the input.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 63;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public CustomFader(int orientation, int value, int visibleAmount, int min,
			int max) {
		super();
		listeners = new Vector();
		horizontal = orientation == HORIZONTAL;
		this.value = value;
		this.min = min;
		this.max = max;
		setVisibleAmount(visibleAmount);
		this.setBackground(Color.lightGray);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void addCustomFaderListener(CustomFaderListener l) {
		listeners.addElement(l);
	}

	public void removeCustomFaderListener(CustomFaderListener l) {
		listeners.removeElement(l);
	}

	public void setValues(int value, int min, int max) {
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public int getValue() {
		return this.value;
	}

	public void setBlockIncrement(int amount) {
		this.blockIncrement = amount;
	}

	public int getBlockIncrement() {
		return blockIncrement;
	}

	public void setUnitIncrement(int amount) {
		this.unitIncrement = amount;
	}

	public int getLineIncrement() {
		return this.unitIncrement;
	}

	public int getVisibleAmount(int amount) {
		return this.visibleAmount;
	}

	/**
	 * Amounts below 1 become 1, which keeps the thumb-size divisor in computeThumb positive; the
	 * block step then follows the visible amount.
	 */
	public void setVisibleAmount(int amount) {
		if (amount < 1)
			amount = 1;
		this.visibleAmount = amount;
		setBlockIncrement(amount);
		computeThumb();
	}

	private void updateLayout(int w, int h) {
		// Layout is recomputed only when the size changes, so repeated paints at the same size
		// reuse the thumb geometry and the offscreen image.
		if ((width != w) || (height != h)) {
			width = w;
			height = h;
			if (this.horizontal) {
				this.length = w;
				this.thickness = h;
			} else {
				this.length = h;
				this.thickness = w;
			}
			// A floor of 50 leaves at least 10 pixels between the two 20-pixel arrows.
			if (this.length < 50)
				this.length = 50;
			computeThumb();
			createBuffer();
		}
	}

	private void computeThumb() {
		int rangeLength = length - (2 * arrowSize);
		// The thumb takes the visible share of the track: with length 200, visibleAmount 10, min 0
		// and max 100 it is 160*10/110 = 14 pixels.
		thumbLength = rangeLength * visibleAmount / (max - min + visibleAmount);
		if (thumbLength < 10)
			thumbLength = 10;
		// The thumb center moves between rangeStart and rangeEnd so the thumb never covers an
		// arrow; in the 200-pixel example these are 27 and 173.
		rangeStart = arrowSize + (thumbLength / 2);
		rangeEnd = length - rangeStart;
	}

	/**
	 * Is the mouse in the start arrow?
	 */
	private boolean isInStartArrow(int pos) {
		// Both arrow tests take a position along the fader's long axis, x when horizontal and y
		// when vertical.
		return (pos <= arrowSize) && (pos >= 0);
	}

	/**
	 * Is the mouse in the end arrow?
	 */
	private boolean isInEndArrow(int pos) {
		if (pos < length - arrowSize)
			return false;
		if (pos > length)
			return false;
		return true;
	}

	/**
	 * Called after every change made by a press or drag, and by setValue, even when clamping left
	 * the value unchanged.
	 */
	void fireValueChanged() {
		Enumeration l = listeners.elements();
		while (l.hasMoreElements()) {
			((CustomFaderListener) l.nextElement())
					.customFaderValueChanged(this, value);
		}
	}

	private int stepTowardMin(int pos) {
		int distance = thumbCenter - pos;
		return computeStep(distance);
	}

	private int stepTowardMax(int pos) {
		int distance = pos - thumbCenter;
		return computeStep(distance);
	}

	/**
	 * A distance shorter than half the thumb means the press is on the thumb or on its other side,
	 * so no step is taken; with shift held the pixel distance is turned into a value change that
	 * jumps the thumb to the mouse.
	 */
	private int computeStep(int corrected) {
		if (isShiftDown)
			return scaleToValue(corrected);
		if (corrected < (thumbLength / 2))
			return 0;
		else
			return blockIncrement;
	}

	/**
	 * Clamping comes after the add, so a block step near an end stops exactly at min or max.
	 */
	private void adjustValue(int delta) {
		value += delta;
		if (value > max)
			value = max;
		if (value < min)
			value = min;
		fireValueChanged();
		repaint();
	}

	private void updateDragState(int pos) {
		// thumbLeft and thumbRight come from the last paint, so hit-testing uses the thumb as last
		// drawn.
		boolean explicitlyDragging = (pos >= thumbLeft) && (pos <= thumbRight);
		dragActive |= explicitlyDragging;
	}

	protected void handleMousePressed(boolean isShiftDown, int x, int y) {
		CustomFader.isShiftDown = isShiftDown;
		isMouseDown = true;
		dragSource = this;
		dragTarget = this;
		// A shift-press starts dragging right away; a plain press only starts dragging if it lands
		// on the thumb.
		dragActive = isShiftDown;
		pressAt(x, y);
	}

	void pressAt(int x, int y) {
		int pos;
		if (horizontal)
			pos = x;
		else
			pos = y;
		// Arrows are checked first, then the track on the min side, then the max side; only a
		// press that causes no step reaches the drag check.
		if (isInStartArrow(pos)) {
			adjustValue(-unitIncrement);
			return;
		}
		if (isInEndArrow(pos)) {
			adjustValue(unitIncrement);
			return;
		}
		// Move one block increment towards mouse position.
		int downStep = stepTowardMin(pos);
		if (downStep > 0) {
			adjustValue(-downStep);
			return;
		}
		int upStep = stepTowardMax(pos);
		if (upStep > 0) {
			adjustValue(upStep);
			return;
		}
		// remember if a fast drag starts in the thumb
		updateDragState(pos);
	}

	protected void handleMouseDragged(int x, int y) {
		if (dragActive) {
			// Drag events keep arriving in the source fader's coordinates, so the offsets set on
			// entry move them into the target's coordinates before it is updated.
			if (dragTarget == null || dragTarget == dragSource)
				dragTo(x, y);
			else {
				// adjust position to fit other target fader
				x += dragOffsetX;
				y += dragOffsetY;
				dragTarget.dragTo(x, y);
			}
		}
	}

	void dragTo(int x, int y) {
		int pos;
		if (horizontal)
			pos = x;
		else
			pos = y;
		// pixelToValue already clamps to min..max at the ends of the movement range, and the value
		// is clamped again here.
		value = pixelToValue(pos);
		if (value > max)
			value = max;
		if (value < min)
			value = min;
		fireValueChanged();
		repaint();
	}

	protected void handleMouseEntered(int x, int y) {
		// Only a shift-drag switches faders; a plain drag stays with the fader where it began.
		if (isMouseDown && isShiftDown) {
			// change the current drag Fader to us.
			dragTarget = this;
			// Source origin minus target origin: with the source at x 0 and the target at x 50, a
			// source x of 120 becomes 70 in the target.
			dragOffsetX = dragSource.bounds().x - bounds().x;
			dragOffsetY = dragSource.bounds().y - bounds().y;
			handleMouseDragged(x, y);
		}
	}

	protected void handleMouseExited(int x, int y) {
		if (isMouseDown && isShiftDown) {
			dragTarget = null;
		}
	}

	protected void handleMouseReleased(int x, int y) {
		isMouseDown = false;
		// dragTarget is left as is and reset by the next press.
		dragActive = false;
		dragSource = null;
	}

	private int scaleToValue(int pixels) {
		// Integer division truncates: in the 200-pixel example a 73-pixel offset gives 73*100/146
		// = 50.
		return pixels * (max - min) / (rangeEnd - rangeStart);
	}

	private int pixelToValue(int pos) {
		// Positions inside the half-thumb margins at either end map to min or max.
		if (pos < rangeStart)
			return min;
		if (pos > rangeEnd)
			return max;
		return min + scaleToValue(pos - rangeStart);
	}

	private int scaleToPixels(int amount) {
		return amount * (rangeEnd - rangeStart) / (max - min);
	}

	private int valueToPixel(int val) {
		if (val < min)
			return rangeStart;
		if (val > max)
			return rangeEnd;
		return rangeStart + scaleToPixels(value - min);
	}

	public void setValue(int value) {
		// Unlike the mouse handlers, out-of-range values are rejected with an exception instead of
		// clamped.
		if (value < min || value > max)
			throw new IllegalArgumentException(STRINGS[1] + value);
		this.value = value;
		fireValueChanged();
		repaint();
	}

	/**
	 * Painting without first clearing the canvas avoids flicker, since paint covers the whole area
	 * from the offscreen image.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	private void createBuffer() {
		// createImage can return null when the canvas is not yet displayable, which is why paint
		// checks the buffer again.
		buffer = createImage(width, height);
	}

	private void fillShape(Graphics g, int[] xpoints, int[] ypoints, int npoints) {
		// Swapping the x and y arrays mirrors every horizontal shape across the diagonal to draw a
		// vertical fader.
		if (horizontal)
			g.fillPolygon(xpoints, ypoints, xpoints.length);
		else
			g.fillPolygon(ypoints, xpoints, xpoints.length);
	}

	private void setShadowColor(Graphics g) {
		Color c = isEnabled() ? Color.black : Color.darkGray;
		g.setColor(c);
	}

	private void setLightColor(Graphics g) {
		Color c = isEnabled() ? Color.white : Color.lightGray;
		g.setColor(c);
	}

	private void drawStartArrow(Graphics g) {
		drawBevelRect(g, 1, 1, arrowSize, thickness - 2);
		int inset = 6;
		int xpoints[] = { inset, 2 * inset, 2 * inset };
		int ypoints[] = { thickness / 2, inset, thickness - inset };
		setShadowColor(g);
		fillShape(g, xpoints, ypoints, xpoints.length);
	}

	private void drawEndArrow(Graphics g) {
		int start = length - 1 - arrowSize;
		drawBevelRect(g, start, 1, length - 1, thickness - 2);
		int inset = 6;

		int xpoints[] = { inset + start, inset + start, 2 * inset
				+ start };
		int ypoints[] = { inset, thickness - inset, thickness / 2 };
		setShadowColor(g);
		fillShape(g, xpoints, ypoints, xpoints.length);
	}

	private void drawThumb(Graphics g) {
		// thumbCenter is stored here during paint and later read by stepTowardMin and
		// stepTowardMax.
		thumbCenter = valueToPixel(value);
		thumbLeft = thumbCenter - (thumbLength / 2);
		thumbRight = thumbCenter + (thumbLength / 2);
		drawBevelRect(g, thumbLeft, 1, thumbRight, thickness - 2);
	}

	private void drawBevelRect(Graphics g, int x0, int y0, int x1, int y1) {
		// The rectangle gets a 2-pixel bevel: light top and left strips, dark right and bottom
		// strips, each a trapezoid so the corners meet at an angle.
		final int d = 2;

		{
			int top[] = { x0, x1, x1 - d, x0 + d };
			int topy[] = { y0, y0, y0 + d, y0 + d };
			setLightColor(g);
			fillShape(g, top, topy, top.length);
		}

		{
			int left[] = { x0, x0, x0 + d, x0 + d };
			int lefty[] = { y0, y1, y1 - d, y0 + d };
			fillShape(g, left, lefty, left.length);
		}

		{
			int right[] = { x1, x1, x1 - d, x1 - d };
			int righty[] = { y0, y1, y1 - d, y0 + d };
			setShadowColor(g);
			fillShape(g, right, righty, right.length);
		}

		{
			int bottom[] = { x1, x1 - d, x0 + d, x0 };
			int bottomy[] = { y1, y1 - d, y1 - d, y1 };
			fillShape(g, bottom, bottomy, bottom.length);
		}
	}

	public void paint(Graphics g) {
		// Layout runs on every paint because the fader's size is only known once it has been laid
		// out.
		updateLayout(bounds().width, bounds().height);
		// A second attempt covers the case where the buffer could not be made during an earlier
		// layout.
		if (buffer == null)
			createBuffer();
		if (buffer != null) {
			Graphics bg = buffer.getGraphics();
			// Draw background
			bg.setColor(getBackground());
			bg.fillRect(0, 0, width, height);
			// Draw black border
			bg.setColor(Color.black);
			bg.drawLine(0, 0, width - 1, 0);
			bg.drawLine(width - 1, 0, width - 1, height - 1);
			bg.drawLine(width - 1, height - 1, 0, height - 1);
			bg.drawLine(0, 0, 0, height - 1);

			drawStartArrow(bg);
			drawEndArrow(bg);
			drawThumb(bg);

			// Flip buffer
			g.drawImage(buffer, 0, 0, this);
			bg.dispose();
		} else {
			// Nothing is drawn this time; a later paint tries again to create the buffer.
			System.out.println(STRINGS[0]);
		}
	}

	public void mouseDragged(MouseEvent e) {
		handleMouseDragged(e.getX(), e.getY());
	}

	public void mousePressed(MouseEvent e) {
		handleMousePressed(e.isShiftDown(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		handleMouseReleased(e.getX(), e.getY());
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		handleMouseEntered(e.getX(), e.getY());
	}

	public void mouseExited(MouseEvent e) {
		handleMouseExited(e.getX(), e.getY());
	}

}
