/*
 * Turns mouse and key events on a wrapped PVCanvas into events for a list of ScoreCanvasListeners,
 * and keeps the state needed to draw an insertion cursor or a rubber-band selection rectangle.
 * build must run first: it creates the listener list and the corner and cursor points, and, when a
 * canvas was set with setJMSLCanvas, hooks the mouse listeners and this key listener onto it.
 * Mouse handlers do nothing until notifyReady sets ready. After that, a press anchors the
 * rectangle and left-button drags stretch it. A release then either reports a normalized rectangle
 * or, when the mouse barely moved, falls back to a click that places the cursor. Subclasses supply
 * getRenderGraphics and call drawMouseSelection while painting.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Super class for all ScoreCanvases which provides methods for 'ScoreCanvasListeners'.
 * Maintained a list of these listeners and provides methods for getting and setting them.
 * Most of the code in this class is dedicated to handling the programmatic placing of
 * cursors and selection boxes on the canvas.
 */

public abstract class ScoreCanvasAdapter implements ScoreCanvas, ImageObserver, EditStateListener, ZoomListener, KeyListener {
	/**
	 * Action codes for notify; both clear drawIt, which hides whatever cursor or rectangle
	 * drawMouseSelection would paint.
	 */
	public static final int NO_CURSOR = 0;
	public static final int NO_RECTANGLE = 1;

	/**
	 * rectangleInProgress is true while a left-button drag is active, rectangleWasSelected after
	 * such a drag is released, and cursorWasPlaced after a click; drawMouseSelection chooses what
	 * to draw from these flags.
	 */
	boolean rectangleWasSelected;
	boolean cursorWasPlaced;
	boolean rectangleInProgress;
	boolean translationJustChanged;
	/**
	 * These four points are allocated in build and changed in place by the mouse handlers, so a
	 * reference taken from a getter sees later updates unless a setter replaces the object.
	 */
	Point rectSelectOriginCorner;
	Point rectSelectTerminalCorner;
	Point cursorLocationOrigin;
	Point cursorLocationTerminus;
	/**
	 * Gates all selection drawing; press and click set it back to true after notify has cleared
	 * it.
	 */
	boolean drawIt;
	Note cursorNote;
	protected int width, height;
	double zoom;
	/**
	 * Offset subtracted from every event position before it is stored or passed to listeners;
	 * build resets both to 0.
	 */
	int originX, originY;
	private PVCanvas canvas;
	private ScorePainter painter;
	/**
	 * Created in build, so adding or notifying listeners before build fails with a
	 * NullPointerException.
	 */
	Vector listeners;
	/**
	 * Mouse handlers return early until notifyReady sets this.
	 */
	boolean ready = false;
	/**
	 * Both are set once by the static initializer below; messages supplies the text printed by
	 * handlePrint and the window title in main.
	 */
	static final int[] emptyInts; private static final String[] messages; 

	// Decodes the packed message strings.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 'X';
		int offset = -1;
		while ( true ) {
			offset++;
			char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch ( pos % 7 ) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 10;
					break;
				}
				chars[pos] = (char) ( chars[pos] ^ ( 60 ^ mask ) );
				pos++;
			} while ( pos < chars.length );
			decoded[count++] = new String( chars ).intern();
			if ( ( offset += chunkLength ) < length ) {
				chunkLength = encoded.charAt( offset );
				continue;
			}
			break;
		}
		messages = decoded;
		emptyInts = new int[] {};
	}
	
	/**
	 * Resets zoom, origin and all selection state, then sizes the canvas; calling it again
	 * replaces the Vector and so drops listeners added earlier. Mouse and key listeners are
	 * attached only if setJMSLCanvas ran first, otherwise no events ever reach the handlers.
	 */
	@Override
	public void build( int width, int height ) {
		zoom = 1.0;
		originX = 0;
		originY = 0;
		translationJustChanged = false;
		this.width = width;
		this.height = height;
		setCanvasSize( this.width, this.height );
		rectangleInProgress = false;
		rectangleWasSelected = false;
		cursorWasPlaced = false;
		rectSelectOriginCorner = new Point();
		rectSelectTerminalCorner = new Point();
		cursorLocationOrigin = new Point();
		cursorLocationTerminus = new Point();
		listeners = new Vector();
		if ( canvas != null ) {
			ScoreCanvasMouseListener2 mousey = new ScoreCanvasMouseListener2( this );
			ScoreCanvasMouseMotionListener mouseMotie = new ScoreCanvasMouseMotionListener( this );
			canvas.getComponent().addMouseListener( mousey );
			canvas.getComponent().addMouseMotionListener( mouseMotie );
			getComponent().addKeyListener( this );
		}
	}

	/**
	 * Key presses reach listeners as scoreCanvasKeyTyped while keyTyped itself does nothing, so
	 * each press produces one typed callback.
	 */
	@Override
	public void keyPressed( KeyEvent e ) {
		Enumeration k;
		for ( k = listeners.elements(); k.hasMoreElements(); ) ((ScoreCanvasListener) k.nextElement()).scoreCanvasKeyTyped( 
 this, e );
	}

	@Override
	public void keyReleased( KeyEvent e ) {
		Enumeration l;
		for ( l = listeners.elements(); l.hasMoreElements(); ) ((ScoreCanvasListener) l.nextElement()).scoreCanvasKeyReleased( 
 this, e );
	}

	@Override
	public void keyTyped( KeyEvent e ) {
	}

	/**
	 * Ignores the score and only writes a message to standard error.
	 */
	@Override
	public void handlePrint( Score theScore ) {
		System.err.println( messages[0] );
	}

	int getOriginX() {
		return originX;
	}

	int getOriginY() {
		return originY;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void addScoreCanvasListener( ScoreCanvasListener l ) {
		listeners.addElement( l );
	}

	@Override
	public void removeScoreCanvasListener( ScoreCanvasListener l ) {
		listeners.removeElement( l );
	}

	@Override
	public void removeAllScoreCanvasListeners() {
		listeners.removeAllElements();
	}

	@Override
	public void notifyReady() {
		ready = true;
		Enumeration k;
		for ( k = listeners.elements(); k.hasMoreElements(); ) ((ScoreCanvasListener) k.nextElement()).scoreCanvasReady( 
 this );
	}

	/**
	 * A click places the cursor as a 10-pixel line upward from the click point and clears any
	 * rectangle; e.g. a click at (100, 80) with origin (0, 0) gives a line from (100, 80) to (100,
	 * 70).
	 */
	public void handleMouseClick( MouseEvent e ) {
		if ( !ready) return;
		final int x = e.getX() - originX;
		final int y = e.getY() - originY;

		drawIt = true; // overrides drawIt, just in case
		setRectangleInProgress( false );
		setRectangleWasSelected( false );
		setCursorWasPlaced( true );
		cursorLocationOrigin.setLocation( x, y );
		cursorLocationTerminus.setLocation( x, y - 10 );

		Enumeration k;
		for ( k = listeners.elements(); k.hasMoreElements(); ) ((ScoreCanvasListener) k.nextElement()).scoreCanvasClicked( 
 this, cursorLocationOrigin, e );
	}

	/**
	 * xR and yR are raw component coordinates; the origin offset is removed here just as in the
	 * other handlers.
	 */
	public void handleMouseDrag( int xR, int yR, MouseEvent e ) {
		if ( !ready) return;
		final int x = xR - originX;
		final int y = yR - originY;

		int modi = e.getModifiers();

		// Dragging with the middle or right button cancels the rectangle; any other drag moves
		// only the terminal corner, while the origin corner stays where the press put it.
		if ( ( ( modi & InputEvent.BUTTON2_MASK ) != 0 )
		|| ( ( modi & InputEvent.BUTTON3_MASK ) != 0 ) ) setRectangleInProgress( false );
		else {
			setRectangleInProgress( true );
			getRectSelectTerminalCorner().setLocation( x, y );
		}

		repaint();

		Enumeration k;
		// Each listener call gets a fresh Point, so a listener that keeps it is not affected by
		// later drags.
		for ( k = listeners.elements(); k.hasMoreElements(); ) ((ScoreCanvasListener) k.nextElement()).scoreCanvasDragged( 
 this, new Point( x, y ), e );
	}

	/**
	 * A press anchors both corners at one point but leaves rectangleInProgress false; only a
	 * following left-button drag turns it on, so a press with no drag produces no release
	 * callback.
	 */
	public void handleMousePressed( MouseEvent e ) {
		if ( !ready) return;
		final int x = e.getX() - originX;
		final int y = e.getY() - originY;

		drawIt = true; // overrides drawIt, just in case
		setRectangleInProgress( false );
		getRectSelectOriginCorner().setLocation( x, y );
		getRectSelectTerminalCorner().setLocation( x, y );

		Enumeration k;
		for ( k = listeners.elements(); k.hasMoreElements(); ) ((ScoreCanvasListener) k.nextElement()).scoreCanvasPressed( 
 this, new Point( x, y ), e );
	}

	/*
	 * Various mouse utility methods and listeners to provide abstraction from
	 * subclasses
	 */
	protected void drawMouseSelection( Graphics g ) {
		// A rectangle takes priority over the cursor; e.g. origin x 10 and terminal x 30 give a
		// width of 21 drawn from x 10.
		if ( ( isRectangleWasSelected() || isRectangleInProgress() ) && isDrawIt() ) {
			g.setColor( Color.cyan );
			int rectWidth = Math.abs( getRectSelectTerminalCorner().x - getRectSelectOriginCorner().x + 1 );
			int rectHeight = Math.abs( getRectSelectTerminalCorner().y - getRectSelectOriginCorner().y + 1 );

			g.drawRect( Math.min( getRectSelectOriginCorner().x, getRectSelectTerminalCorner().x ), Math.min( 
			getRectSelectOriginCorner().y, getRectSelectTerminalCorner().y ), rectWidth, rectHeight );
		} else if ( isCursorWasPlaced() && isDrawIt() ) {
			g.setColor( Color.cyan );
			g.drawLine( getCursorLocationOrigin().x, getCursorLocationOrigin().y, getCursorLocationTerminus().x, 
			getCursorLocationTerminus().y );
		}

	}

	/**
	 * Swaps coordinates so the origin becomes the top-left corner and the terminal the
	 * bottom-right; e.g. a drag from (50, 40) to (20, 70) becomes origin (20, 40) and terminal
	 * (50, 70), the order listeners receive from handleMouseReleased.
	 */
	void normalizeRectangleCorners() {
		int temp;
		if ( rectSelectOriginCorner.x > rectSelectTerminalCorner.x ) {
			temp = rectSelectOriginCorner.x;
			rectSelectOriginCorner.x = rectSelectTerminalCorner.x;
			rectSelectTerminalCorner.x = temp;
		}
		if ( rectSelectOriginCorner.y > rectSelectTerminalCorner.y ) {
			temp = rectSelectOriginCorner.y;
			rectSelectOriginCorner.y = rectSelectTerminalCorner.y;
			rectSelectTerminalCorner.y = temp;
		}
	}

	// The mouse can be released with or without dragging. If we were in
	// 'drag mode', we need to update the selection rectangle, reset that and
	// notify the 'ScoreCanvasListeners'. A release close to the press point
	// is handled as a click.
	public void handleMouseReleased( MouseEvent e ) {
		if ( !ready) return;
		final int x = e.getX() - originX;
		final int y = e.getY() - originY;
		// Releases without an active left-button drag are ignored here.
		if ( rectangleInProgress ) {

			rectSelectTerminalCorner.setLocation( x, y );
			final int WINDOW = 6;

			// Movement under 6 pixels on both axes counts as a click: a press at (10, 10) and a
			// release at (14, 13) differ by 4 and 3, so handleMouseClick places the cursor at the
			// release point, and no rectangle or release callback is sent.
			if ( ( Math.abs( rectSelectOriginCorner.x - rectSelectTerminalCorner.x ) < WINDOW )
			&& ( Math.abs( rectSelectOriginCorner.y - rectSelectTerminalCorner.y ) < WINDOW ) ) {
				handleMouseClick( e );
				return;
			}
			// Corners are normalized before any listener runs; rectangleWasSelected is set only
			// after every listener has been called.
			setRectangleInProgress( false );
			normalizeRectangleCorners();
			Enumeration k;
			for ( k = listeners.elements(); k.hasMoreElements(); ) {
				final ScoreCanvasListener scl = (ScoreCanvasListener) k.nextElement();
				scl.scoreCanvasRectangleSelected( this, rectSelectOriginCorner, rectSelectTerminalCorner );
				scl.scoreCanvasReleased( this, new Point( x, y ), e );
			}
			// drawMouseSelection keeps drawing this rectangle until a click clears the flag.
			setRectangleWasSelected( true );
			setCursorWasPlaced( false );
		}
	}

	/*
	 * Must be implemented by implementing classes (typically,
	 * ScoreCanvasSwing/AWT).
	 */
	@Override
	public abstract Graphics getRenderGraphics();

	@Override
	public void notify( int whichAction ) {
		// NO_CURSOR falls through into NO_RECTANGLE, so both codes have the same effect; any other
		// value changes nothing.
		switch ( whichAction ) {
		case NO_CURSOR:
			drawIt = false; // override current setting
		case NO_RECTANGLE:
			drawIt = false; // override current setting
			break;
		}
	}

	/**
	 * Copies the coordinates into the existing points instead of storing the arguments, unlike
	 * setCursorLocationOrigin and setCursorLocationTerminus.
	 */
	public void setCursorLocation( Point origin, Point terminus ) {
		cursorLocationOrigin.setLocation( origin );
		cursorLocationTerminus.setLocation( terminus );
	}

	/**
	 * Opens a frame holding a 540 by 720 ScoreCanvasSwing with one GoofyFace listener;
	 * WindowExitListener handles closing the window.
	 */
	public static void main( String args[] ) {
		PVFrame f = new PVFrameAdapter();
		f.addWindowListener( new WindowExitListener() );
		f.setTitle( messages[1] );
		ScoreCanvasSwing canvasSwing = new ScoreCanvasSwing( 540, 720 );
		GoofyFace goofyFace = new GoofyFace();
		canvasSwing.addScoreCanvasListener( goofyFace );
		f.add( canvasSwing.getComponent() );
		f.pack();
		f.setVisible( true );
	}

	@Override
	public void setZoom( double zoom ) {
		this.zoom = zoom;
	}

	@Override
	public void editStateChanged( EditStateProvider sass ) {
	}

	/**
	 * Needs a canvas set through setJMSLCanvas; getGraphics and repaint also go through here.
	 */
	@Override
	public Component getComponent() {
		return canvas.getComponent();
	}

	@Override
	public Graphics getGraphics() {
		return getComponent().getGraphics();
	}

	@Override
	public void repaint() {
		getComponent().repaint();
	}

	/**
	 * Must be called before build for the mouse and key listeners to be installed.
	 */
	protected void setJMSLCanvas( PVCanvas canvas ) {
		this.canvas = canvas;
	}

	public Note getCursorNote() {
		return cursorNote;
	}

	public void setCursorNote( Note n ) {
		cursorNote = n;
	}

	public boolean isCursorWasPlaced() {
		return cursorWasPlaced;
	}

	public void setCursorWasPlaced( boolean bs ) {
		cursorWasPlaced = bs;
	}

	public boolean isRectangleInProgress() {
		return rectangleInProgress;
	}

	public void setRectangleInProgress( boolean bs ) {
		rectangleInProgress = bs;
	}

	public boolean isRectangleWasSelected() {
		return rectangleWasSelected;
	}

	public void setRectangleWasSelected( boolean bs ) {
		rectangleWasSelected = bs;
	}

	public Point getRectSelectOriginCorner() {
		return rectSelectOriginCorner;
	}

	public void setRectSelectOriginCorner( Point point ) {
		rectSelectOriginCorner = point;
	}

	public Point getRectSelectTerminalCorner() {
		return rectSelectTerminalCorner;
	}

	public void setRectSelectTerminalCorner( Point point ) {
		rectSelectTerminalCorner = point;
	}

	public boolean isDrawIt() {
		return drawIt;
	}

	public void setDrawIt( boolean bs ) {
		drawIt = bs;
	}

	public Point getCursorLocationOrigin() {
		return cursorLocationOrigin;
	}

	public void setCursorLocationOrigin( Point point ) {
		cursorLocationOrigin = point;
	}

	public Point getCursorLocationTerminus() {
		return cursorLocationTerminus;
	}

	public void setCursorLocationTerminus( Point point ) {
		cursorLocationTerminus = point;
	}

	public boolean isTranslationJustChanged() {
		return translationJustChanged;
	}

	public void setTranslationJustChanged( boolean bs ) {
		translationJustChanged = bs;
	}

	public void setFont( Font theFont ) {
	}
	
	public Font getFont() {
		return null;
	}

	@Override
	public void setScorePainter( ScorePainter scorePainter ) {
		painter = scorePainter;
	}

	public ScorePainter getScorePainter() {
		return painter;
	}

	/**
	 * Returns the live list, so changes made through it affect which listeners are notified.
	 */
	public Vector getScoreCanvasListeners() {
		return listeners;
	}
}
