/*
 * Defines an instrument whose voices come from a BrassInstrument allocator created with the
 * current modulation index and maximum voice count. The constructors set both values before
 * buildFromAttributes runs, because the allocator reads them only when it is first created. main
 * builds a one-voice instance with index 5.0 and saves it as XML through SimpleXMLSaver.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.jmsl.util.SimpleXMLSaver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Brass instrument with a settable modulation index.
 */
public class Brass extends TunedSynthNoteInstrument implements AttributeBuildable {

    /** Modulation index used when building the voices. */
    double modIndex;

    public Brass() {
        super();
        // Appends the current insNum value to the name and then increments it, so successive
        // instances get successive numbers.
        setName(messages[6] + insNum++);
    }

    /** Make multiple voices. */
    public Brass(int maxVoices, double modIndex) {
        // Runs the no-argument constructor first so the name is set before the attributes and
        // allocator.
        this();
        setModIndex(modIndex);
        setMaxVoices(maxVoices);
        // Must come after setModIndex and setMaxVoices, since the new allocator takes both values
        // at construction.
        buildFromAttributes();
    }

    public void setModIndex(double index) {
        modIndex = index;
    }

    public double getModIndex() {
        return modIndex;
    }

    @Override
    public String toString() {
        return messages[3] + modIndex + messages[5] + getMaxVoices();
    }

    @Override
    public void buildFromAttributes() {

        // Creates the allocator only once; later calls keep the existing one and only ask it to
        // update its voices.
        if (getAllocator() == null) {
            setAllocator(new BrassInstrument(getMaxVoices(), getModIndex(), this));
        } else {
            // Assumes any installed allocator is a BrassInstrument; another type would fail this
            // cast with ClassCastException.
            BrassInstrument bva = (BrassInstrument) getAllocator();
            bva.updateVoices();
        }
    }

    public static void main(String[] args) {
        try {
            // The music device is opened before the instrument is built and closed after the file
            // is written.
            JSynMusicDevice.instance().open();

            Brass ins = new Brass(1, 5.0);
            PrintWriter writer = new PrintWriter(new FileOutputStream(messages[2]));
            SimpleXMLSaver saver = new SimpleXMLSaver(ins, messages[1]);
            saver.writeXML(writer);
            writer.close();
            JMSL.closeMusicDevices();
            System.out.println(messages[4]);
        } catch (IOException e) {
            System.out.println(messages[0] + e);
        }
    }

    private static final String[] messages;

    static {
        // Seven slots hold both decode runs, the second starting where the first stopped.
        String[] decoded = new String[7];
        int count = decodeStrings("", 15, 125, decoded, 0);
        decodeStrings("", 13, 122, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed strings packed in data into target, starting at index start.
     * Returns the next free index of target.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int start) {
        int count = start;
        int length = firstLength;
        int pos = 0;
        // Same layout as elsewhere: a length-prefixed string sequence, each char XORed with key
        // and a position mask.
        while (pos < data.length()) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
        return count;
    }

    /**
     * Mask values cycle every 7 chars within each string.
     */
    private static int maskFor(int index) {
        switch (index % 7) {
            case 0:
                return 71;
            case 1:
                return 40;
            case 2:
                return 27;
            case 3:
                return 89;
            case 4:
                return 117;
            case 5:
                return 66;
            default:
                return 9;
        }
    }
}
