/*
 * Draws one of fifteen note marks, numbered 1 to 15. renderMark sets the shared width to 12*scale
 * and fills the shared point through calcMarkLocation, then hands that point to the drawing method
 * for the mark. Most drawing methods place the mark above the note when its stem info is 2 and
 * below it otherwise. They clamp the vertical position against the staff's top line with
 * getLimitedYAboveStaff and getLimitedYBelowStaff. The public drawing methods use the width from
 * the last renderMark call, which is 0 before the first one.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
   MarkRenderer
   
   Draws a note's mark (accent, staccato, tenuto, wedge, fermata, harmonic, trills, mordants),
   placed above or below the note depending on its stem info.
*/

public class MarkRenderer
{
	/**
	 * Side of the square each mark is drawn in; every drawing method reads it.
	 */
	private static int width;
	/**
	 * Scratch point reused on every call and overwritten by calcMarkLocation.
	 */
	private static Point point = new Point();
	public static void renderMark( Graphics g, int x, int y, double scale, Note note )
	{
		renderMark( g, x, y, scale, note, Integer.valueOf( note.getMark() ) );
	}

	/** Draw one of a note's marks. */
	public static void renderMark( Graphics g, double dx, double dy, double scale, Note note, Integer mark )
	{
		int x = (int) dx, y = (int) dy;
		// E.g. scale 1.5 gives width 18.
		width = (int)( 12.0 * scale );
 		calcMarkLocation( point, x, y, scale, note, mark.intValue() );
 
 		// Marks outside 1 to 15, such as 0, draw nothing.
 		switch ( mark.intValue() )
        {
			case 1: renderAccent( g, point.x, point.y, scale, note ); break;
			case 2: renderStaccato( g, point.x, point.y, scale, note ); break;  
			case 3: renderTenuto( g, point.x, point.y, scale, note ); break; 
			case 4: renderWedge( g, point.x, point.y, scale, note ); break; 
			case 5: renderAccentStaccato( g, point.x, point.y, scale, note ); break; 
			case 6: renderAccentTenuto( g, point.x, point.y, scale, note ); break; 
			case 7: renderWedgeStaccato( g, point.x, point.y, scale, note ); break; 
			case 8: renderFermata( g, point.x, point.y, scale, note ); break;
			case 9: renderHarmonic( g, point.x, point.y, scale, note ); break; 
			case 10: renderTrill( g, point.x, point.y, scale, note ); break;
			case 11: renderTrillFlat( g, point.x, point.y, scale, note ); break; 
			case 12: renderTrillSharp( g, point.x, point.y, scale, note ); break; 
			case 13: renderTrillNatural( g, point.x, point.y, scale, note ); break;
			case 14: renderMordant( g, point.x, point.y, scale, note ); break;
			case 15: renderInvertedMordant( g, point.x, point.y, scale, note ); break;
        } 
	}
	
	private static void renderBoundingBox( Graphics g, int x, int y, double scale, Note note )
	{
		g.setColor( Color.blue );
		g.drawLine( x, y, x + width, y );
		g.drawLine( x, y, x, y + width );
		g.drawLine( x + width, y, x + width, y + width );
		g.drawLine( x, y + width, x + width, y + width );
		g.setColor( Color.black );
	}
	
	/**
		Place accent above the staff if stem info is 2, otherwise below
	*/
	public static void renderAccent( Graphics g, int x, int y, double scale, Note note )
	{
		int yy;
		if ( note.getStemInfo() == 2 ) yy = getLimitedYAboveStaff( y, scale, note );
		else yy = getLimitedYBelowStaff( y, scale, note );
		// Two strokes from the left edge at a quarter and three quarters of the height meet at the
		// right edge's middle; width 12 gives y offsets 3 and 9 meeting at 6.
		g.drawLine( x, yy + width / 4, x + width, yy + width / 2 );
		g.drawLine( x, (int)( yy + 3 * width / 4 ), x + width, yy + width / 2 );
	}

	public static void renderStaccato( Graphics g, int x, int y, double scale, Note note )
	{
		// Width 12 gives a 3 by 3 oval at x+4, y+4, since integer division truncates.
		g.drawOval( x + 4 * width / 10, y + 3 * width / 8, width / 4, width / 4 );
	}

	public static void renderTenuto( Graphics g, int x, int y, double scale, Note note )
	{
		g.drawLine( x, y + ( width ) / 2, x + width, y + ( width) / 2 );
	}

	/**
		If stem info is 2, draw ABOVE the note. Otherwise, place below
	*/
	public static void renderWedge( Graphics g, int x, int y, double scale, Note note )
	{
		int yy;
		if ( note.getStemInfo() == 2 )
		{
			yy = getLimitedYAboveStaff( y, scale, note );
			// Above the note the apex is at the top of the box and the legs reach its bottom;
			// below, the wedge is flipped.
			g.drawLine( x + ( width / 8 ), yy + width, x + ( width / 2 ), yy );
			g.drawLine( x + ( (int)( 7 * width / 8.0 ) ), yy + width, x + ( width / 2 ), yy );
		}
		else
		{
			yy = getLimitedYBelowStaff( y, scale, note );
			g.drawLine( x + ( width / 8 ), yy, x + ( width / 2 ), yy + width );
			g.drawLine( x + ( (int)( 7 * width / 8.0 ) ), yy, x + ( width / 2 ), yy + width );
		}
	}

	/**
		Place accent and staccato at staff level, above if stem info is 2, otherwise below.
	*/
	public static void renderAccentStaccato( Graphics g, int x, int y, double scale, Note note )
	{
		if ( note.getStemInfo() == 2 )
		{
			y = getLimitedYAboveStaff( y, scale, note );
			// renderAccent clamps the point it gets once more, so the accent ends at least another
			// 6*scale higher or at the 18*scale limit above the top line.
			renderAccent( g, x, y - width / 2, scale, note );
			renderStaccato( g, x, y + width / 4, scale, note );
		}
		else
		{
			y = getLimitedYBelowStaff( y, scale, note );
			renderAccent( g, x, y, scale, note );
			renderStaccato( g, x, y + 3 * width / 4, scale, note );
		}
	}

	/**
		Place accent and tenuto at staff level, above if stem info is 2, otherwise below.
	*/
	public static void renderAccentTenuto( Graphics g, int x, int y, double scale, Note note )
	{
		if ( note.getStemInfo() == 2 ) y = getLimitedYAboveStaff( y, scale, note );
		else y = getLimitedYBelowStaff( y, scale, note );

		renderAccent( g, x, y, scale, note );
		g.drawLine( x, y + width, x + width, y + width );
	}

	public static void renderWedgeStaccato( Graphics g, int x, int y, double scale, Note note )
	{
		// Lifts the wedge by a quarter width when it sits above the note.
		if ( note.getStemInfo() == 2 ) y = y - width / 4;
		renderWedge( g, x, y, scale, note );
	
		int yy;
		if ( note.getStemInfo() == 2 ) yy = getLimitedYAboveStaff( y, scale, note );
		else yy = getLimitedYBelowStaff( y, scale, note ) - (int)( 5 * 3 * scale );
		
		renderStaccato( g, x, yy + ( 7 * width / 8 ), scale, note );
	}

	public static void renderFermata( Graphics g, int x, int y, double scale, Note note )
	{
		// Because screen y grows downward, taking Math.min keeps the fermata no lower than
		// 24*scale above the top line.
		int top = ((int)( note.getTrack().getStaff().levelOfTopLine() - 4 * 6 * scale ));
		// Start 180 with extent -180 sweeps clockwise from the left through the top, drawing the
		// upper half of a circle centred at x + width/2.
		g.drawArc( x - width / 2, Math.min( y, top ) - width / 2, width * 2, width * 2, 180, -180 );
		/* always draw staccato point */
		renderStaccato( g, x, Math.min( y, top ), scale, note );
	}

	/**
		Always drawn above the note
	*/
	public static void renderHarmonic( Graphics g, int x, int y, double scale, Note note )
	{
			// Ignores stem info; always above.
			y = getLimitedYAboveStaff( y, scale, note );
			g.drawOval( x + ( width / 4 ), y, ( 3 * width / 4 ), ( 3 * width / 4 ) );
	}

	public static void renderTrill( Graphics g, int x, int y, double scale, Note note )
	{
			y = getLimitedYAboveStaff( y, scale, note );
			// The string's baseline is at the bottom of the box, so the text sits inside it.
			g.drawString( "tr", x, y + width );
	}

	public static void renderTrillFlat( Graphics g, int x, int y, double scale, Note note )
	{
		// "tr"
		renderTrill( g, x, y, scale, note );
		
		// b
		y = getLimitedYAboveStaff( y, scale, note );
		// The flat sits one width right of "tr" and 5/4 width above the clamped line.
		NoteRenderer.drawFlat( g, x + width, y - 5 * width / 4, width, 3 * width / 4, scale );
	}

	public static void renderTrillSharp( Graphics g, int x, int y, double scale, Note note )
	{
		// "tr"
		if ( note.getStemInfo() != 2 ) y = y + 2 * width;
		renderTrill( g, x, y, scale, note );
		
		// #
		y = getLimitedYAboveStaff( y, scale, note );
		NoteRenderer.drawSharp( g, x + width, y - 3 * width / 2, width, 3 * width / 4, scale );
	}

	public static void renderTrillNatural( Graphics g, int x, int y, double scale, Note note )
	{
		// "tr"
		if ( note.getStemInfo() != 2 ) y = y + 2 * width;
		renderTrill( g, x, y, scale, note );
		
		// natural
		y = getLimitedYAboveStaff( y, scale, note );
		NoteRenderer.drawNatural( g, x + width, y - 3 * width / 2, ( 3 * width / 4 ), ( 3 * width / 4 ), scale );
	}

	public static void renderMordant( Graphics g, int x, int y, double scale, Note note )
	{
		// The inverted-mordant zigzag with a vertical stroke through its centre.
		renderInvertedMordant( g, x, y, scale, note );
		y = getLimitedYAboveStaff( y, scale, note );
		g.drawLine( x + ( width / 2 ), y, x + ( width / 2 ), y + width );
	}
	
	public static void renderInvertedMordant( Graphics g, int x, int y, double scale, Note note )
	{
		y = getLimitedYAboveStaff( y, scale, note );
		// Zigzag between y + width/8 and y + 7*width/8 in fifths of the width; width 12 gives x
		// steps 0, 2, 4, 7, 9, 12 and y values 1 and 10.
		int top = y + ( width / 8 );
		int bot = y + ( 7 * width / 8 ); 
		g.drawLine( x, y + width / 2, x + ( width / 5 ), top );
		g.drawLine( x + ( width / 5 ), top, x + ( 2 * width / 5 ), bot );
		g.drawLine( x + ( 2 * width / 5 ), bot, x + ( 3 * width / 5 ), top );
		g.drawLine( x + ( 3 * width / 5 ), top, x + ( 4 * width / 5 ), bot );
		g.drawLine( x + ( 4 * width / 5 ), bot, x + width, y + width / 2 );
	}

	private static int getLimitedYBelowStaff( int y, double scale, Note note )
	{
		// The larger y wins, so the mark is never higher than 54*scale below the top line's level.
		return Math.max( y, (int) ( note.getTrack().getStaff().levelOfTopLine() + 6 * 9 * scale ) ); 
	}

	private static int getLimitedYAboveStaff( int y, double scale, Note note )
	{
		// The smaller y wins: at least 6*scale above the given y and at least 18*scale above the
		// top line.
		return Math.min( (int)(y - 6*scale), (int)(note.getTrack().getStaff().levelOfTopLine() - 18*scale) ); 
	}

		
	/** Computes the base location of the mark, above the note if stem info is 2, otherwise below.
		The offsets are rule-of-thumb values.
	*/
	private static void calcMarkLocation( Point point, int x, int y, double scale, Note note, int mark )
	{
		point.x = x;
		point.y = y;

		boolean markAbove = true;
		// Scale 1 moves the point to y-18 above the note or to y+15 below it.
		if ( note.getStemInfo() == 2 ) point.y -= (int)( 12.0 * scale * 1.5 );
		else
		{
			point.y += (int)( 12.0 * scale * 1.25 );
			markAbove = false;
		}

		if ( ( mark == 2 ) || ( mark == 3 ) )
		{
			// Only staccato and tenuto get this 6*scale nudge; e.g. at scale 2, a mark above a
			// note on level 5 moves down 12.
			if ( note.getLevel() % 2 == (markAbove ? 1 : 0) ) point.y += (int)( 6.0 * scale );  // odd levels when above, even levels when below
		}
		
	
	}


}
