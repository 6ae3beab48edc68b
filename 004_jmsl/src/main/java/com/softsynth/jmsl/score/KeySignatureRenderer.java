package com.softsynth.jmsl.score;

import java.awt.Graphics;

public class KeySignatureRenderer
{
	public static void render( Graphics g, Staff staff, int xx, double scale )
	{
		render( g, staff, staff.getKeySignature(), xx, scale );
	}

	/** Draw the given key signature on the staff; a cancelling one is drawn with naturals. */
	public static void render( Graphics g, Staff staff, KeySignature sig, double x, double scale )
	{
		int xx = (int) x;
		// keySignatureWidth uses the same 14 * scale step. At scale 1.5, w = 21, and 3 accidentals
		// span 63 pixels.
		int w = (int)( 14.0 * scale );
		int h = (int)( 12.0 * scale );
		

		int lev, y;

		for ( int i = 0; i < sig.getNumAccidentals(); i++ )
		{
			lev = NoteFactory.calcLevel( staff, sig.getPitch( i ) );
			lev = normalizeLevel( lev, staff.getClef() );    
			y = (int) staff.getDrawingAnchor().getY() + (int)( scale * staff.getSpaceAbove() );
			y = ScoreLayoutManager.calcNoteYPos( y, lev, scale );

			// accidental 1 for sharp keys, 2 for flat keys
			if ( sig.isCancelling() ) NoteRenderer.drawAcc( g, 3, xx, y, w, h, scale );
			else if ( sig.getKeySignatureType() == KeySignature.SHARP_KEY ) NoteRenderer.drawAcc( g, 1, xx, y, w, h, scale );
			else NoteRenderer.drawAcc( g, 2, xx, y, w, h, scale );
			xx += w;
		}
	}
	
	/**
	 * Shifts the level by octaves until it lies in the window, so every accidental is drawn in one
	 * band of the staff.
	 */
	private static int normalizeLevel( int level, Clef clef )
	{
		/*
		Shifts the level by octaves (7 levels) into the range 124 .. 132,
		or 124 .. 133 for clef type 0.
		*/
		int off = 0;
		// Clef type 0 widens the upper bound by one level.
		if ( clef.getClefType() == 0 ) off = 1;
		while ( level > ( 132 + off ) ) level -= 7;
		while( level < 124 ) level += 7;
		return level;
	}

	public static int keySignatureWidth( Staff staff, double scale )
	{
		return staff.getKeySignature().getNumAccidentals() * ( (int)( 14.0 * scale ) );
	}

}
