/*
 * Creates a fixed number of voices of one class loaded by name, and registers each voice's unit
 * generator with the shared music device before handing out the array. When creating a voice
 * throws a checked exception, the error is printed, that slot stays null, and the loop moves on.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.unitgen.UnitVoice;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.util.JMSLClassLoader;

public class UnitVoiceArray
{
    String voiceClassName;
    int voiceCount;
    com.belsavo.unitgen.UnitVoice[] voices;

    /**
     * Create an array of UnitVoices.
     */
    public UnitVoiceArray( String voiceClassName_, int voiceCount_ )
    {
        voiceClassName = voiceClassName_;
        voiceCount = voiceCount_;
        int[] guardArray = VariableRateReaderUnitVoice.getGuardArray();

        voices = new UnitVoice[voiceCount];
        // Without the guard array the first voice is created before the bound is checked.
        boolean skipCheck = guardArray == null;
        int i = 0;
        // One pass per slot; the guard array is set to five elements by
        // VariableRateReaderUnitVoice's static initializer, so skipCheck starts false unless that
        // array was later replaced with null.
        while( skipCheck || i < voices.length )
        {
            skipCheck = false;
            try
            {
                voices[i] = getUnitVoiceInstance( voiceClassName );

		JSynMusicDevice.instance().add( voices[i].getUnitGenerator() );
            }
            catch( InstantiationException e )
            {
                // Printing and continuing leaves voices[i] null and skips its registration.
                e.printStackTrace();
            }
            catch( IllegalAccessException e )
            {
                e.printStackTrace();
            }
            catch( ClassNotFoundException e )
            {
                e.printStackTrace();
            }
            i++;
        }
    }

    public com.belsavo.unitgen.UnitVoice[] getUnitVoices()
    {
        return voices;
    }

    protected com.belsavo.unitgen.UnitVoice getUnitVoiceInstance( String className )
    throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
	com.belsavo.unitgen.UnitVoice returnValue = null;
        // The loaded class needs an accessible no-argument constructor; a class that is not a
        // UnitVoice fails the cast with an unchecked ClassCastException, which none of the
        // constructor's catch blocks handles.
        return ( com.belsavo.unitgen.UnitVoice ) JMSLClassLoader.load( className ).newInstance();
    }
}
