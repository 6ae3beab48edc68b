package com.softsynth.jmsl.score;

/**
 * NoteNamer utility class.<br>
 * 
 */
public class NoteNamer {
	public static final String copyright = "copyright (C) 2000 Alex Example, all rights reserved";

	/**
	 * Returns a String for symbolic notation corresponding to the pitch.
	 * @param pitch the pitch level.
	 * @param soundingPitch offset subtracted from the pitch level.
	 * @see getOctaveName
	 */
	public static String getPitchName ( int pitch , int soundingPitch ) {
		// Assumes pitch minus soundingPitch is at least 1; otherwise the remainder is negative and
		// the character falls before 'A'.
		pitch -= soundingPitch;
		pitch--;
		// For example, pitch 122 gives 121 % 7 = 2, which is 'C'.
		pitch = pitch % 7;
		char base = (char)('A'+pitch);
		return base+"";
	}

	/**
	 * Returns an int with the octave information.
	 * @param pitch the pitch level.
	 * @param soundingPitch offset subtracted from the pitch level.
	 * @see getPitchName
	 */
	public static int getOctaveName ( int pitch , int soundingPitch ) {
		// For example, pitch 122 gives (119 / 7) - 13 = 17 - 13 = 4.
		pitch -= soundingPitch;
		pitch -= 3;
		pitch /= 7;
		pitch -= 13;
		return pitch;
	}


	/**
	 * Main routine for testing.
	 */
	public static void main( String args[] )
	{
		for ( int i=0; i< 12; i++ ) {
			System.out.println( getPitchName( 122+i, 0 ) );
			System.out.println( getOctaveName( 122+i , 0 ) );
		}
	}

}
