package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/** OctavaRenderer class.
 * Draws 8va and 8vb lines over runs of Notes.
 */
public class OctavaRenderer {
	public static final String copyright = "copyright (C) 2002 Alex Example, all rights reserved";

	public static void render8va( Graphics g, double scale, Vector v ) {
	    renderAll8v( g, scale, v, true );
	}

	public static void render8vb( Graphics g, double scale, Vector v ) {
	    renderAll8v( g, scale, v, false );
	}

    /**
     * Notes are grouped into segments. A segment ends at a Note whose out flag is clear or at the
     * last Note of a line, and each segment draws one line.
     */
    private static void renderAll8v( Graphics g, double scale, Vector v, boolean above ) {
	    // the Notes are walked in segments, one octava line per segment
	    boolean firstNoteOfOctava = true;
	    int segmentEndX = -1;
	    int segmentStartX = -1;
	    // smallest y of the segment's Notes
	    int maxDrawingAnchorY = 0;
	    // largest y of the segment's Notes
	    int minDrawingAnchorY = 0;
	    boolean areStartingBracket = false, areEndingBracket = false;

	    for ( Enumeration e = v.elements(); e.hasMoreElements(); ) {
		    Note note = (Note)e.nextElement();

		    // bump up the segment's x boundaries
		    if ( firstNoteOfOctava ) {
			    segmentStartX = (int) note.getDrawingAnchor().getX();
			    // The end extends 24*scale past each Note's anchor; at scale 1.0 an anchor of x
			    // 100 gives 124.
			    segmentEndX = (int) note.getDrawingAnchor().getX() +  (int)( 24 * scale );
			    maxDrawingAnchorY = (int) note.getDrawingAnchor().getY();
			    minDrawingAnchorY = (int) note.getDrawingAnchor().getY();
			    firstNoteOfOctava = false;
			    areStartingBracket = false;
			    areEndingBracket = false;
		    } else {
			    segmentEndX = (int) note.getDrawingAnchor().getX() + (int)( 24 * scale );
		    }

		    // bump up the segment's Y boundaries
		    if ( (int) note.getDrawingAnchor().getY() < maxDrawingAnchorY ) maxDrawingAnchorY = (int) note.getDrawingAnchor().getY();
		    if ( (int) note.getDrawingAnchor().getY() > minDrawingAnchorY ) minDrawingAnchorY = (int) note.getDrawingAnchor().getY();


		    // an octava continuing past the end of the line runs to the end of the measure
			if ( 
			    (
			    	Note.lastNoteOfLine( note ) && ( ( above && note.get8vaOut() ) || ( !above && note.get8vbOut() ) )
			    )
			    )
			{
			    Measure measure = note.getTrack().getStaff().getMeasure();
			    // The line stops 5 pixels inside the measure's right edge.
			    segmentEndX = measure.getDrawingAnchor().x  + ( int )( measure.getWidth() * scale) - 5;
			    areEndingBracket = true;
			}

			// an octava continuing from the previous line starts at the measure's left edge
			if (
				Note.firstNoteOfLine( note ) && ( ( above && note.get8vaIn()) || ( !above && note.get8vbIn()) )
			) {
			    segmentStartX = note.getTrack().getStaff().getMeasure().getDrawingAnchor().x + 5;
			    areStartingBracket = true;
			}

			// true when the octava does not continue past this Note
			boolean ignoreLastNote = ( above && !note.get8vaOut() ) || ( !above && !note.get8vbOut() );

			if ( (  Note.lastNoteOfLine( note ) || ignoreLastNote ) &&
				segmentStartX != -1 && segmentEndX != -1
			   )
			{
			    Staff staff = note.getTrack().getStaff();
			    int lineHeight;
	            if ( above ) {
	              // AWT y grows downward, so min picks the higher position: 54*scale above the top
	              // staff line or 12*scale above the highest Note.
	              lineHeight = Math.min( (int)(staff.levelOfTopLine()-18*3*scale), (int)(maxDrawingAnchorY - 12*scale ) );
				} else {
	              // max picks the lower position: 102*scale below the top staff line or 36*scale
	              // below the lowest Note.
	              lineHeight = Math.max( (int)(staff.levelOfTopLine()+34*3*scale), (int)(minDrawingAnchorY + 12*3*scale ) );
				}

			    renderOneOctava( g, scale, segmentStartX, lineHeight, segmentEndX, lineHeight, areStartingBracket, areEndingBracket, above );
			    // The next Note starts a new segment, which also clears both bracket flags.
			    firstNoteOfOctava = true;
			}
		}
	}


    private static void renderOneOctava( Graphics g, double scale, int startx, int starty, int endx, int endy, boolean areStartingBracket, boolean areEndingBracket, boolean is8va ) {
	    g.setColor( Color.black );
	    FontMetrics fm = g.getFontMetrics();
        int textOffsetY = fm.getHeight()/2;
        String str = "8a b.";
        if ( is8va ) str = "8va";
        g.drawString( str, startx, starty + textOffsetY );
        drawDashedLine( g, scale, startx + fm.stringWidth( str ), starty, endx, endy );
        // The closing bracket is drawn only when the line does not continue onto the next line. It
        // points down for 8va and up for 8vb.
        if ( !areEndingBracket ) {
        	// draw a short bracket toward the notes at the end of the octava line
        	int bracketSize = (int)(12*scale);
        	if (!is8va) bracketSize *= -1;
        	g.drawLine( endx, endy, endx, endy + bracketSize );
        }
	}

    private static void drawDashedLine( Graphics g, double scale, int startx, int starty, int endx, int endy ) {
	    int dashSize = (int)(12*scale);
	    // scale must be at least 1/12, or dashSize is 0 and this division throws. For a width of
	    // 100 at scale 1.0, dashSize is 12 and numDash is 8.
	    int numDash = ( endx - startx )/dashSize;
	    for ( int i=0; i< numDash; i++ ) {
		    // Only odd-numbered slots are drawn, which leaves gaps between dashes.
		    if ( i%2 == 1 ) g.drawLine( startx+i*dashSize, starty, startx + ( i+1 )*dashSize, endy );
		}
	    // A final half-dash always ends exactly at endx.
	    g.drawLine( endx, starty, endx - dashSize/2, endy );
	}

}
