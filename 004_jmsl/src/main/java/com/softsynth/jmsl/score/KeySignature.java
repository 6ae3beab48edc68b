/*
 * Keeps a key signature's type, sharp or flat, and its count of accidentals. getPitch reads the
 * staff pitch of the i-th accidental from a seven-entry table for the type. keyNameToKeySignature
 * turns a name such as "D/b" into a type and count. getCancellingKeySignature copies type and
 * count and sets the cancelling flag.
 */
package com.softsynth.jmsl.score;

/**
 * Key signature: its type (sharp or flat key) and its number of accidentals.
 */
public class KeySignature
{
	/**
	 * Seven entries, so getPitch takes i from 0 to 6 and throws for larger i; setNumAccidentals
	 * does not bound the count.
	 */
	private static final int [] pitchesOfSharpKeys = { 77, 72, 79, 74, 69, 76, 71 };

	private static final int [] pitchesOfFlatKeys = { 71, 76, 69, 74, 67, 72, 65 };

		/**
		 * Index i names the key with i+1 accidentals, e.g. "A/f#" at index 2 gives 3 sharps.
		 */
		public static final String [] KEYSIG_SHARP_NAMES =
		{
			"G/e",
			"D/b",
			"A/f#",
			"E/c#",
			"B/g#",
			"F#/d#",
			"C#/a#",
		};

		public static final String [] KEYSIG_FLAT_NAMES =
		{
			"F/d",
			"Bb/g",
			"Eb/c",
			"Ab/f",
			"Db/bb",
			"Gb/eb",
			"Cb/ab",
		};




	private int keySigType;
	private int numAcc = 0;
	
	public static final int SHARP_KEY = 0;
	public static final int FLAT_KEY = 1;

	public KeySignature()
	{
		keySigType = SHARP_KEY;
	}
	
	public void setKeySignatureType( int t )
	{	
		keySigType = t;
	}
	
	public int getKeySignatureType() { return keySigType; }

	public void setNumAccidentals( int i ) { numAcc = i; }

	public int getNumAccidentals() { return numAcc; }

	/**
	 * Set only by getCancellingKeySignature.
	 */
	private boolean cancelling = false;

	/** True for a key signature that cancels the previous one with naturals. */
	public boolean isCancelling() { return cancelling; }

	/** The naturals that cancel the accidentals of the given key signature. */
	public static KeySignature getCancellingKeySignature( KeySignature previous )
	{
		KeySignature k = new KeySignature();
		k.setKeySignatureType( previous.getKeySignatureType() );
		k.setNumAccidentals( previous.getNumAccidentals() );
		k.cancelling = true;
		return k;
	}
	
	public int getPitch( int i )
	{
		// Any type other than SHARP_KEY reads the flat table.
		if ( keySigType == SHARP_KEY ) return pitchesOfSharpKeys[i];
		else return pitchesOfFlatKeys[i];
	}

	/**
	* Given a keyname parameter, return the KeySignature Preset that the name parameter corresponds to.
	*/
	public static KeySignature keyNameToKeySignature( String name )
	{
		KeySignature keySig = new KeySignature();
		if (name.equalsIgnoreCase( "none" ) || name.equalsIgnoreCase( "C" ) || name.equalsIgnoreCase( "C/a" ) )
		{
			keySig.setKeySignatureType( KeySignature.SHARP_KEY );
			keySig.setNumAccidentals( 0 );
		}
		else
		{
			// Stays -1 when neither table holds the name.
			int result = -1; 
			boolean isSharpKey = false;   
			for ( int i = 0; i < KEYSIG_SHARP_NAMES.length; i++ )
			{
				if ( KeySignature.KEYSIG_SHARP_NAMES[i].equalsIgnoreCase( name ) )
				{
					result = i;
					isSharpKey = true;
					break;
				}
			}
			if ( result == -1 )
			{
				// The bound uses the sharp table's length; both tables have 7 entries.
				for ( int i = 0; i < KeySignature.KEYSIG_SHARP_NAMES.length; i++ )
				{
					if ( KeySignature.KEYSIG_FLAT_NAMES[i].equalsIgnoreCase( name ) )
					{
						result = i;
						break;
					}
				}
			}

			// Example: "Eb/c" is flat index 2, giving 3 flats; a name found nowhere gives 0
			// accidentals of FLAT_KEY type.
			int res = result + 1;
			keySig.setNumAccidentals( res );
			if ( isSharpKey ) keySig.setKeySignatureType( KeySignature.SHARP_KEY );
			else keySig.setKeySignatureType( KeySignature.FLAT_KEY );
		}        
		
		return keySig;
	}
}
