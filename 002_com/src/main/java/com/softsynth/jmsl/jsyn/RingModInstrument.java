/*
 * Builds ring-modulation voices whose parameters come from a shared RingMod object. makeVoice
 * looks up two named SynthVariable ports on each new circuit and sets them to the RingMod's
 * modulation index and half-life. updateVoices repeats this for every allocated voice, so later
 * changes to the RingMod reach voices that already exist. Port names and the superclass label come
 * from the static string table, which class initialisation fills before any constructor runs.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthVariable;

class RingModInstrument extends BVAClassName
{

    /**
     * Queried on each call rather than cached, so voices get whatever values it holds at that
     * moment.
     */
    private RingMod ringMod;

    public RingModInstrument(int maxVoices, RingMod ringMod)
	{
	super(maxVoices,portNames[3]);
	this.ringMod = ringMod;
    }

    @Override
    public SynthCircuit makeVoice() throws SynthException
    {
        SynthVariable modIndex = null;
        SynthVariable halfLife = null;
        SynthCircuit voice = super.makeVoice();
        // The cast throws ClassCastException if the named port is not a SynthVariable.
        modIndex = (SynthVariable)voice.findNamedPort(portNames[0]);
        halfLife = (SynthVariable)voice.findNamedPort(portNames[4]);
        modIndex.set(ringMod.getmodIndex());
        halfLife.set(ringMod.getHalfLife());
        return voice;
    }

    public void updateVoices() throws SynthException
    {
        SynthCircuit voice;
        SynthVariable modIndex = null;
        SynthVariable halfLife = null;
        System.out.println(portNames[1]);
        for( int i=0; i<getMaxVoices(); i++ )
        {
            voice = getNthVoice(i);
            if( voice != null )
            {
                // Ports are looked up again for each voice because every circuit instance has its
                // own variables.
                modIndex = (SynthVariable)voice.findNamedPort(portNames[5]);
                halfLife = (SynthVariable)voice.findNamedPort(portNames[2]);
                modIndex.set(ringMod.getmodIndex());
                halfLife.set(ringMod.getHalfLife());
            }
        }
    }
private static final String[] portNames;

// Decodes the obfuscated string table: two encoded sources, each split into length-prefixed chunks.
static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\b';
    int pos = -1;
    int key = 99;
    boolean secondPart = false;
    // Handles two sources in turn. When the first runs out of chunks, the position, chunk length,
    // key and source are reset and the loop goes on; when the second runs out, the loop ends.
    // Results fill decoded in order.
    while (length > 0) {
        pos++;
        char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 3;
                    break;
            }
            // Each character is XORed with the key combined with a mask chosen by its position
            // modulo seven; for example, n = 8 gives 8 % 7 = 1 and so uses the case 1 mask.
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
        } while (n < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((pos += chunkLength) < length) {
            chunkLength = encoded.charAt(pos);
            continue;
        }
        if (secondPart) {
            break;
        }
        secondPart = true;
        encoded = "";
        length = encoded.length();
        chunkLength = '\b';
        pos = -1;
        key = 65;
    }
    portNames = decoded;
}

}
