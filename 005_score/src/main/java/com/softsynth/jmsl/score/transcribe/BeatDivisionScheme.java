/*
 * Holds the settings of one way to divide a beat: how many divisions, a minimum count, a time
 * span, a minimum time span and a conform-to-beat flag. These are plain getters and setters with
 * no checks. BeatDivisionList reads these objects from BeatDivisionSchemeList and gives one to
 * each BeatDivision it builds. toString mixes the values with three labels that a static block
 * builds once when the class loads.
 */
package com.softsynth.jmsl.score.transcribe;

public class BeatDivisionScheme {

    private int numberOfDivisions;
    private int minRequired;
    private double timeSpan;
    private double minTimeSpan;
    /**
     * This is the only field with an explicit default; the numeric settings stay zero until they
     * are set.
     */
    private boolean conformToBeat = false;

    public BeatDivisionScheme() {
    }

    public void setNumberOfDivisions(int n) {
        numberOfDivisions = n;
    }

    public int getNumberOfDivisions() {
        return numberOfDivisions;
    }

    public void setConformToBeat(boolean f) {
        conformToBeat = f;
    }

    public boolean getConformToBeat() {
        return conformToBeat;
    }

    public void setTimeSpan(double d) {
        timeSpan = d;
    }

    public double getTimeSpan() {
        return timeSpan;
    }

    public void setMinTimeSpan(double d) {
        minTimeSpan = d;
    }

    public double getMinTimeSpan() {
        return minTimeSpan;
    }

    public void setMinRequired(int n) {
        minRequired = n;
    }

    public int getMinRequired() {
        return minRequired;
    }

    public String toString() {
        // Interleaves labels and values in this order: labels[0], divisions, labels[2], minimum,
        // labels[1], time span.
        return (new StringBuilder(String.valueOf(labels[0]))).append(getNumberOfDivisions()).append(labels[2]).append(getMinRequired()).append(labels[1]).append(getTimeSpan()).toString();
    }

    /**
     * Builds a scheme like the second one in BeatDivisionList.main: three divisions, a minimum of
     * 3 and a time span of 1.0.
     */
    public static void main(String arg[]) {
        BeatDivisionScheme scheme = new BeatDivisionScheme();
        scheme.setMinRequired(3);
        scheme.setNumberOfDivisions(3);
        scheme.setTimeSpan(1.0D);
    }

    /**
     * Assigned once by the static block below and read only by toString.
     */
    static private final String labels[];

    // Splits the packed literal into length-prefixed chunks and decodes each one.
    static 
    {
        // Has room for exactly three strings, which matches the three indexes toString reads.
        String strings[] = new String[3];
        String packed = "";
        int count = 0;
        int chunkLength = 11;
        int pos = -1;
        // The first chunk is 11 characters long. After each chunk, the next character gives the
        // length of the following chunk and is skipped: after a first chunk that ends at 11,
        // charAt(11) is the length and the next chunk starts at 12.
        while (true) {
            pos++;
            strings[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) >= packed.length())
                break;
            chunkLength = packed.charAt(pos);
        }
        labels = strings;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char chars[] = encoded.toCharArray();
        int i = 0;
        // Each character is XORed with 89 combined with a key chosen by its position modulo 7, so
        // the key pattern repeats every seven characters, and the result is interned.
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (89 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
