/*
 * Converts an integer staff level, shifted by an offset, into a letter name and an octave number;
 * main prints both for twelve consecutive levels starting at 122.
 */
package com.softsynth.jmsl.score;

public class NoteNamer {

    public static final String copyright;

    // Decode the copyright string.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 87; break;
                case 1: mask = 21; break;
                case 2: mask = 47; break;
                case 3: mask = 92; break;
                case 4: mask = 77; break;
                case 5: mask = 17; break;
                default: mask = 101; break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ mask));
        }
        copyright = new String(chars).intern();
    }

    /**
     * Adds the remainder mod 7 to 65 ('A'); with offset 0, level 122 gives 121 % 7 = 2, so 'C',
     * and level 128 gives 'B'. A negative level - a4Offset - 1 gives a negative remainder and a
     * char below 'A'.
     */
    public static String getPitchName(int level, int a4Offset)  {
        char pitch = (char) (65 + ((level - a4Offset -1) % 7)); 
        return ("" + pitch);
    }

    /**
     * Level 122 gives -13 + 119/7 = 4 and level 129 gives 5, so the octave number rises at each C.
     */
    public static int getOctaveName(int level, int a4Offset) {
        return (-13 + ((level - a4Offset -3) / 7));
    }

    public static void main(String[] args) {
        for (int i = 0; i < 12; i++) {
            System.out.println(getPitchName(122+ i, 0));
            System.out.println(getOctaveName(122+ i, 0));
        }
    }
}
