package com.softsynth.jmsl;

/** Translation from int representing scale degree to int representing pitch in a key.
 */
public class KeyTranslator extends Translator
{
    /**
     * The key constants are semitone offsets from C within one octave, and they are passed to
     * setOffset.
     */
    public static final int KEY_C = 0;
    public static final int KEY_C_SHARP = 1;
    public static final int KEY_D = 2;
    public static final int KEY_D_SHARP = 3;
    public static final int KEY_E = 4;
    public static final int KEY_F = 5;
    public static final int KEY_F_SHARP = 6;
    public static final int KEY_G = 7;
    public static final int KEY_G_SHARP = 8;
    public static final int KEY_A = 9;
    public static final int KEY_A_SHARP = 10;
    public static final int KEY_B = 11;

    /** Use this method to change the scale to major
     * @param key is the desired scale. Use <BR>
     *     KEY_C, KEY_C_SHARP, KEY_D, KEY_D_SHARP, KEY_E, KEY_F, <BR>
     *     KEY_F_SHARP, KEY_G, KEY_G_SHARP, KEY_A, KEY_A_SHARP, KEY_B.<BR>
     *     Example: useMajorScale( KEY_B );
     */
    public void useMajorScale( int key )
    { setArray( new int[] {0,2,4,5,7,9,11} );
        // Twelve semitones per octave. Together with the array of steps above the tonic and the
        // key offset, this defines the scale.
        setModulus( 12 );
        // The key shifts every pitch up by 0..11. qa expects degree 0 in A to give 9.
        setOffset( key );
    }


    /** Use this method to change the scale to harmonic minor
     * @param key is the desired scale. Use <BR>
     *     KEY_C, KEY_C_SHARP, KEY_D, KEY_D_SHARP, KEY_E, KEY_F, <BR>
     *     KEY_F_SHARP, KEY_G, KEY_G_SHARP, KEY_A, KEY_A_SHARP, KEY_B.<BR>
     *     Example: useHarmonicMinorScale( KEY_C_SHARP );
     */
    public void useHarmonicMinorScale( int key )
    { setArray( new int[] {0,2,3,5,7,8,11} );
        setModulus( 12 );
        setOffset( key );
    }


    /** Use this method to change the scale to pentatonic
     * @param key is the desired scale. Use <BR>
     *     KEY_C, KEY_C_SHARP, KEY_D, KEY_D_SHARP, KEY_E, KEY_F, <BR>
     *     KEY_F_SHARP, KEY_G, KEY_G_SHARP, KEY_A, KEY_A_SHARP, KEY_B.<BR>
     *     Example: usePentatonicScale( KEY_A );
     */
    public void usePentatonicScale( int key )
    { setArray( new int[] {0,2,4,7,9} );
        // This scale has five steps per octave, where the other scales have seven.
        setModulus( 12 );
        setOffset( key );
    }


    /** Use this method to change the scale to Hungarian minor
     * @param key is the desired scale. Use <BR>
     *     KEY_C, KEY_C_SHARP, KEY_D, KEY_D_SHARP, KEY_E, KEY_F, <BR>
     *     KEY_F_SHARP, KEY_G, KEY_G_SHARP, KEY_A, KEY_A_SHARP, KEY_B.<BR>
     *     Example: useHungarianMinorScale( KEY_B );
     */
    public void useHungarianMinorScale( int key )
    { setArray( new int[] {0,2,3,6,7,8,11} );
        setModulus( 12 );
        setOffset( key );
    }


    /** Use this method to change the scale to Rumanian minor
     * @param key is the desired scale. Use <BR>
     *     KEY_C, KEY_C_SHARP, KEY_D, KEY_D_SHARP, KEY_E, KEY_F, <BR>
     *     KEY_F_SHARP, KEY_G, KEY_G_SHARP, KEY_A, KEY_A_SHARP, KEY_B.<BR>
     *     Example: useRumanianMinorScale( KEY_B );
     */
    public void useRumanianMinorScale( int key )
    { setArray( new int[] {0,2,3,6,7,9,10} );
        setModulus( 12 );
        setOffset( key );
    }


    /** Returns true if translating p or detranslating expected does not round-trip. */
    boolean qa_check( int p, int expected )
    {
        // Returns true on failure, so qa can return its check number at the first mismatch.
        if( translate(p) != expected ) return true;
        try {
            // An exception thrown by detranslate also counts as a failure.
            if( detranslate(expected) != p ) return true;
        }
        catch (Exception e)
        { return true;
        }
        return false;
    }


    static public int qa()
    {
        KeyTranslator scale = new KeyTranslator();
        // In A harmonic minor the steps are {0,2,3,5,7,8,11}, each plus 9.
        scale.useHarmonicMinorScale( KEY_A );
        if( scale.qa_check(0, 9)) return 1;
        // Degree 6 is step 11, and adding 9 gives 20.
        if( scale.qa_check(6, 20)) return 2;
        // Degree 7 wraps into the next octave: 12 + 0 + 9 = 21.
        if( scale.qa_check(7, 21)) return 3;
        // Degree 12 is octave 1, index 5: 12 + 8 + 9 = 29.
        if( scale.qa_check(12, 29)) return 4;
        // Degree 16 is octave 2, index 2: 24 + 3 + 9 = 36.
        if( scale.qa_check(16, 36)) return 5;

        return 0;
    }


    static public void main(String[] a)
    {
        KeyTranslator ft = new KeyTranslator();
        int result = qa();
        if(result == 0)
        {
            System.out.println("SUCCESS in KeyTranslator");
        }
        else
        {
            System.err.println("ERROR in KeyTranslator = "+result);
        }
    }

}
