/*
 * Draws one dimension of a MusicShape as a polyline and lets the mouse edit it. Each press picks
 * an edit mode, which is stored on the editor. In the strip below the drawing area, a press
 * selects a range, or starts zoom at the strip's right end. Inside the area, a press near a point
 * sets values, and a press near one of three horizontal guide lines drags that line. Drawing and
 * hit-testing share cached scales that refreshScale rebuilds only when needsRefresh is set, so
 * setters that change the view set that flag before repainting. Painting, sizing and listener
 * calls are forwarded to a wrapped AWT or Swing canvas.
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
 * The core canvas for sketching waveform data, handling mouse interaction,
 * rendering, range selection, vertical snap guides, zoom controls, and hit-testing
 * against editable points.
 *
 * @see MusicShapeEditor
 */
public class MusicShapeEditorCanvas implements PVCanvas, MouseListener,
		MouseMotionListener {
	/**
	 * Platform canvas chosen in the constructor; every component, painting and listener call made
	 * on this object is forwarded to it.
	 */
	private PVCanvas canvas;

	private static final Color gridColor = new Color(150, 150, 255);

	MusicShape shape;

	/**
	 * Index of the shape dimension being drawn and edited.
	 */
	int dimension = 0;

	/**
	 * First element drawn; together with endIndex it is an inclusive range spread across the full
	 * width.
	 */
	int startIndex = 0;

	int endIndex = 0;

	MusicShapeEditor editor;

	private int width;

	private int height;

	/**
	 * Pixels per element step, width / (endIndex - startIndex); for example width 400 with
	 * elements 0..8 gives 50.
	 */
	double xScale;

	double yScale;

	/**
	 * Value range mapped onto the height, including any padding added by zoom.
	 */
	double scaleMin;

	double scaleMax;

	/**
	 * When true, the next render recomputes shape statistics and all scales before drawing.
	 */
	boolean needsRefresh = true;

	boolean showGrid = false;

	/**
	 * Multiplier applied to the value span; values above 1 pad the span, so the curve looks
	 * smaller.
	 */
	double zoom = 1.0;

	/**
	 * X of the last XOR cursor line, or -1 when none is drawn, so the next draw can erase it by
	 * redrawing it.
	 */
	int cursorX = -1;

	/**
	 * Pixel bounds of the selected range, kept in order (rangeX1 <= rangeX2) by updateRangeX.
	 */
	private int rangeX1;

	private int rangeX2;

	/**
	 * Pixel y positions of the invert, floor and ceiling guide lines; getFloor, getCeiling and
	 * getInvertValue turn them into values.
	 */
	private int invertY;

	private int floorY, ceilingY;

	private int dragTarget = -1; // 0 ==Floor, 1 == Ceiling, 2==Invert
	/**
	 * Strings used in the scale-shift console message and as the reset button label.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 14;
		int offset = -1;
		while (data.length() > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 74;
					break;
				case 4:
					key = 113;
					break;
				case 5:
					key = 105;
					break;
				default:
					key = 126;
					break;
				}
				chars[index] = (char) (chars[index] ^ (56 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			break;
		}
		labels = decoded;
	}

	/**
	 * Left x of each 20-pixel zoom button in the strip below the drawing area.
	 */
	private int zoomOutButtonX;
	private int zoomInButtonX;
	private int zoomResetButtonX;
	/**
	 * Zoom job currently running; it is finished before another is started.
	 */
	private MusicJob activeJob = null;
	/**
	 * Pixel distance within which a guide line counts as hit.
	 */
	private static int hitTolerance = 5;
	
	/**
	 * Used to indicate if the editor 'owns' a range of values,
	 * i.e., the values between start and end x coordinate of
	 * the range.
	 */
	int rangeEndIndex = -1;
	int rangeStartIndex = -1;
	/**
	 * Hovering index
	 */
	int hoverIndex;
	/**
	 * Clamped pixel y of the last handled mouse position; yToValue converts it when editing.
	 */
	int hoverY;
	
	/**
	 * The guides start at quarter, half and three-quarter height. The zoom buttons sit at
	 * width-60, -40 and -20; for a width of 400 that is 340, 360 and 380. The component is given
	 * h+20 pixels so the button strip fits under the drawing area. Factory type 0 selects the AWT
	 * canvas.
	 */
	MusicShapeEditorCanvas(MusicShapeEditor editor, int w, int h) {
		
			this.editor = editor;
			width = w;
			height = h;
			floorY = 3 * h / 4;
			ceilingY = h / 4;
			invertY = h / 2;
			zoomOutButtonX = width - 60;
			zoomInButtonX = width - 40;
			zoomResetButtonX = width - 20;
			if (JMSL.getViewFactory().getFactoryType() == 0)
			{
				canvas = new MusicShapeEditorCanvasAWT(this);
			}
			else
			{
				canvas = new MusicShapeEditorCanvasSwing(this);
			}
			setCanvasSize(w, h + 20);
			setBackground(Color.lightGray);
			getComponent().addMouseListener(this);
			getComponent().addMouseMotionListener(this);
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
		repaint();
	}
	
	public boolean getShowGrid() {
		return showGrid;
	}

	protected MusicShape getShape() {
		return shape;
	}

	/**
	 * Resets the view to the whole shape starting at dimension 0. With a null shape, endIndex
	 * keeps its old value.
	 */
	protected void setShape(MusicShape shape) {
		this.shape = shape;
		dimension = 0;
		startIndex = 0;
		needsRefresh = true;
		if (shape != null) {
			endIndex = shape.size() - 1;
		}
		repaint();
	}

	/**
	 * Sets the zoom factor and marks the scale limits for refreshing
	 * @param d
	 */
	public synchronized void setZoom(double d) {
		zoom = d;
		needsRefresh = true;
	}

	public synchronized double getZoom() {
		return zoom;
	}

	/**
	 * Sets the active dimension within the MusicShape and refreshes the display.
	 *
	 * @param dimension Zero-based index of the dimension.
	 */
	public void setDimension(int dimension) {
		this.dimension = dimension;
		needsRefresh = true;
		repaint();
	}

	public int getDimension() {
		return dimension;
	}

	/**
	 * Returns the smallest value present in the MusicShape being edited
	 */
	public double getShapeMin() {
		return shape.getMin(dimension);
	}

	/**
	 * Returns the greatest value present in the MusicShape being edited
	 */
	public double getShapeMax() {
		return shape.getMax(dimension);
	}

	/**
	 * Returns the smallest value present in the range required to show this
	 * shape
	 */
	public double getScaleMin() {
		return scaleMin;
	}

	/**
	 * Returns the greatest value present in the range required to show this
	 * shape
	 */
	public double getScaleMax() {
		return scaleMax;
	}

	/**
	 * Not clamped to the shape size; the new index takes effect at the next refresh.
	 */
	public void setStartIndex(int index) {
		startIndex = index;
		needsRefresh = true;
		repaint();
	}

	public void setEndIndex(int index) {
		endIndex = index;
		needsRefresh = true;
		repaint();
	}

	/**
	 * Updates the hovered element index and y coordinate from the given point,
	 * clamped to the canvas.
	 * @param p
	 */
	void updateHoverIndex(Point p) {
		hoverY = clamp(p.y, 0, height - 1);
		hoverIndex = (int) ((clamp(p.x, 0, width - 1) + xScale / 2.0) / xScale);
		hoverIndex += startIndex;
	}
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * The mode is chosen first and kept on the editor, so the drag and release events that follow
	 * act in the same mode.
	 */
	public void mousePressed(MouseEvent e) {
		updateEditMode(e);
		if (editor.getEditMode() == 2) {
			handleDrag(e);
			setShapeValue(yToValue(hoverY));
		} else if (editor.getEditMode() == 3) {
			handleDrag(e);
			rangeStartIndex = hoverIndex;
		} else if (editor.getEditMode() == 0) {
			updateDragTarget(e.getPoint().y);
		} else if (editor.getEditMode() == 4) {
			handleZoomClick(e);
		}
	}

	/**
	 * The zoom bar is tested before the strip because it lies inside the strip. Inside the drawing
	 * area, point editing (2) wins when the nearest point is no farther than the nearest guide, or
	 * when no guide is within hitTolerance. For example, a point 12px away and a guide 3px away
	 * gives guide mode 0.
	 */
	private void updateEditMode(MouseEvent e) {
		if (isInZoomBar(e)) {
			editor.setEditMode(4);
		} else if (e.getPoint().y > height) {
			editor.setEditMode(3);
		} else if ((nearestPointDistance(e) <= minDistanceToGuide(e))
				|| (minDistanceToGuide(e) > hitTolerance)) {
			editor.setEditMode(2);
		} else {
			editor.setEditMode(0);
		}
	}

	/**
	 * Any earlier job is finished first. The out and in buttons launch a job that steps the zoom
	 * by -0.1 or +0.1. The reset button sets the zoom directly without a job, and a click between
	 * buttons launches nothing.
	 */
	private void handleZoomClick(MouseEvent e) {
		if (activeJob != null) {
			activeJob.finishAll();
			activeJob = null;
		}
		if (Limits.within(e.getX(), zoomOutButtonX, zoomOutButtonX + 20)) {
			// Zoom out
			activeJob = new ZoomJob(this, editor, -.1);
		} else if (Limits.within(e.getX(), zoomInButtonX, zoomInButtonX + 20)) {
			// Zoom in
			activeJob = new ZoomJob(this, editor, .1);
		} else if (Limits
				.within(e.getX(), zoomResetButtonX, zoomResetButtonX + 20)) {
			// Zoom to 100%
			editor.setZoom(1.0);
		}
		if (activeJob != null) {
			activeJob.launch(JMSL.realTime());
		}
	}

	/**
	 * The zoom bar is the right-hand 60 pixels of the strip, covering the three buttons.
	 */
	private boolean isInZoomBar(MouseEvent e) {
		return (e.getY() > height && e.getX() > width - 60);
	}

	/**
	 * Smallest vertical pixel distance from the mouse to any of the three guide lines.
	 */
	private double minDistanceToGuide(MouseEvent e) {
		return Math.min(Math.min(Math.min(Integer.MAX_VALUE, Math.abs(e
				.getPoint().y
				- ceilingY)), Math.abs(e.getPoint().y - floorY)), Math
				.abs(e.getPoint().y - invertY));
	}

	private double distance(Point p1, Point p2) {
		return Math.sqrt(Math.pow((p1.x - p2.x), 2.0)
				+ Math.pow((p1.y - p2.y), 2.0));
	}

	/**
	 * Scans only the visible elements. It returns Integer.MAX_VALUE when startIndex exceeds
	 * endIndex.
	 */
	private double nearestPointDistance(MouseEvent e) {
		Point nearestPoint = new Point(0,0);
		double minValue = (double) Integer.MAX_VALUE;
		for (int i = getStartIndex(); i <= getEndIndex(); i++) {
			Point p = indexToPoint(i);
			double distance = distance(p, e.getPoint());
			if (distance < minValue) {
				minValue = distance;
				nearestPoint = p;
			}
		}
		return minValue;
	}

	/**
	 * A target is set only when some guide is strictly within hitTolerance. The floor or ceiling
	 * is chosen only when it is strictly closest; any tie goes to the invert line (2).
	 */
	private void updateDragTarget(int y) {
		dragTarget = -1;
		int distFromFloor = Math.abs(y - floorY);
		int distFromCeiling = Math.abs(y - ceilingY);
		int distFromInvert = Math.abs(y - invertY);
		if (distFromFloor < hitTolerance || distFromCeiling < hitTolerance
				|| distFromInvert < hitTolerance) {
			if ((distFromFloor < distFromCeiling)
					&& (distFromFloor < distFromInvert)) {
				dragTarget = 0;
			} else if ((distFromCeiling < distFromFloor)
					&& (distFromCeiling < distFromInvert)) {
				dragTarget = 1;
			} else {
				dragTarget = 2;
			}
		}
	}

	/**
	 * Sets value at index of shape, notifying editor of change.
	 * @param value
	 *     User entered value;
	 */
	private void setShapeValue(double value) {
		if (shape == null) {
			return;
		}
		if (editor.getLockedToInt()) {
			value = (int) value;
		}
		value = Limits.clipTo(value, shape.getLowLimit(dimension), shape
				.getHighLimit(dimension));
		shape.set(value, hoverIndex, dimension);
		editor.elementEditedOrYChanged(hoverIndex, value);
		repaint();
	}

	/**
	 * A double click in the strip clears the selection.
	 */
	public void mouseReleased(MouseEvent e) {
		if (editor.getEditMode() == 3) {
			handleDrag(e);
			if (e.getClickCount() == 2) {
				rangeEndIndex = -1;
				rangeStartIndex = -1;
			}
			repaint();
		} else if (editor.getEditMode() == 4) {
			if (activeJob != null) {
				activeJob.finish();
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Constrain a value to be inclusively between min and max.
	 * @param value 
	 * @param min
	 * @param max
	 * @return clamped value
	 */
	int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	/**
	 * Acts on the mode chosen at press time.
	 */
	public void mouseDragged(MouseEvent e) {
		handleDrag(e);
		if (editor.getEditMode() == 2) {
			setShapeValue(yToValue(hoverY));
		} else if (editor.getEditMode() == 3) {
			rangeEndIndex = hoverIndex;
			repaint();
		} else if (editor.getEditMode() == 0) {
			dragValueLine(e.getPoint().y);
		}
	}

	/**
	 * The floor moves only while it stays below the ceiling, and the ceiling only while it stays
	 * above the floor, so the two cannot cross; the invert line moves freely. The editor is told
	 * with index -1 and the value at the new y.
	 */
	private void dragValueLine(int y) {
		boolean dragging = false;
		switch (dragTarget) {
		case 0:
			if (y > ceilingY) {
				floorY = y;
				dragging = true;
			}
			break;
		case 1:
			if (y < floorY) {
				ceilingY = y;
				dragging = true;
			}
			break;
		case 2:
			invertY = y;
			dragging = true;
			break;
		}
		if (dragging) {
			editor.elementEditedOrYChanged(-1, yToValue(y));
			repaint();
		}
	}

	/**
	 * Clips both indices to -1..size-1 (-1 means unset), then converts them to pixels and swaps
	 * them so x1 is left of x2.
	 */
	private void updateRangeX() {
		rangeStartIndex = Limits.clipTo(rangeStartIndex, -1, shape.size() - 1);
		rangeEndIndex = Limits.clipTo(rangeEndIndex, -1, shape.size() - 1);
		if ((rangeStartIndex != -1) && (rangeEndIndex != -1)) {
			this.rangeX1 = indexToPoint(rangeStartIndex).x;
			this.rangeX2 = indexToPoint(rangeEndIndex).x;
			if (rangeX1 > rangeX2) {
				int temp = rangeX1;
				rangeX1 = rangeX2;
				rangeX2 = temp;
			}
		}
	}

	/**
	 * Drawn in XOR mode so the curve beneath stays visible. A one-element selection becomes a band
	 * xScale/2 wide centred on the point; with xScale 50 that is a 25px band starting 12px left of
	 * it.
	 */
	private void drawRange(Graphics g) {
		if ((getRangeEndIndex() != -1) && (getRangeStartIndex() != -1)) {
			g.setXORMode(Color.WHITE);
			int wiggle;
			if (getRangeEndIndex() != getRangeStartIndex()) {
				int width = getRangeX2() - getRangeX1();
				g.fillRect(getRangeX1(), 0, width, getHeight() - 1);
			} else {
				wiggle = (int) (xScale / 2.0);
				g.fillRect(getRangeX1() - wiggle / 2, 0, wiggle,
						getHeight() - 1);
			}
			g.setPaintMode();
		}
	}

	private void drawInvertGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(Color.MAGENTA);
		g.drawLine(0, invertY, width, invertY);
	}

	private void drawFloorGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(Color.BLUE);
		g.drawLine(0, floorY, width, floorY);
	}

	private void drawCeilingGuide(Graphics g) {
		g.setPaintMode();
		g.setColor(Color.BLUE);
		g.drawLine(0, ceilingY, width, ceilingY);
	}

	/**
	 * Handles a mouse or point drag behavior given the
	 * drag point and active edit mode.
	 *
	 */
	private void handleDrag(MouseEvent e) {
		Point p = e.getPoint();
		boolean appendAltKey = (e.getModifiers() & InputEvent.ALT_MASK) != 0;
		boolean editMode = editor.getEditMode() == 2;
		boolean prepending =  p.x < 0 && editMode && appendAltKey;
		boolean appending = p.x > width && editMode && appendAltKey;
		if (prepending) {
			prependShapePoint();
		}
		if(appending){
			appendShapePoint();
		}
		updateHoverIndex(p);
	}

	private void appendShapePoint() {
		double[] p = shape.get(shape.size() - 1);
		shape.add(p);
		editor.reset();
	}

	private void prependShapePoint() {
		double[] p = shape.get(0);
		shape.insert(p, 0);
		editor.reset();
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Converts a data value to a Y coordinate relative to this visual element
	 * @param value
	 */
	int valueToY(double value) {
		return height - 1 - (int) ((value - scaleMin) * yScale + 0.5);
	}

	/**
	 * Converts a shape element to a pixel-based point relative
	 * to this visual element
	 */
	Point indexToPoint(int index) {
		int x = (int) ((index - startIndex) * xScale + 0.5);
		int y = valueToY(shape.get(index, dimension));
		return new Point(x, y);
	}
	
	/**
	 * Converts a pixel y location into a shape value.
	 * @param y
	 * @return shape element value
	 */
	double yToValue(int y) {
		return (height - y) / yScale + scaleMin;
	}
	
	/**
	 * The span comes from the data when either limit is infinite, and from the limits otherwise.
	 * halfGap is span*(zoom-1)/2; for limits 0..100 at zoom 1.2 that is 10, giving -10..110. A
	 * zero span gets a gap of 2 so the range is never empty. If the data lies wholly outside the
	 * padded limits, the window is shifted so its midpoint matches the data's midpoint.
	 */
	void computeScaleLimits() {
		double span;
		if (shape.getLowLimit(dimension) == Double.NEGATIVE_INFINITY
				|| shape.getHighLimit(dimension) == Double.POSITIVE_INFINITY) {
			span = shape.getMax(dimension) - shape.getMin(dimension);
		} else {
			span = shape.getHighLimit(dimension)
					- shape.getLowLimit(dimension);
		}
		double zoomedSpan = span * zoom;
		double halfGap = (zoomedSpan - span) / 2.0;
		if (zoomedSpan == 0.0) {
			halfGap = 2.0;
		}
		if (shape.getLowLimit(dimension) == Double.NEGATIVE_INFINITY
				|| shape.getHighLimit(dimension) == Double.POSITIVE_INFINITY) {
			scaleMin = shape.getMin(dimension) - halfGap;
			scaleMax = shape.getMax(dimension) + halfGap;
			return;
		}
		scaleMin = shape.getLowLimit(dimension) - halfGap;
		scaleMax = shape.getHighLimit(dimension) + halfGap;
		if (shape.getMax(dimension) < scaleMin
				|| shape.getMin(dimension) > scaleMax) {
			double scaleHalfPt = (scaleMin + scaleMax) / 2.0;
			double shapeHalfPt = (shape.getMin(dimension) + shape
					.getMax(dimension)) / 2.0;

			System.err.println(labels[1] + scaleHalfPt + labels[0]
					+ shapeHalfPt);
			double adjust = scaleHalfPt - shapeHalfPt;
			scaleMin = scaleMin - adjust;
			scaleMax = scaleMax - adjust;
		}

	}

	/**
	 * Prepares the xScale to do coordinate conversions from element to pixel
	 */
	void computeXScale() {
		double elements;
		elements = endIndex - startIndex;
		xScale = (double) width / elements;
	}

	/**
	 * Prepares the yScale to do coordinate conversions from data value to pixel
	 */
	void computeYScale() {
		double scaleRange = scaleMax - scaleMin;
		yScale = (double) height / scaleRange;
	}

	/**
	 * Immediately refreshes the scale limits if needed
	 */
	void refreshScale() {
		if (needsRefresh) {
			shape.calcDimStats(dimension);
			computeScaleLimits();
			computeXScale();
			computeYScale();
			needsRefresh = false;
		}
	}

	/**
	 * draws in Canvas at index, erasing the previous one in that same Canvas if
	 * necessary
	 */
	void drawCursorLine(int index) {
		Graphics g = getGraphics();
		if (g != null) {
			g.setColor(Color.black);
			g.setXORMode(Color.white);
			if (cursorX != -1) {
				g.drawLine(cursorX, 0, cursorX, height);
			}
			int xPos = (int) (xScale * index);
			g.drawLine(xPos, 0, xPos, height);
			g.setPaintMode();
			cursorX = xPos;
		}
	}

	/**
	 * Draws a vertical line per element of the whole shape. Horizontal lines use the integer value
	 * range capped at height/5. For height 200 and range 10 this gives 10 units, and since 10 < 40
	 * the step is 1, so lines fall at each integer from (int)scaleMin.
	 */
	void drawGrid(Graphics g) {
		if (g != null) {
			g.setColor(gridColor);
			int gridUnits;
			int squares = 5;
			for (int i = 0; i < shape.size(); i++) {
				int iPos = (int) (xScale * i);
				g.drawLine(iPos, 0, iPos, height - 1);
			}
			gridUnits = (int) (getScaleMax() - getScaleMin());
			int minGridCount = height / squares;
			gridUnits = Math.min(gridUnits, minGridCount);
			double gridSize = (double) height / (double) gridUnits;
			if (gridUnits < (height / squares)) {
				gridSize = 1.0;
			}
			for (int i = 0; i <= gridUnits; i ++) {
				int yPos = valueToY(((double) i * gridSize)
						+ (int) getScaleMin());
				g.drawLine(0, yPos, width, yPos);
			}
		}
	}

	/**
	 * The guides and buttons are drawn even without a shape. With a shape, scales are refreshed
	 * before any conversion, the first point is joined to itself, and the range is drawn last so
	 * its XOR covers the curve.
	 */
	protected void renderMusicShape(Graphics g) {
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
			drawButtonBar(g);
			drawZoomButtons(g);
			drawCeilingGuide(g);
			drawFloorGuide(g);
			drawInvertGuide(g);
			Point pp = null, pn;
			if (getShape() != null) {
				refreshScale();
				updateMinMaxLabels();
				updateRangeX();
				if(getShowGrid()) {
					drawGrid(g);
				}
				g.setColor(Color.black);
				for (int i = getStartIndex(); i <= getEndIndex(); i++) {
					pn = indexToPoint(i);
					if (pp == null) {
						pp = pn;
					}
					g.drawLine(pp.x, pp.y, pn.x, pn.y);
					pp = pn;
				}
				drawRange(g);	
			}
	}

	private void drawButtonBar(Graphics g) {
		g.setColor(Color.GRAY);
		g.fillRect(0,this.getHeight(), this.getWidth() - 1, 
				this.getHeight() +20);
	}

	/**
	 * Buttons are laid out right to left: i=0 at width-20 (reset), i=1 at width-40, i=2 at
	 * width-60.
	 */
	private void drawZoomButtons(Graphics g) {
		g.setColor(Color.LIGHT_GRAY);
		for(int i = 0; i < 3; i++) {
			g.fill3DRect(width - ((i + 1)*20), height, 20, 20, true);
		}
		{
			//Draw Labels
			
			g.setColor(Color.BLACK);
			drawLabel(g, "", zoomOutButtonX, height);
			drawLabel(g, "", zoomInButtonX, height);
			drawLabel(g, labels[2], zoomResetButtonX, height);
		}
	}

	private void drawLabel(Graphics g, String label, int button, int y) {
		g.drawString(label, button + getLabelXOffset(g, label), y
				+ getTextOffsetY(g, label));
	}

	/**
	 * Returns a baseline that centres text vertically in a 20px button: text height h gives
	 * h+(20-h)/2, so 12 gives 16.
	 */
	private int getTextOffsetY(Graphics g, String label) {
		double ty_h = g.getFontMetrics().getStringBounds(label, g).getHeight();
		return (int) (ty_h + (20.0 - ty_h) / 2.0);
	}

	/**
	 * Centres the text horizontally in a 20px button; text wider than 20px gives a negative
	 * offset.
	 */
	private int getLabelXOffset(Graphics g, String label) {
		double labelWidth = g.getFontMetrics().getStringBounds(label, g).getWidth();
		return (int) ((20.0 - labelWidth) / 2.0);
	}
	
	/**
	 * Forgets the line position without erasing it, so the next drawCursorLine erases nothing.
	 */
	void clearCursorLine() {
		cursorX = -1;
	}

	/**
	 * Identity and component methods delegate to the wrapped canvas.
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

	public void addKeyListener(KeyListener keyListener) {
		canvas.addKeyListener(keyListener);	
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

	public void removeKeyListener(KeyListener keyListener) {
		canvas.removeKeyListener(keyListener);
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
	
	/**
	 * Returns the drawing-area height given at construction, not the wrapped canvas height, which
	 * includes the 20px strip.
	 */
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

	/**
	 * Does not repaint.
	 */
	public void clearRange() {
		rangeStartIndex = -1;
		rangeEndIndex = -1;
	}

	/**
	 * The pixel guide line is converted to a value and clipped to the dimension's limits; this
	 * needs the scales computed by a prior refresh.
	 */
	protected double getFloor() {
		return Limits.clipTo(yToValue(floorY), shape.getLowLimit(getDimension()),
				shape.getHighLimit(getDimension()));
	}

	protected double getCeiling() {
		return Limits.clipTo(yToValue(ceilingY), shape.getLowLimit(getDimension()),
				shape.getHighLimit(getDimension()));
	}

	protected double getInvertValue() {
		return Limits.clipTo(yToValue(invertY), shape.getLowLimit(getDimension()),
				shape.getHighLimit(getDimension()));
	}

}
