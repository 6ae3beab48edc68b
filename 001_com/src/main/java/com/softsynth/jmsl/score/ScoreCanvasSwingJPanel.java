/*
 * Paints a score into a Swing panel through two offscreen images sized to the parent adapter: the
 * painter renders into the score image, which is copied onto the overlay image, where the mouse
 * selection and any registered listeners draw before the overlay is painted onto the panel at the
 * parent's scroll offset. The images are rebuilt when an update is requested or when neither
 * exists yet, and the parent is told it is ready once they have a known width. Nothing beyond the
 * base panel painting happens until setParent has supplied the adapter.
 */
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
* Object which displays a Score JPanel Swing component for display on the canvas
*
* @see Score
*/
public class ScoreCanvasSwingJPanel extends JPanel implements PVCanvas, FocusListener {
	public ScoreCanvasSwingJPanel() {
		setFocusable(true);
		addFocusListener(this);
		// Mouse handling is delegated to a separate adapter that receives this panel.
		addMouseListener(new ScoreCanvasSwingMouseAdapter(this));
	}

	protected boolean getUpdateRequested() {
		return updateRequested;
	}
	protected void setUpdateRequested(boolean update) {
		updateRequested = update;
	}
	
    public java.awt.Graphics getOffscreenGraphics() {
    	return null;
    }
    
    Graphics2D scoreGraphics;
    Graphics2D overlayGraphics;
    Image scoreImage, overlayImage;
    /**
     * Stays null until setParent is called; until then paintComponent only clears the background.
     */
    ScoreCanvasAdapter parent;
	/**
	 * Starts true so the first paint with a parent allocates both offscreen images.
	 */
	private boolean updateRequested = true;
	
    public void clear() {
    }
    
    @SuppressWarnings("deprecation")
	protected void paintComponent(Graphics g) {
    	super.paintComponent(g);
		// Compares the library's license type, ignoring case, with an entry of the decoded table;
		// on a match only another table entry is drawn and no score is painted.
		if (JMSL.getLicenseType().equalsIgnoreCase(strings[1])) {
			g.drawString(strings[2], 10, 10);
			return;
		}
    	if (parent == null) return;
        // A requested update rebuilds both images at the parent's current size, so a resize takes
        // effect only after setUpdateRequested(true); the flag is cleared first so later paints
        // reuse the images.
        if ((getUpdateRequested()) || ((scoreImage == null) && (overlayImage == null))) {
        	setUpdateRequested(false);
        	scoreImage = createImage(parent.getWidth(), parent.getHeight());
        	overlayImage = createImage(parent.getWidth(), parent.getHeight());
            // Image.getWidth returns -1 while the width is not yet known, so graphics are set up
            // and the parent notified only once both images report a real width.
            if (-1 != scoreImage.getWidth(this) && -1 != overlayImage.getWidth(this)) {
            	scoreGraphics = (java.awt.Graphics2D) scoreImage.getGraphics();
            	overlayGraphics = (java.awt.Graphics2D) overlayImage.getGraphics();
            	Score.prepareGraphics(scoreGraphics);
            	Score.prepareGraphics(overlayGraphics);
            	parent.notifyReady();
            }
        }

        // Component.createImage returns null when the panel is not displayable, which leads to the
        // error branch instead of a paint.
        if (!((scoreImage == null) || (overlayImage == null))) {
            if (parent.getScorePainter() != null) {
            	Score.prepareGraphics(scoreGraphics);
            	Score.prepareGraphics(overlayGraphics);
                parent.getScorePainter().render(scoreGraphics,0.0,false);
            }
            // Copying the fresh score image over the overlay each paint erases the previous
            // selection and listener drawings before they are redrawn.
            overlayGraphics.drawImage(scoreImage,0,0,(java.awt.image.ImageObserver)this);
            // draw mouse selection onto the offscreen image
            parent.drawMouseSelection(overlayGraphics);                

            
            // Set the translation (scroll x,y position) for the frame that we draw on
    	if (parent.isTranslationJustChanged())
    	{
            // go back to the default reference frame and clear it
            g.translate(0, 0);
            // After a scroll change the whole visible area is cleared so content drawn at the old
            // offset does not remain.
            g.clearRect(0,0, parent.getWidth(), parent.getHeight());
            parent.setTranslationJustChanged(false);
    	}
            // Both images are drawn at 0,0 in this shifted frame; for example a translation of
            // (-50, 0) shows the image from x = 50 at the panel's left edge.
            g.translate(parent.getTranslationX(),parent.getTranslationY());

            // Allow the listeners to render onto the overlay image
        	for (Enumeration e = parent.getScoreCanvasListeners().elements(); e.hasMoreElements(); ){
        		ScoreCanvasListener l = (ScoreCanvasListener) e.nextElement();
                // Listeners are skipped when there is no painter or the painter has no score, so
                // each listener always receives a non-null score.
                if (parent.getScorePainter() != null && parent.getScorePainter().getScore() != null) {
                    l.scoreCanvasDisplayedImageReady(parent.getScorePainter().getScore(), parent, overlayImage);
                }
        	}
            
            // this is the final render to the canvas.
            g.drawImage(overlayImage,0,0,(java.awt.image.ImageObserver)this);
        } else {
        	System.err.println(strings[0]);
        }
    }

    public void setParent(ScoreCanvasAdapter parent) {
    	this.parent = parent;
    }

      /**
     * Inform this canvas that it may have been resized.
     */
    public void setCanvasSize(int width, int height) {
        // Only the preferred size changes; the layout manager decides the real size, and the
        // images still follow the parent's dimensions.
        setPreferredSize( new java.awt.Dimension(width,height));
    }

    public Component getComponent() {
        return this;
    }

	@Override
	public void focusGained(FocusEvent e) {
	}
	@Override
	public void focusLost(FocusEvent e) {
	}
    
    private static String[] strings;
    static {
        // Fills the three-entry table used by paintComponent by XOR-ing each character with a key
        // chosen by its index modulo 5, one block per entry, resetting the index between blocks.
        String[] decoded = new String[3];
        int i = 0;
        {
            char[] key = "".toCharArray();
            while (i < key.length) {
                char ch = key[i];
                char k = ' ';
                switch (i%5) {
                case 0:
                    k = (char)0x24;
                    break;
                case 1:
                    k = (char)0x58;
                    break;
                case 2:
                    k = (char)0x5c;
                    break;
                case 3:
                    k = (char)0x79;
                    break;
                default:
                    k = 2;
                }
                key[i] = (char)(ch ^ k);
                i++;
            }
            decoded[0] = new String(key).intern();
        }
        i = 0;
        {
            char[] key = "".toCharArray();
            while (i < key.length) {
                char ch = key[i];
                char k = ' ';
                switch (i%5) {
                case 0:
                    k = (char)0x24;
                    break;
                case 1:
                    k = (char)0x58;
                    break;
                case 2:
                    k = (char)0x5c;
                    break;
                case 3:
                    k = (char)0x79;
                    break;
                default:
                    k = 2;
                }
                key[i] = (char)(ch ^ k);
                i++;
            }
            decoded[1] = new String(key).intern();
        }
        i = 0;
        {
            char[] key = "".toCharArray();
            while (i < key.length) {
                char ch = key[i];
                char k = ' ';
                switch (i%5) {
                case 0:
                    k = (char)0x24;
                    break;
                case 1:
                    k = (char)0x58;
                    break;
                case 2:
                    k = (char)0x5c;
                    break;
                case 3:
                    k = (char)0x79;
                    break;
                default:
                    k = 2;
                }
                key[i] = (char)(ch ^ k);
                i++;
            }
            decoded[2] = new String(key).intern();
        }
        strings = decoded;
    }
}
