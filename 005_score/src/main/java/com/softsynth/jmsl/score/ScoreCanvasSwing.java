/*
 * Adapts the score canvas to Swing by creating a ScoreCanvasSwingJPanel and registering it as its
 * drawing surface. Component-style calls such as bounds, location, enabling, key listeners and
 * background are forwarded to that panel through getComponent(). A larger size is pushed to the
 * panel's preferred size and flagged so the panel rebuilds its buffers on its next repaint. Render
 * graphics come from the panel's offscreen accessor, and each print request uses a new
 * ScorePrinter.
 */
package com.softsynth.jmsl.score;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing implementation of the score canvas.
 */
public class ScoreCanvasSwing extends ScoreCanvasAdapter
{
	/** Default constructor */
	public ScoreCanvasSwing ()
	{
		super ();
		initPanel ();
	}

	/** Constructor that accepts a start size */
	public ScoreCanvasSwing (int width, int height)
	{
		// With no explicit super() call, Java still runs the superclass no-arg constructor first,
		// as the default constructor does.
		initPanel ();
		build(width, height);
	}

	private void initPanel ()
	{
		// The panel keeps a back-reference to this adapter so its painting can read size, origin,
		// painter and listeners from it.
		ScoreCanvasSwingJPanel canvasSwingJPanel = new ScoreCanvasSwingJPanel();
		canvasSwingJPanel.setParent (this);
		setJMSLCanvas (canvasSwingJPanel);
	}

	public void handlePrint(Score score)
	{

		ScorePrinter scorePrinter=new ScorePrinter();	
		scorePrinter.handlePrint(score);
	}
	
	/** Must implement ImageObserver interface. */
	public boolean imageUpdate(Image img,int infoflags, int x, int y, int width, int height)
	{
		System.out.println( STRINGS[0] + width + STRINGS[1] + height );
		// Returning false tells AWT that this observer needs no further updates for the image.
		notifyReady();
		return false;
	}
	
	public void updateSize(int width,int height)
	{
		// A request applies when either dimension exceeds the stored one; at 800x600, 700x900
		// applies and stores 700x900, while 700x500 is ignored.
		if ((width>this.width)||(height>this.height))
		{
			((JComponent)getComponent()).setPreferredSize( new Dimension( width, height) );
			this.width = width;
			this.height = height;
			((ScoreCanvasSwingJPanel)getComponent()).setUpdateRequested(true);
			// The flag set just above makes the panel's next paintComponent recreate both
			// offscreen images at the new size.
			getComponent().repaint();
		}
	}

	public void setZoom( double z )
	{
		// Only the stored factor changes; nothing is resized or repainted here.
		zoom = z;
	}
	
	/** Returns the appropriate Graphics context on which the score is to be rendered
	 *  Must be defined per implementation. */
	public Graphics getRenderGraphics()
	{
		return ((ScoreCanvasSwingJPanel)getComponent()).getOffscreenGraphics();
	}
	
	/** Sets the canvas's desired size [in pixels].
	 *  Must be defined per implementation.
	 */
	public void setCanvasSize(int width, int height)
	{
		((JPanel)getComponent()).setPreferredSize( new Dimension( width, height ) );
	}
	
	/** @see java.awt.Component#getParent() */
	public Container getParent()
	{
		return getComponent().getParent();
	}
	
        /** @see java.awt.Component#getBounds() */
        public Rectangle getBounds()
        {
			return getComponent().getBounds();
        }
	
        public void setLocation(int x,int y)
        {
        	getComponent().setLocation(x,y);
        }
        
        /** @see java.awt.Component#getLocation() */
        public Point getLocation()
        {
        	return getComponent().getLocation();
        }
        
		/** @see java.awt.Component#setEnabled(boolean) */
	public void setEnabled( boolean flag )
	{
		getComponent().setEnabled( flag );
	}
	
	/** @see java.awt.Component#isEnabled() */
	public boolean isEnabled()
	{
		return getComponent().isEnabled();
	}
	
	/** @see java.awt.Component#addKeyListener(java.awt.event.KeyListener) */
	public void addKeyListener( java.awt.event.KeyListener l )
	{
		getComponent().addKeyListener( l );
	}
	
	/** @see java.awt.Component#removeKeyListener(java.awt.event.KeyListener) */
	public void removeKeyListener( java.awt.event.KeyListener l )
	{
		getComponent().removeKeyListener( l );
	}
	
	/** @see java.awt.Component#setBackground(java.awt.Color) */
	public void setBackground( java.awt.Color c )
	{
		getComponent().setBackground( c );
	}
	
	/** @see java.awt.Component#getBackground() */
	public java.awt.Color getBackground() 
	{
		return getComponent().getBackground();
	}
	
      private static final int[] KEYS = new int[] {71, 3, 3, 14, 61, 55, 72 };
      private static final String[] STRINGS;

      // decodes the string constants of this class
      static
      {
         String[] decoded = new String[2];
         int count = 0;
         String encoded = "";
         char chunkLength = '6';
         int position = -1;
         while(encoded.length() > 0)
         {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
               // Each character is XORed with 51 combined with the key at its index modulo seven,
               // so the key pattern restarts every seven characters.
               chars[index] = (char) (chars[index] ^ (51 ^ KEYS[index % 7]));
               index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character just past a chunk, when present, gives the next chunk's length;
            // otherwise the loop stops.
            if ((position += chunkLength) < encoded.length())
            {
               chunkLength = encoded.charAt(position);
            }
            else
            {
               break;
            }
         }
         STRINGS = decoded;
      }
}
