/*
 * Draws one dimension of a MusicShape as a polyline in a width-by-height plot area, with a
 * 20-pixel strip below it holding three zoom buttons, and lets the user edit the shape with the
 * mouse. It wraps an AWT or Swing canvas chosen at construction and forwards most component calls
 * to it. A mouse press picks an edit mode stored on the editor (fill, range, guide drag or zoom
 * buttons), and later drags and releases act on that mode. Drawing, hit testing and value
 * conversion all use xScale, yScale and scaleMin, which recomputeIfNeeded rebuilds during painting
 * whenever a setter has set needsRecalc. Three horizontal guides (floor, ceiling, invert) are kept
 * as pixel rows and turned into clipped values on request.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVCanvas;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.MusicShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Display and edit a MusicShape.
 * 
 */
public class MusicShapeEditorCanvas implements PVCanvas, MouseListener, MouseMotionListener {
	/**
	 * Backing AWT or Swing canvas; the component methods near the end of the class forward to it.
	 */
	private PVCanvas canvas;
	private static final Color gridColor = new Color(150, 150, 255);

	MusicShape shape;
	int dimension = 0;
	int startIndex = 0;
	int endIndex = 0;
	int hoverIndex;
	int hoverY;
	/**
	 * Shape indices of the selected range, with -1 meaning unset; the start may be greater than
	 * the end when the user drags leftward.
	 */
	int rangeStartIndex = -1;
	int rangeEndIndex = -1;
	MusicShapeEditor editor;
	private int width, height; // width and height of canvas EXCLUDING zoom
								// controls

	double xScale;
	double yScale;
	double scaleMin;
	double scaleMax;

	/**
	 * Set by every setter that changes the shape, dimension, visible indices or zoom, so the next
	 * paint rebuilds the scales before using them.
	 */
	boolean needsRecalc = true;

	boolean showGrid = false;
	double zoom = 1;
	/**
	 * X of the cursor line drawn last, or -1 when none is drawn; drawCursor draws at this x again
	 * in XOR mode to erase it.
	 */
	int cursorX = -1;

	private int rangeX1;

	private int rangeX2;

	/**
	 * Guide rows in pixels, where a smaller y is higher on screen; the constructor places them at
	 * a quarter, half and three quarters of the height.
	 */
	private int invertY, floorY, ceilingY;
	/**
	 * 0 is floor, 1 is ceiling, 2 is invert and -1 is none; chooseDragHandle sets it on press and
	 * dragGuide reads it.
	 */
	private int dragHandle = -1;

	/**
	 * The buttons are 20 pixels wide and end at the right edge, so decrease starts at width-60,
	 * increase at width-40 and reset at width-20.
	 */
	private int decreaseButtonX;

	private int increaseButtonX;

	private int resetButtonX;

	private MusicJob zoomJob = null;

	/**
	 * Pixel distance within which a press counts as a hit on a guide.
	 */
	private static int hitTolerance = 5;

	private static String[] labels = { decode(""), decode(""), decode("") };

	/** Reverses the XOR applied to the stored label strings. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * With height 200 the guides start at ceiling 50, invert 100 and floor 150. The canvas is made
	 * 20 pixels taller than the plot so the button strip lies at y height..height+20.
	 */
	MusicShapeEditorCanvas(MusicShapeEditor editor, int width, int height) {
		this.editor = editor;
		this.width = width;
		this.height = height;
		floorY = height * 3 / 4;
		ceilingY = height / 4;
		invertY = height / 2;
		decreaseButtonX = width - 60;
		increaseButtonX = width - 40;
		resetButtonX = width - 20;
		if (JMSL.getViewFactory().getFactoryType() == 0) { // AWT view factory
			canvas = new MusicShapeEditorCanvasAWT(this);
		} else {
			canvas = new MusicShapeEditorCanvasSwing(this);
		}
		setCanvasSize(width, height + 20); // extra space for the zoom buttons
		setBackground(java.awt.Color.lightGray);
		getComponent().addMouseListener(this);
		getComponent().addMouseMotionListener(this);
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		repaint();
	}

	public boolean getShowGrid() {
		return showGrid;
	}

	protected MusicShape getShape() {
		return shape;
	}

	/**
	 * Showing runs from index 0 to the last index; with a null shape endIndex keeps its old value.
	 */
	protected void setShape(MusicShape shape) {
		this.shape = shape;
		dimension = 0;
		startIndex = 0;
		needsRecalc = true;
		if (shape != null) {
			endIndex = shape.size() - 1;
		}
		repaint();
	}

	/**
	 * Unlike the other setters this does not repaint, so the caller must.
	 */
	public synchronized void setZoom(double zoom) {
		this.zoom = zoom;
		needsRecalc = true;
	}

	public synchronized double getZoom() {
		return zoom;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
		needsRecalc = true;
		repaint();
	}

	public int getDimension() {
		return dimension;
	}

	public double getShapeMin() {
		return shape.getMin(dimension);
	}

	public double getShapeMax() {
		return shape.getMax(dimension);
	}

	public double getScaleMin() {
		return scaleMin;
	}

	public double getScaleMax() {
		return scaleMax;
	}

	public void setStartIndex(int start) {
		startIndex = start;
		needsRecalc = true;
		repaint();
	}

	public void setEndIndex(int end) {
		endIndex = end;
		needsRecalc = true;
		repaint();
	}

	/**
	 * The clamped x plus half a column, divided by xScale, rounds to the nearest column: with
	 * xScale 10, x 14 gives 1.9 and index 1, x 16 gives 2.1 and index 2, and startIndex is then
	 * added.
	 */
	void updateHoverIndex(Point p) {
		hoverY = clampInt(p.y, 0, height - 1);
		hoverIndex = (int) ((clampInt(p.x, 0, width - 1) + xScale / 2) / xScale);
		hoverIndex += startIndex;
	}

	// //////////////////////////////////////
	// MouseListener interface

	public void mouseClicked(MouseEvent e) {
	}

	// edit modes: 0 = drag guide, 2 = fill, 3 = range, 4 = zoom buttons
	public void mousePressed(MouseEvent e) {
		// The mode is chosen first, so the branches below read the one this press just set.
		chooseEditMode(e);
		if (editor.getEditMode() == 2) {
			// handleEdgeDrag refreshes hoverIndex and hoverY before the value is applied, so the
			// press itself sets the point under the mouse.
			handleEdgeDrag(e);
			applyValue(yToValue(hoverY));
		} else if (editor.getEditMode() == 3) {
			handleEdgeDrag(e);
			rangeStartIndex = hoverIndex;
		} else if (editor.getEditMode() == 0)
			chooseDragHandle(e.getPoint().y);
		else if (editor.getEditMode() == 4)
			handleZoomButtons(e);
	}

	/**
	 * The button bar test must come before the below-plot test because both match y > height.
	 * Inside the plot, fill wins when the nearest point is at least as close as the nearest guide
	 * or no guide lies within hitTolerance.
	 */
	private void chooseEditMode(MouseEvent e) {
		if (isInButtonBar(e)) {
			editor.setEditMode(4);
		} else if (e.getPoint().y > height)
			editor.setEditMode(3);
		else if (nearestPointDistance(e) <= distanceToNearestGuide(e)
				|| distanceToNearestGuide(e) > hitTolerance)
			editor.setEditMode(2);
		else
			editor.setEditMode(0);
	}

	/**
	 * Any running zoom job is finished first so two jobs never run together. The decrease and
	 * increase buttons launch a job with step -0.1 or 0.1 that mouseReleased finishes, while reset
	 * sets zoom 1 at once.
	 */
	private void handleZoomButtons(MouseEvent e) {
		if (zoomJob != null) {
			zoomJob.finishAll();
			zoomJob = null;
		}
		if (Limits.within(e.getX(), decreaseButtonX, decreaseButtonX + 20))
			zoomJob = new ZoomMusicJob(this, editor, -.1);
		else if (Limits.within(e.getX(), increaseButtonX, increaseButtonX + 20))
			zoomJob = new ZoomMusicJob(this, editor, .1);
		else if (Limits.within(e.getX(), resetButtonX, resetButtonX + 20))
			editor.setZoom(1);
		if (zoomJob != null)
			zoomJob.launch(JMSL.realTime());
	}

	private boolean isInButtonBar(MouseEvent e) {
		return e.getY() > height && e.getX() > width - 60;
	}

	/**
	 * Only the vertical distance counts, since the guides span the full width.
	 */
	private double distanceToNearestGuide(MouseEvent e) {
		return Math
				.min(
						Math
								.min(
										Math.min(
												Integer.MAX_VALUE,
												Math
														.abs(e.getPoint().y
																- ceilingY)),
										Math.abs(e.getPoint().y - floorY)),
						Math.abs(e.getPoint().y - invertY));
	}

	private double distance(Point p1, Point p2) {
		return Math.sqrt(Math.pow((p1.x - p2.x), 2)
				+ Math.pow((p1.y - p2.y), 2));
	}

	/**
	 * Euclidean distance to the nearest plotted point in the visible range; it stays
	 * Integer.MAX_VALUE when startIndex exceeds endIndex.
	 */
	private double nearestPointDistance(MouseEvent e) {
		double nearestDistance = Integer.MAX_VALUE;
		Point nearestPoint = new Point(0, 0);
		for (int i = getStartIndex(); i <= getEndIndex(); i++) {
			Point cP = indexToPoint(i);
			double distance = distance(cP, e.getPoint());
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestPoint = cP;
			}
		}
		return nearestDistance;
	}

	/**
	 * The strictly closest guide within tolerance wins, and any tie goes to the invert guide. With
	 * ceiling 50, invert 100 and floor 150, a press at y 52 is 2 from the ceiling and picks handle
	 * 1.
	 */
	private void chooseDragHandle(int pointY) {
		dragHandle = -1;
		int floorDistance = Math.abs(pointY - floorY);
		int ceilingDistance = Math.abs(pointY - ceilingY);
		int invertDistance = Math.abs(pointY - invertY);
		if (floorDistance < hitTolerance || ceilingDistance < hitTolerance
				|| invertDistance < hitTolerance) {
			if (floorDistance < ceilingDistance
					&& floorDistance < invertDistance)
				dragHandle = 0;
			else if (ceilingDistance < floorDistance
					&& ceilingDistance < invertDistance)
				dragHandle = 1;
			else
				dragHandle = 2;
		}
	}

	/**
	 * Locking to int truncates toward zero, so -2.7 becomes -2, and the value is then clipped to
	 * the dimension's limits before it is stored.
	 */
	private void applyValue(double value) {
		if (shape != null) {
			if (editor.getLockedToInt())
				value = ((int) value);
			value = Limits.clipTo(value, shape.getLowLimit(dimension), shape
					.getHighLimit(dimension));
			shape.set(value, hoverIndex, dimension);
			editor.elementEditedOrYChanged(hoverIndex, value);
			repaint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		// In range mode, a double click clears the selection.
		if (editor.getEditMode() == 3) {
			handleEdgeDrag(e);
			if (e.getClickCount() == 2)
				rangeEndIndex = rangeStartIndex = -1;
			repaint();
		} else if (editor.getEditMode() == 4
				&& zoomJob != null)
			zoomJob.finish();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	int clampInt(int x, int min, int max) {
		if (x < min)
			return min;
		if (x > max)
			return max;
		return x;
	}

	public void mouseDragged(MouseEvent e) {
		// Each drag first updates hoverIndex, so in range mode the start stays at the pressed
		// index while the end follows the mouse.
		handleEdgeDrag(e);
		if (editor.getEditMode() == 2)
			applyValue(yToValue(hoverY));
		else if (editor.getEditMode() == 3) {
			rangeEndIndex = hoverIndex;
			repaint();
		} else if (editor.getEditMode() == 0)
			dragGuide(e.getPoint().y);
	}

	/**
	 * The floor moves only while it stays below the ceiling and the ceiling only while it stays
	 * above the floor, so they never cross; the invert guide moves freely. A rejected move neither
	 * notifies the editor nor repaints.
	 */
	private void dragGuide(int dragY) {
		boolean shouldUpdate = false;
		switch (dragHandle) {
		case 0:
			if (dragY > ceilingY) {
				floorY = dragY;
				shouldUpdate = true;
			}
			break;
		case 1:
			if (dragY < floorY) {
				ceilingY = dragY;
				shouldUpdate = true;
			}
			break;
		case 2:
			invertY = dragY;
			shouldUpdate = true;
		}
		if (shouldUpdate) {
			editor.elementEditedOrYChanged(-1, yToValue(dragY));
			repaint();
		}
	}

	/**
	 * Clipping keeps the indices inside the shape after elements are removed, while -1 still means
	 * unset. The pixel ends are swapped into ascending order so drawRange gets a positive width.
	 */
	private void updateRange() {
		// so we always have a valid index.
		rangeStartIndex = Limits.clipTo(rangeStartIndex, -1,
				shape.size() - 1);
		rangeEndIndex = Limits.clipTo(rangeEndIndex, -1, shape.size() - 1);
		if (rangeStartIndex != -1 && rangeEndIndex != -1) {
			rangeX1 = indexToPoint(rangeStartIndex).x;
			rangeX2 = indexToPoint(rangeEndIndex).x;
			if (rangeX1 > rangeX2) {
				int temp = rangeX1;
				rangeX1 = rangeX2;
				rangeX2 = temp;
			}
		}
	}

	/**
	 * XOR mode means the range tints whatever lies beneath it. A one-index range is drawn as a bar
	 * half a column wide, centred on the point.
	 */
	private void drawRange(Graphics g) {
		if (getRangeEndIndex() != -1 && getRangeStartIndex() != -1) {
			g.setXORMode(Color.white);
			if (getRangeEndIndex() != getRangeStartIndex()) {
				g.fillRect(getRangeX1(), 0, getRangeX2() - getRangeX1(),
						getHeight() - 1);
			} else {
				int barWidth = (int) (xScale / 2);
				g.fillRect(getRangeX1() - barWidth / 2, 0,
						barWidth, getHeight() - 1);
			}
			g.setPaintMode();
		}
	}

	private void drawInvertGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(java.awt.Color.MAGENTA);
		g.drawLine(0, invertY, width, invertY);
	}

	private void drawFloorGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(java.awt.Color.BLUE);
		g.drawLine(0, floorY, width, floorY);
	}

	private void drawCeilingGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(java.awt.Color.BLUE);
		g.drawLine(0, ceilingY, width, ceilingY);
	}

	private void handleEdgeDrag(MouseEvent e) {
		Point p = e.getPoint();
		// with Alt held in fill mode, add a copy of the first element when past
		// the left edge, or of the last one when past the right edge
		boolean optionDown = (e.getModifiers() & InputEvent.ALT_MASK) != 0;
		boolean fillMode = editor.getEditMode() == 2;
		if (p.x < 0 && fillMode && optionDown) {
			prependFirstElement();
		} else if (p.x > width && fillMode && optionDown)
			appendLastElement();
		// Runs after any insertion so hoverIndex is computed from the pixel against the new
		// layout.
		updateHoverIndex(p);
	}

	/**
	 * Needs a non-empty shape, since it reads the element at size-1.
	 */
	private void appendLastElement() {
		double[] last = shape.get(shape.size() - 1);
		shape.add(last);
		editor.reset();
	}

	private void prependFirstElement() {
		double[] first = shape.get(0);
		shape.insert(first, 0);
		editor.reset();
	}

	// //////////////////////////////////////
	// MouseMotionListener interface
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Larger values sit higher and scaleMin maps to the bottom row; adding 0.5 rounds. With height
	 * 200, scaleMin 0 and yScale 2, value 10 maps to 199-20 = 179.
	 */
	int valueToY(double value) {
		return height - 1 - (int) ((value - scaleMin) * yScale + 0.5);
	}

	Point indexToPoint(int index) {
		int x = (int) ((index - startIndex) * xScale + 0.5);
		int y = valueToY(shape.get(index, dimension));
		return new Point(x, y);
	}

	/**
	 * With height 200, scaleMin 0 and yScale 2, row 180 gives (200-180)/2 = 10.
	 */
	double yToValue(int yVal) {
		return (double) (height - yVal) / yScale + scaleMin;
	}

	/**
	 * The span comes from the limits when both are finite, otherwise from the data's min and max.
	 * Each side gets a margin of (span*zoom - span)/2, so zoom 1.2 over span 100 adds 10 per side
	 * and a zoom below 1 narrows the window. A zoomed span of zero forces a margin of 2 so
	 * computeYScale never divides by zero.
	 */
	void computeScaleLimits() {
		double dif = 1.0;
		if (shape.getLowLimit(dimension) == Double.NEGATIVE_INFINITY
				|| shape.getHighLimit(dimension) == Double.POSITIVE_INFINITY)
			dif = shape.getMax(dimension) - shape.getMin(dimension);
		else
			dif = shape.getHighLimit(dimension)
					- shape.getLowLimit(dimension);
		double scaleDif = dif * zoom;
		double margin = (scaleDif - dif) / 2.0;
		// If the span is zero, make the margin 2.
		if (scaleDif == 0)
			margin = 2.0;
		/* Add margin. */
		if (shape.getLowLimit(dimension) == Double.NEGATIVE_INFINITY
				|| shape.getHighLimit(dimension) == Double.POSITIVE_INFINITY) {
			scaleMin = shape.getMin(dimension) - margin;
			scaleMax = shape.getMax(dimension) + margin;
		} else {
			scaleMin = shape.getLowLimit(dimension) - margin;
			scaleMax = shape.getHighLimit(dimension) + margin;
			// With finite limits and data lying wholly outside the window, the window keeps its
			// width but moves to the data's middle: window 0..100 (middle 50) with data 200..220
			// (middle 210) gives a shift of -160 and a window of 160..260.
			if (shape.getMax(dimension) < scaleMin
					|| shape.getMin(dimension) > scaleMax) {
				double middle = (scaleMin + scaleMax) / 2.0;
				double middle2 = (shape.getMin(dimension) + shape
						.getMax(dimension)) / 2.0;
				System.err.println(labels[0] + middle + labels[1] + middle2);
				middle2 = middle - middle2;
				scaleMin -= middle2;
				scaleMax -= middle2;
			}
		}
	}

	/**
	 * Pixels per index step: 11 visible points give 10 steps, so a width of 500 gives 50.
	 */
	void computeXScale() {
		int coordSpan = (endIndex - startIndex);
		xScale = (double) width / (double) coordSpan;
	}

	/**
	 * Pixels per value unit over the zoomed window.
	 */
	void computeYScale() {
		double span = scaleMax - scaleMin;
		yScale = (double) height / span;
	}

	/**
	 * calcDimStats runs first because the limits read the dimension's min and max, and
	 * computeYScale needs scaleMin and scaleMax from computeScaleLimits.
	 */
	void recomputeIfNeeded() {
		if (needsRecalc) {
			shape.calcDimStats(dimension);
			computeScaleLimits();
			computeXScale();
			computeYScale();
			needsRecalc = false;
		}
	}

	/**
	 * Draws straight to the component outside of painting; the XOR line drawn again at the old
	 * cursorX erases the previous cursor.
	 */
	void drawCursor(int index) {
		Graphics g = getGraphics();
		if (g != null) {
			g.setColor(Color.black);
			g.setXORMode(Color.white);
			if (cursorX != -1)
				g.drawLine(cursorX, 0, cursorX, height);
			cursorX = (int) (xScale * index);
			g.drawLine(cursorX, 0, cursorX, height);
			g.setPaintMode();
		}
	}

	/**
	 * One vertical line per element, then horizontal lines a value step apart. With span 10 and
	 * height 200, nLevels is 10, below the cap of 40, so the multiplier is 1; with span 1000 the
	 * cap gives 40 levels and a multiplier of 5.
	 */
	void drawGrid(Graphics g) {
		if (g != null) {
			g.setColor(gridColor);
			for (int i = 0; i < shape.size(); i++) {
				int x = (int) (xScale * i);
				g.drawLine(x, 0, x, height - 1);
			}
			int nLevels = (int) (getScaleMax() - getScaleMin());
			nLevels = Math.min(nLevels, height / 5);
			double multiplier = (double) height / (double) nLevels;
			if (nLevels < height / 5)
				multiplier = 1;
			for (int i = 0; i <= nLevels; i++) {
				int y = valueToY(i * multiplier + (int) getScaleMin());
				g.drawLine(0, y, width, y);
			}
		}
	}

	/**
	 * The frame, button strip and guides are painted before the shape, and scales are recomputed
	 * before any indexToPoint call. The first point draws a zero-length segment, and the range is
	 * drawn last so its XOR tint covers the line.
	 */
	protected void renderMusicShape(Graphics g) {
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		drawBottomBar(g);
		drawButtons(g);
		drawCeilingGuide(g);
		drawFloorGuide(g);
		drawInvertGuide(g);
		Point lastPoint = null;
		MusicShape shape = getShape();
		if (shape != null) {
			recomputeIfNeeded();
			updateMinMaxLabels();
			updateRange();
			if (getShowGrid())
				drawGrid(g);
			g.setColor(Color.black);
			for (int i = getStartIndex(); i <= getEndIndex(); i++) {
				Point cP = indexToPoint(i);
				if (lastPoint == null)
					lastPoint = cP;
				g.drawLine(lastPoint.x, lastPoint.y, cP.x, cP.y);
				lastPoint = cP;
			}

			drawRange(g);
		}
	}

	private void drawBottomBar(Graphics g) {
		g.setColor(Color.GRAY);
		g.fillRect(0, getHeight(), getWidth() - 1, getHeight() + 20);
	}

	/**
	 * Three raised 20-by-20 boxes are drawn right to left starting at width-20, and only the reset
	 * box gets a label from the table.
	 */
	private void drawButtons(Graphics g) {
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 3; i++) {
			g.fill3DRect((width - (i + 1) * 20), height, 20, 20, true);
		}
		g.setColor(Color.BLACK);
		drawCenteredString(g, "", decreaseButtonX, height);
		drawCenteredString(g, "", increaseButtonX, height);
		drawCenteredString(g, labels[2], resetButtonX, height);

	}

	/**
	 * Centres the text in the 20-by-20 box whose top left is (x, y); for text 12 pixels tall the
	 * baseline lands 12+4 = 16 pixels below the top.
	 */
	private void drawCenteredString(Graphics g, String s, int x, int y) {
		g.drawString(s, x + centerOffsetX(g, s), y + centerOffsetY(g, s));
	}

	private int centerOffsetY(Graphics g, String s) {
		double stringHeight = g.getFontMetrics().getStringBounds(s, g)
				.getHeight();
		return (int) (stringHeight + (20 - stringHeight) / 2.0);
	}

	private int centerOffsetX(Graphics g, String s) {
		return (int) ((20 - g.getFontMetrics().getStringBounds(s, g).getWidth()) / 2.0);
	}

	void clearCursor() {
		cursorX = -1;
	}

	/**
	 * Identity, equality and bounds all come from the wrapped canvas.
	 */
	public int hashCode() {
		return canvas.hashCode();
	}

	public Rectangle getBounds() {
		return canvas.getBounds();
	}

	public String toString() {
		return canvas.toString();
	}

	public void addKeyListener(KeyListener l) {
		canvas.addKeyListener(l);
	}

	public void setCanvasSize(int width, int height) {
		canvas.setCanvasSize(width, height);
	}

	public Container getParent() {
		return canvas.getParent();
	}

	public void repaint() {
		canvas.repaint();
	}

	public void setLocation(int x, int y) {
		canvas.setLocation(x, y);
	}

	public Point getLocation() {
		return canvas.getLocation();
	}

	public boolean isEnabled() {
		return canvas.isEnabled();
	}

	public void setEnabled(boolean b) {
		canvas.setEnabled(b);
	}

	public Graphics getGraphics() {
		return canvas.getGraphics();
	}

	public boolean equals(Object obj) {
		return canvas.equals(obj);
	}

	public void removeKeyListener(KeyListener l) {
		canvas.removeKeyListener(l);
	}

	public Component getComponent() {
		return canvas.getComponent();
	}

	public void updateMinMaxLabels() {
		editor.updateMinMaxLabels();
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public Color getBackground() {
		return canvas.getBackground();
	}

	public void setBackground(Color color) {
		canvas.setBackground(color);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setFont(Font font) {
		canvas.setFont(font);
	}

	public Font getFont() {
		return canvas.getFont();
	}

	public int getRangeEndIndex() {
		return rangeEndIndex;
	}

	public int getRangeStartIndex() {
		return rangeStartIndex;
	}

	public int getRangeX1() {
		return rangeX1;
	}

	public int getRangeX2() {
		return rangeX2;
	}

	public void clearRange() {
		rangeStartIndex = rangeEndIndex = -1;
	}

	/**
	 * The guide row becomes a value clipped into the dimension's limits, so a guide beyond the
	 * plot yields the limit; it needs a shape and scales already computed by a paint.
	 */
	protected double getFloor() {
		return Limits.clipTo(yToValue(floorY), shape
				.getLowLimit(getDimension()), shape
				.getHighLimit(getDimension()));
	}

	protected double getCeiling() {
		return Limits.clipTo(yToValue(ceilingY), shape
				.getLowLimit(getDimension()), shape
				.getHighLimit(getDimension()));
	}

	protected double getInvertValue() {
		return Limits.clipTo(yToValue(invertY), shape
				.getLowLimit(getDimension()), shape
				.getHighLimit(getDimension()));
	}

}
