/*
 * Builds brass voices for a voice-allocating superclass and keeps their modulation index in step.
 * makeVoice sets each new note from the index fixed at construction. updateVoices later copies the
 * Brass object's current index onto every voice already allocated. Both methods cast voices to
 * BrassSynthNote.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.jsyn.circuits.BrassSynthNote;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;

class BrassInstrument extends BVAClassName
{
    /**
     * Used only when a voice is made; updateVoices reads the Brass object instead and leaves this
     * field unchanged.
     */
    double modIndex;
    Brass brass;
	
public BrassInstrument(int maxVoices, double modIndex, Brass brass)
{
    super(maxVoices, labels[0]);
    this.modIndex = modIndex;
    this.brass = brass;
}

@Override
public SynthCircuit makeVoice() throws SynthException
{
    // The cast throws ClassCastException if the superclass returns any other circuit type.
    BrassSynthNote note = (BrassSynthNote) super.makeVoice();
    note.setModIndex(modIndex);
    return note;
}

public void updateVoices() throws SynthException
{
    System.out.println(labels[1]);
    // Slots that return null are skipped, so with eight maximum voices and three allocated, only
    // those three receive the new index.
    for( int i=0; i<getMaxVoices(); i++ )
    {
    SynthCircuit voice = getNthVoice(i);
        if( voice != null ) ((BrassSynthNote)voice).setModIndex( brass.getModIndex() );
    }

}
private static final String[] labels;

// Decodes the obfuscated string table from length-prefixed chunks.
static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '/';
    int pos = -1;
    int key = 10;
    // Each pass XORs one chunk and stores it, then reads the next chunk's length from the
    // character right after that chunk; pos++ at the top of the loop steps past that length
    // character.
    while (length > 0) {
        pos++;
        char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
        } while (n < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((pos += chunkLength) < length) {
            chunkLength = encoded.charAt(pos);
            continue;
        }
        break;
    }
    labels = decoded;
}
}
