package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVCanvas;
import com.softsynth.jmsl.JMSL;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * JPanel that double-buffers the rendering of a score canvas.
 */
public class ScoreCanvasSwingJPanel extends JPanel implements PVCanvas, FocusListener
{
	Graphics2D scoreGraphics;
	Graphics2D displayGraphics;
	Image scoreImage;
	Image displayImage;
	ScoreCanvasAdapter canvas;

	private boolean updateRequested = true;
	
	
	/** Constructs an ScoreCanvasSwingJPanel. */
	public ScoreCanvasSwingJPanel()
	{
		setFocusable(true);
		addFocusListener(this);
		addMouseListener (new ScoreCanvasMouseListener (this));
	}
	
	protected boolean getUpdateRequested() { return updateRequested; }
	protected void setUpdateRequested (boolean updateRequested) { this.updateRequested = updateRequested; }
	
	/** Returns the appropriate Graphics context on which the score is to be rendered
	 *  Must be defined per implementation. */
	public Graphics getOffscreenGraphics()
	{
		return null;
	}
	
	public void clear ()
	{
	}
	
	/**
	 * Overrides the paintComponent method to handle the double buffer rendering of the Score.
	 * This approach creates 2 offscreen images for double-buffering, one that represents
	 * the Score itself, and another that receives a copy of it plus the mouse selection
	 * and is then drawn to the screen.
	 */
 	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (JMSL.getLicenseType().equalsIgnoreCase(STRINGS[3]) ||
			JMSL.getLicenseType().equalsIgnoreCase(STRINGS[2]))
		{
			g.drawString(STRINGS[1] + JMSL.getLicenseType() + STRINGS[0], 10, 10);				
		}
		else
		{
			if (canvas==null) return;
			
			boolean imageIsNotReady = getUpdateRequested();
			imageIsNotReady = imageIsNotReady ||
			(scoreImage==null && displayImage==null);
			
			if(imageIsNotReady)
			{		
				setUpdateRequested(false);
									
				scoreImage = createImage( canvas.getWidth(), canvas.getHeight() );
				displayImage = createImage( canvas.getWidth(), canvas.getHeight() );
				
				// only set up the graphics once both images were created successfully
				if ( scoreImage.getWidth( this ) != -1 && displayImage.getWidth( this ) != -1 )
				{
					scoreGraphics = (Graphics2D)( scoreImage.getGraphics() );
					displayGraphics = (Graphics2D)( displayImage.getGraphics() );
					Score.setupAntiAliasedGraphics( scoreGraphics );
					Score.setupAntiAliasedGraphics( displayGraphics );
					
					canvas.notifyReady (); /* our size just changed */ 
				}
			}
	
			if ( scoreImage == null || displayImage == null )
			{
				System.err.println( STRINGS[4] );
				return;
			}
			
			if(canvas.getScorePainter()!=null)
			{
				Score.setupAntiAliasedGraphics( scoreGraphics );
				Score.setupAntiAliasedGraphics( displayGraphics );

				// skip re-rendering the score while a selection rectangle is in progress
				if(!canvas.isRectangleInProgress())
				{
					canvas.getScorePainter().render (scoreGraphics, 0.0, false);
				}
			}
			displayGraphics.drawImage(scoreImage,0,0,this);
			canvas.drawMouseSelection(displayGraphics);
	
			if (canvas.isTranslationJustChanged())
			{
				// clear old image before new translation takes effect
				g.translate(0,0);
				g.clearRect(0,0,canvas.getWidth(),canvas.getHeight());	
				canvas.setTranslationJustChanged(false);
			}
	
			g.translate(canvas.getOriginX(),canvas.getOriginY());	
			Enumeration e = canvas.getScoreCanvasListeners().elements();
	
			while ( e.hasMoreElements() )
			{
				ScoreCanvasListener listener = (ScoreCanvasListener)( e.nextElement() );
				if ( canvas.getScorePainter() != null )
				{
					if ( canvas.getScorePainter().getScore() != null )
					{
						listener.scoreCanvasDisplayedImageReady( canvas.getScorePainter().getScore(),
															    canvas,
															    displayImage);
					}
				}
			}
			
			g.drawImage(displayImage,0,0,this);
		}
	}

	/** Sets the ScoreCanvasSwingJPanel's ScoreCanvas to the specified ScoreCanvas.
	 */
	public void setParent( ScoreCanvasAdapter canvas )
	{
		this.canvas = canvas;
	}

	/** Sets the canvas's desired size [in pixels].
	 */
	public void setCanvasSize(int width, int height)
	{
		setPreferredSize( new Dimension( width, height ) );
	}

	/** @see PVCanvas#getComponent() */
	public Component getComponent()
	{
		return this;
	}

	/** @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent) */
	public void focusGained(FocusEvent e)
	{
	}

	/** @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent) */
	public void focusLost(FocusEvent e)
	{
	}
	
      private static final int[] KEYS = new int[] {57, 113, 100, 85, 99, 18, 4 };
      private static final String[] STRINGS;

      // decodes the string constants of this class from two encoded blocks
      static
      {
         String[] decoded = new String[5];
         int count = 0;
         String encoded = "";
         char chunkLength = 'e';
         int key = 85;
         boolean secondBlock = false;
         int position = -1;
         while(true)
         {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
               chars[index] = (char) (chars[index] ^ (key ^ KEYS[index % 7]));
               index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encoded.length())
            {
               chunkLength = encoded.charAt(position);
            }
            else if (!secondBlock)
            {
               encoded = "";
               chunkLength = '\u0004';
               position = -1;
               key = 72;
               secondBlock = true;
            }
            else
            {
               break;
            }
         }
         STRINGS = decoded;
      }
}
