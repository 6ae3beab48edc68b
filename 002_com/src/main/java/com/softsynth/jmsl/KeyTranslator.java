/*
 * Configures a scale-based note translator and checks it with a built-in self test. Each
 * use...Scale method loads the semitone steps of one scale into the inherited array. It sets the
 * modulus to 12 and the offset to the key. translate and detranslate in Translator then map
 * scale-degree numbers to MIDI notes and back. selfTest drives isMismatch over fixed input and
 * output pairs, and main reports its result using strings decoded once into messages by the static
 * initializer.
 */
package com.softsynth.jmsl;

/**
* Translate notes using a key and scale.
*/
public class KeyTranslator extends Translator
{
	// Use MIDI compatible definitions.
	public final static int KEY_C  = 0;
	/**
	 * Pitch classes counted in semitones up from C (0 to 11); the use...Scale methods take one of
	 * these as their key offset.
	 */
	public final static int KEY_C_SHARP  = 1;
	public final static int KEY_D  = 2;
	public final static int KEY_D_SHARP  = 3;
	public final static int KEY_E  = 4;
	public final static int KEY_F  = 5;
	public final static int KEY_F_SHARP  = 6;
	public final static int KEY_G  = 7;
	public final static int KEY_G_SHARP  = 8;
	public final static int KEY_A  = 9;
	public final static int KEY_A_SHARP  = 10;
	public final static int KEY_B  = 11;

    public KeyTranslator() {
    }
    
    /**
    * Configure so that MIDI notes will be translated into a major scale.
    */
    public void useMajorScale( int key ) {
          // Each entry is the semitone distance of one scale degree from the tonic. Entry 0 is
          // never assigned, so it keeps Java's default of 0 and stands for the tonic itself.
          int [] scaleArray = new int[7];
          scaleArray[1] = 2;
          scaleArray[2] = 4;
          scaleArray[3] = 5;
          scaleArray[4] = 7;
          scaleArray[5] = 9;
          scaleArray[6] = 11;
          setArray( scaleArray );
          // 12 semitones per octave, the span added each time the degree count wraps past the
          // array length.
          setModulus( 12 );
          // Set after the array and modulus, so every note of the scale is shifted up by the key's
          // pitch class, for example by 9 for KEY_A.
          setOffset( key );
    }
    
    /**
    * Configure so that MIDI notes will be translated into a harmonic minor scale.
    */
    public void useHarmonicMinorScale( int key ) {
          int [] scaleArray = new int[7];
          scaleArray[1] = 2;
          scaleArray[2] = 3;
          scaleArray[3] = 5;
          scaleArray[4] = 7;
          scaleArray[5] = 8;
          scaleArray[6] = 11;
          setArray( scaleArray );
          setModulus( 12 );
          setOffset( key );
    }
    
    /**
    * Configure so that MIDI notes will be translated into a pentatonic scale.
    */
    public void usePentatonicScale( int key ) {
          // Only five degrees, so five consecutive inputs cover one octave instead of seven.
          int [] scaleArray = new int[5];
          scaleArray[1] = 2;
          scaleArray[2] = 4;
          scaleArray[3] = 7;
          scaleArray[4] = 9;
          setArray( scaleArray );
          setModulus( 12 );
          setOffset( key );
    }
    
    /**
    * Configure so that MIDI notes will be translated into a  Hungarian Minor scale starting at the given key.
    */
    public void useHungarianMinorScale( int key ) {
          int [] scaleArray = new int[7];
          scaleArray[1] = 2;
          scaleArray[2] = 3;
          // Entry 3 is 6 semitones rather than the 5 of useHarmonicMinorScale; the other degrees
          // are the same.
          scaleArray[3] = 6;
          scaleArray[4] = 7;
          scaleArray[5] = 8;
          scaleArray[6] = 11;
          setArray( scaleArray );
          setModulus( 12 );
          setOffset( key );
    }
    
      /**
    * Configure so that MIDI notes will be translated into a  Rumanian Minor scale starting at the given key.
    */
    public void useRumanianMinorScale( int key ) {
          int [] scaleArray = new int[7];
          scaleArray[1] = 2;
          scaleArray[2] = 3;
          scaleArray[3] = 6;
          scaleArray[4] = 7;
          // Differs from useHungarianMinorScale in its last two degrees: 9 and 10 instead of 8 and
          // 11.
          scaleArray[5] = 9;
          scaleArray[6] = 10;
          setArray( scaleArray );
          setModulus( 12 );
          setOffset( key );
    }
    
    // only for testing
    boolean isMismatch( int inMidi, int expectedMidi ) {
            // Checks both directions. The forward result must equal expectedMidi, and detranslate
            // of that value must give back inMidi. Any exception thrown by detranslate also counts
            // as a mismatch.
            int outMidi = translate( inMidi );
          	if( outMidi != expectedMidi ) return true;
          	try {
                int inMidiCheck = detranslate( expectedMidi );
            	if( inMidiCheck != inMidi ) return true;
            } catch (Exception e ) {
            	return true;
            }
          return false;
    }
    public static int selfTest() {
        KeyTranslator trans = new KeyTranslator();
                
        int error = 0;
        // A harmonic minor scale on A has steps 0,2,3,5,7,8,11 and offset 9. The expected values
        // follow from these: input 6 is degree 6, giving 9+11 = 20. Input 7 wraps to the next
        // octave, giving 9+12+0 = 21.
        trans.useHarmonicMinorScale( KEY_A );
        if( trans.isMismatch( 0, 9 ) ) return 1;
        if( trans.isMismatch( 6, 20 ) ) return 2;
        if( trans.isMismatch( 7, 21 ) ) return 3;
        // Input 12 is one octave (7 degrees) plus degree 5, giving 9+12+8 = 29. Input 16 is two
        // octaves plus degree 2, giving 9+24+3 = 36.
        if( trans.isMismatch( 12, 29 ) ) return 4;
        if( trans.isMismatch( 16, 36 ) ) return 5;
        // Returns the number of the first failing check, from 1 to 5, so a nonzero result shows
        // which pair broke; 0 means all passed.
        return 0;
    }
    public static void main( String[] args ) {
        int error = selfTest();
        if( error == 0 ) {
            // On success prints a decoded message to standard output. On failure prints a
            // different one to standard error, followed by the failing check's number.
            System.out.println( messages[1] );
        } else {
            System.err.println( messages[0] + error );
        }
    }

    private static final String[] messages;

    // Decode the message table: each character is XORed with 62 and a repeating 7-entry key.
    static {
        // The array has room for exactly two decoded entries; messages[0] and messages[1] are read
        // by main.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first part. Every later part's length is read from the single character
        // that precedes that part in data.
        char partLength = '\u0019';
        int pos = -1;
        while (true) {
            // Steps over the length character. On the first pass it moves pos from -1 to 0
            // instead.
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 12;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 33;
                        break;
                }
                // Because XOR is its own inverse, applying the same combined key again would
                // restore the stored characters.
                chars[index] = (char) (chars[index] ^ (62 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= dataLength) {
                break;
            }
            // The character just after a finished part holds the next part's length, so the next
            // part starts one position later.
            partLength = data.charAt(pos);
        }
        messages = decoded;
    }
}
