/*
 * Implements a scrollbar-style fader drawn on an AWT Canvas, with an arrow button at each end and
 * a bevelled thumb, painted through an offscreen image. A mouse press steps the value by the unit
 * increment on an arrow or by a page step in the trough, or starts a drag on the thumb; drags then
 * map the pointer position straight to a value. Every change is clamped to the min–max range, then
 * reported to the registered listeners, then repainted. Press and drag state lives in static
 * fields shared by all faders, so a shift-drag can carry over into another fader. Pixel geometry
 * is recomputed only from paint, and hit tests use thumb positions stored by the last paint.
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
 * Custom Scrollbar implementation drawn on a Canvas.
 */
public class CustomFader extends Canvas	implements MouseListener, MouseMotionListener {
    public static final int HORIZONTAL  = 0;
    public static final int VERTICAL  = 1;

	/**
	 * Holds CustomFaderListener objects; fireValueChanged walks them in the order they were added.
	 */
	Vector                  listeners = new Vector(); 

	boolean                 horizontal;							    // True if scrollbar is horizontal
	int                     minValue,maxValue,value;
	int                     unitIncrement = 1;						// value increment for arrow
	int                     blockIncrement = 10;						// value increment for page move
	int                     visibleAmount;								// Size of thumb

	int                     width = -1;									// dimensions of canvas last time we looked
	int                     height = -1;                    

	/**
	 * Static, so all faders share one press state; the last press sets it and release clears only
	 * isMouseDown.
	 */
	protected static boolean isShiftDown = false,isMouseDown;

	final int buttonSize = 20;
	/**
	 * thumbCenter, thumbStart and thumbEnd are assigned only in drawThumb, so pressAt tests
	 * against the thumb as last painted.
	 */
	int thumbLength,thumbStart,thumbCenter,thumbEnd;
	int breadth,length;														// Dimensions when horizontal

	/**
	 * Pixel positions of the thumb centre at minValue and maxValue: half a thumb inside each arrow
	 * button.
	 */
	int rangeStart,rangeEnd; 												// pixel range limits

	static boolean          dragging=false;
	static CustomFader      pressedFader,dragTarget;
	static int				offsetX,offsetY;

	/**
	 * Sizes stay unset here; length and breadth are computed on the first paint through
	 * updateSize.
	 */
	public CustomFader (int orientation, int value, int visibleAmount, int minValue, int maxValue) {
		horizontal = (orientation == HORIZONTAL);
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		setVisibleAmount (visibleAmount);
		setBackground (Color.lightGray);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	Image offscreenImage;
	
	public void addCustomFaderListener(CustomFaderListener l) {
	    listeners.addElement(l);
	}
	
	public void removeCustomFaderListener(CustomFaderListener l) {
	    listeners.removeElement(l);
	}
		
	/**
	 * Assigns the three fields directly, with no clamping, listener call or repaint afterwards.
	 */
	public void setValues (int value, int min, int max) {
		this.value = value;
		minValue = min;
		maxValue = max;
	}
	
	public int getValue() {
	    return value;
	} 

	public void setBlockIncrement(int blockIncrement){
		this.blockIncrement = blockIncrement;
	}

	public int getBlockIncrement(){
		return blockIncrement;
	}

	public void setUnitIncrement(int unitIncrement){
		this.unitIncrement = unitIncrement;
	}

	public int getLineIncrement(){
		return unitIncrement;
	}

	public int getVisibleAmount(int i) {
		return visibleAmount;		
	}

	/**
	 * A visible amount below 1 becomes 1, and the page step is set to the same amount.
	 */
	public void setVisibleAmount (int visibleAmount){
		if (visibleAmount<1) {
			visibleAmount=1;
		}
		this.visibleAmount = visibleAmount;
		setBlockIncrement(visibleAmount);
		updateThumb();
	}

	/**
	 * Returns early when the size is unchanged, so the offscreen image is rebuilt only on a
	 * resize.
	 */
	private void updateSize (int width, int height) {
        if (this.width == width && this.height == height) return;
        
        this.width = width;
        this.height = height;
		
		if (horizontal) {
			length = width;
			breadth = height;
		}
		else {
			length = height;
			breadth = width;
		}
		// Only the length along the slide axis is held to at least 50 pixels; breadth is not
		// limited.
		if (length < 50)length = 50;
		
		updateThumb ();
		createOffscreen();
	}
	
	/**
	 * Thumb size is the track length (without both buttons) scaled by the visible share; for
	 * example, length 200, range 0–100 and visibleAmount 10 give 160*10/110 = 14, so rangeStart =
	 * 27 and rangeEnd = 173.
	 */
	private void updateThumb(){
		thumbLength = (length - (2*buttonSize))*visibleAmount/(maxValue-minValue+visibleAmount);
		if (thumbLength < 10) thumbLength = 10;
		rangeStart = buttonSize + (thumbLength/2);
		rangeEnd = length - rangeStart;
	}
	
	private boolean isInStartArrow (int value) {
		return (value <= buttonSize && value >= 0);
	}
	
	private boolean isInEndArrow (int value) {
		return (value >= length - buttonSize && value <= length);
	}

	void fireValueChanged () {
		for (Enumeration e = listeners.elements(); e.hasMoreElements();  ) {
			CustomFaderListener l = (CustomFaderListener) e.nextElement();
			int i = this.value;
	        l.customFaderValueChanged(this, i);
	    }
	}
	
	/**
	 * Measures from the stored thumb centre to the press; pageStep turns that distance into a
	 * step.
	 */
	private int deltaBeforeThumb (int value) {
		value = thumbCenter - value;
		value = pageStep(value);
		return value;
	}

	private int deltaAfterThumb (int value) {
		value = value - thumbCenter;
		value = pageStep(value);
		return value;
	}

	/**
	 * With shift held, the pixel distance becomes a proportional value span. Without shift, a
	 * press within half a thumb of the centre gives 0, and any other press gives blockIncrement.
	 * For example, centre 100, press at 60 and thumb 14 give a distance of 40, so the step is
	 * blockIncrement.
	 */
	private int pageStep(int value) {
		if (isShiftDown) {
			return pixelsToValueSpan(value);
		}
		else if (value < (thumbLength/2)) return 0;
		else return blockIncrement;
	}
	
	/**
	 * Clamps after adding, so a step past either end stops at the limit; listeners are still
	 * notified.
	 */
	private void stepValue(int delta) {
		value += delta;
		if (value > maxValue) {
			value = maxValue;
		} else if (value < minValue) {
			value = minValue;
		}
		fireValueChanged();
		repaint();
	}

	private void checkThumbHit(int value) {
		// ORs in the hit, so a drag already started by shift is never cleared here.
		dragging |= (value >= thumbStart) && (value <= thumbEnd);
	}
	
	protected void handleMousePressed(boolean shiftDown, int x, int y){
		isShiftDown = shiftDown;
		isMouseDown = true;
		pressedFader = this;
		dragTarget = this;
		// A shift press arms dragging at once, so after a jump in the trough the thumb keeps
		// following the pointer.
		dragging = shiftDown;
		pressAt(x,y);
	}
	
	/**
	 * Checks run in a fixed order: arrows first, then trough before the thumb, then trough after
	 * it. Only a press that matches none of them is tested as a thumb hit.
	 */
	void pressAt(int x, int y) {
		int value;
		if (horizontal) {
			value = x;
		} else {
			value = y;
		}
		int before;
		int after;
		if (isInStartArrow(value)) {
			stepValue(-unitIncrement);
		} else if (isInEndArrow(value)) {
			stepValue (unitIncrement);
		} else if ((before = deltaBeforeThumb(value)) > 0) {
			stepValue(-before);
		} else if ((after = deltaAfterThumb(value)) > 0) {
			stepValue(after);
		} else {
			checkThumbHit(value);
		}
	}
	
	/**
	 * AWT keeps sending drag events to the component that was pressed, so that fader forwards them
	 * to dragTarget when the pointer has moved into another fader.
	 */
	protected void handleMouseDragged(int x, int y){
		if (dragging) {
			if (dragTarget != null && dragTarget != pressedFader){
				// The drag has moved from the pressedFader into another fader,
				// so forward it there, shifted by the offset between the two.
				x += offsetX;
				y += offsetY;
				dragTarget.dragTo(x,y);
				return;
			}
			dragTo(x,y);
		}		
	}
	
	void dragTo(int x, int y) {
		int value;
		if (horizontal) {
			value = x;
		} else {
			value = y;
		}
		// pixelToValue already clamps, and the range check below repeats it.
		this.value = pixelToValue(value);
		if (this.value > maxValue) {
			this.value = maxValue;
		} else if (this.value < minValue) {
			this.value = minValue;
		}
		fireValueChanged();
		repaint();
	}

	protected void handleMouseEntered(int x, int y){
		// dummy if fader to possibly receive drop, defining this as dragTarget
		if (isMouseDown && isShiftDown){
			dragTarget = this;
			// The difference in bounds moves coordinates measured in the pressed fader into this
			// fader's space.
			offsetX = pressedFader.getBounds().x-getBounds().x;
			offsetY = pressedFader.getBounds().y-getBounds().y;
			handleMouseDragged(x,y);
		}		
	}
	
	protected void handleMouseExited(int x, int y){
		// dummy if fader to possibly receive drop, no longer defining this as dragTarget
		if (isMouseDown && isShiftDown)
			dragTarget = null;
	}

	/**
	 * dragTarget is not cleared here; the next press sets it again.
	 */
	protected void handleMouseReleased(int x, int y){
		isMouseDown = false;
		dragging = false;
		pressedFader = null;
	}


	/**
	 * Scales a pixel distance by value range over pixel range; with range 0–100 and pixel range
	 * 27–173, a distance of 73 gives 73*100/146 = 50.
	 */
	private int pixelsToValueSpan (int distance) {
		return distance * (maxValue - minValue) / (rangeEnd - rangeStart);
	}
	
	/**
	 * Pixels in the button or end areas give the nearest limit, so the thumb pins at either end.
	 */
	private int pixelToValue (int pixel) {
		if (pixel < rangeStart) {
			return minValue;
		} else if (pixel > rangeEnd) {
			return maxValue;
		} else {
			return minValue + pixelsToValueSpan(pixel - rangeStart);
		}
	}

	private int valueToPixelSpan (int span) {
		return span * (rangeEnd - rangeStart) / (maxValue - minValue);
	}
	
	private int valueToPixel (int value) {
		if (value < minValue) {
			return rangeStart;
		} else if (value > maxValue) {
			return rangeEnd;
		} else {
			return rangeStart + valueToPixelSpan(this.value - minValue);
		}
	}
	
	private static String messages[] = { decode(""), decode("") };

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode (String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Rejects values outside the current range with IllegalArgumentException rather than clamping
	 * them.
	 */
	public void setValue (int value) {
		if (value < minValue || value > maxValue) {
			throw new IllegalArgumentException(messages[1]+value);
		} else {
			this.value = value;
	        fireValueChanged();
	        repaint();
		}
	}

	/**
	 * Paints directly, without the default clear; paint fills the whole offscreen image, so
	 * nothing stale is left.
	 */
	public void update (Graphics g) {
		paint(g);
	}
	
	private void createOffscreen () {
		offscreenImage = createImage(width, height );
	}
	
	/**
	 * Every shape is written in horizontal coordinates; for a vertical fader the x and y arrays
	 * are swapped here, which turns the whole drawing on its side.
	 */
	private void fillShape (Graphics g, int[] x, int[] y, int n) {
		if (horizontal) {
			g.fillPolygon(x, y, x.length);
		} else {
			g.fillPolygon(y, x, x.length);
		}
	}
	
	private void setDarkColor (Graphics g) {
		g.setColor(isEnabled() ? Color.black : Color.darkGray);
	}
	
	private void setLightColor (Graphics g) {
		g.setColor(isEnabled() ? Color.white : Color.lightGray);
	}
	
	private void drawStartArrow (Graphics g) {
		drawBevelBox(g,1,1,20,breadth-2);
		int d = 3 * buttonSize / 10;
		int x[] = {d, 2 * d, 2 * d};
		int y[] = {breadth/2, d, breadth - d};
		setDarkColor(g);
		fillShape(g,x,y,x.length);
	}
	
	private void drawEndArrow (Graphics g) {
		int w = length - 1 - buttonSize;
		drawBevelBox(g,w,1,length-1,breadth-2);
		int d = 3 * buttonSize / 10;
		int x[] = {d + w, d + w, 2 * d + w};
		int y[] = {d, breadth - d, breadth/2};
		setDarkColor(g);
		fillShape(g,x,y,x.length);
	}
	
	private void drawThumb (Graphics g) {
		thumbCenter = valueToPixel(value);
		thumbStart = thumbCenter - (thumbLength/2);
		thumbEnd = thumbCenter + (thumbLength/2);
		drawBevelBox(g,thumbStart,1,thumbEnd,breadth-2);
	}
	
	/**
	 * Draws light top and left edges and dark right and bottom edges, each 2 pixels wide, so the
	 * box looks raised.
	 */
	private void drawBevelBox (Graphics g, int x1, int y1, int x2, int y2) {
		int d = 2;
		int xp[] = {x1, x2, x2 - d, x1 + d};
		int yp[] = {y1, y1, y1 + d, y1 + d};
		setLightColor(g);
		fillShape(g,xp,yp,xp.length);
		int xp2[] = {x1, x1, x1 + d, x1 + d};
		int yp2[] = {y1, y2, y2 - d, y1 + d};
		fillShape(g,xp2,yp2,xp2.length);
		int xp3[] = {x2, x2, x2 - d, x2 - d};
		int yp3[] = {y1, y2, y2 - d, y1 + d};
		setDarkColor(g);
		fillShape(g,xp3,yp3,xp3.length);
		int xp5[] = {x2, x2 - d, x1 + d, x1};
		int yp5[] = {y2, y2 - d, y2 - d, y2};
		fillShape(g,xp5,yp5,xp5.length);
	}
	
	public void paint (Graphics graphics) {
	  
		// Must run first, because drawing depends on length, breadth and the range set up by
		// updateSize.
		updateSize(getBounds().width,getBounds().height);
		
		// createImage can return null while the component is not displayable; in that case a
		// message is printed and nothing is drawn.
		if (offscreenImage == null) {
			createOffscreen();
		}
		Graphics g;
		if (offscreenImage != null) {
			g = offscreenImage.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0,0,width,height);
			g.setColor(Color.black);
			g.drawLine(0,0,width-1,0);
			g.drawLine(width-1,0,width-1,height-1);
			g.drawLine(width-1,height-1,0,height-1);
			g.drawLine(0,0,0,height-1);
			drawStartArrow(g);
			drawEndArrow(g);
			// The thumb is drawn last, so it sits on top of the trough, and drawing it updates the
			// positions used for hit tests.
			drawThumb(g);
			graphics.drawImage(offscreenImage, 0, 0, this);
			g.dispose();
		} else {
			System.out.println(messages[0]);
		}
	}

	/**
	 * The AWT mouse callbacks pass only coordinates, plus the shift state on press, to the handle
	 * methods.
	 */
	public void mouseDragged(MouseEvent event) {
		handleMouseDragged(event.getX(), event.getY());
	}

	public void mouseMoved(MouseEvent event) {	}

	public void mousePressed(MouseEvent event) {
		handleMousePressed(event.isShiftDown(), event.getX(), event.getY());
	}

	public void mouseClicked(MouseEvent event) { }

	public void mouseReleased(MouseEvent event) {
		handleMouseReleased(event.getX(), event.getY());
	}

	public void mouseEntered(MouseEvent event) {
		handleMouseEntered(event.getX(), event.getY());
	}

	public void mouseExited (MouseEvent event) {
		handleMouseExited(event.getX(), event.getY());
	}
	
}
