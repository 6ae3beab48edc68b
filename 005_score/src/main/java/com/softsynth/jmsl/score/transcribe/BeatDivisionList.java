/*
 * Builds and scores candidate divisions of one beat of a measure, one for each scheme registered
 * in the shared static BeatDivisionSchemeList. Callers set the time signature, measure and beat
 * number first, then call createBeatDivisions, then scoreBeatDivisions, and can then print the
 * list or read its divisions. Each BeatDivision receives the same beat context and its own scheme,
 * and it computes its own score. The main method runs this for every beat of a 4/4 measure of a
 * seven-event figure.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

public class BeatDivisionList {

    /**
     * The time signature, measure and beat number are only held here until createBeatDivisions
     * passes them to each new BeatDivision, so setting them again afterwards does not reach
     * divisions that already exist.
     */
    private TimeSignature timeSignature;
    private MusicShape measure;
    private int beatNumber;
    /**
     * Filled by createBeatDivisions and never cleared by this class, so a second call appends
     * another full set of divisions.
     */
    private Vector beatDivisions = new Vector();
    private static final String ERROR_MESSAGE = decode("");

    public BeatDivisionList() {
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char chars[] = encoded.toCharArray();
        int i = 0;
        // Each character is XORed with 35 combined with a key chosen by its position modulo 7, so
        // the key pattern repeats every seven characters; the result is interned.
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (35 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public void setTimeSignature(TimeSignature s) {
        timeSignature = s;
    }

    public void setMeasure(MusicShape m) {
        measure = m;
    }

    public void setBeatNumber(int n) {
        beatNumber = n;
    }

    /**
     * Returns the live vector, not a copy, so a caller that modifies it changes this list's
     * contents.
     */
    public Vector getBeatDivisions() {
        return beatDivisions;
    }

    public void createBeatDivisions() {
        // Throws when no scheme is registered, because there would be no division to build or
        // score.
        if (BeatDivisionSchemeList.getBeatDivisionSchemes().size() == 0)
            throw new RuntimeException(ERROR_MESSAGE);
        BeatDivision beatDivision;
        // Builds divisions in the order the schemes were registered, and each gets the same beat
        // number, measure and time signature.
        for (Enumeration g = BeatDivisionSchemeList.getBeatDivisionSchemes().elements(); g.hasMoreElements();) {
            BeatDivisionScheme scheme = (BeatDivisionScheme)g.nextElement();
            beatDivision = new BeatDivision();
            beatDivision.setBeatDivisionScheme(scheme);
            beatDivision.setBeatNumber(beatNumber);
            beatDivision.setMeasure(measure);
            beatDivision.setTimeSignature(timeSignature);
            beatDivisions.addElement(beatDivision);
        }
    }

    public void scoreBeatDivisions() {
        // Scores only what createBeatDivisions has already built; on an empty list nothing
        // happens.
        for (Enumeration g = beatDivisions.elements(); g.hasMoreElements();)
            ((BeatDivision)g.nextElement()).calculateScore();

    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        // Writes each division on its own line followed by a newline; an empty list gives an empty
        // string.
        for (Enumeration g = beatDivisions.elements(); g.hasMoreElements();) {
            BeatDivision beatDivision = (BeatDivision)g.nextElement();
            result.append((new StringBuilder(String.valueOf(beatDivision.toString()))).append("\n").toString());
        }

        return result.toString();
    }

    /**
     * Registers two schemes in the shared list: four divisions with a minimum of 1, and three
     * divisions with a minimum of 3, both with a time span of 1.0.
     */
    public static void main(String arg[]) {
        BeatDivisionScheme divScheme;
        divScheme = new BeatDivisionScheme();
        divScheme.setTimeSpan(1.0D);
        divScheme.setMinRequired(1);
        divScheme.setNumberOfDivisions(4);
        BeatDivisionSchemeList.addBeatDivisionScheme(divScheme);
        divScheme = new BeatDivisionScheme();
        divScheme.setTimeSpan(1.0D);
        divScheme.setMinRequired(3);
        divScheme.setNumberOfDivisions(3);
        BeatDivisionSchemeList.addBeatDivisionScheme(divScheme);
        MusicShape figure1;
        // A four-dimension shape of seven events, whose first values 0, 0.05, 0.25, 0.75, 1.95, 2
        // and 3 fall unevenly across the four beats.
        figure1 = new MusicShape(4);
        figure1.add(0.0D, 60D, 1.0D, 0.24D);
        figure1.add(0.050000000000000003D, 61D, 1.0D, 0.24D);
        figure1.add(0.25D, 62D, 1.0D, 0.24D);
        figure1.add(0.75D, 63D, 1.0D, 0.24D);
        figure1.add(1.95D, 63D, 1.0D, 0.24D);
        figure1.add(2D, 64D, 1.0D, 0.24D);
        figure1.add(3D, 65D, 1.0D, 0.24D);
        TimeSignature timeSignature;
        timeSignature = new TimeSignature(4, 4);
        // In 4/4 the denominator is 4, so beats 0 through 3 each get a fresh list with two
        // divisions, one per registered scheme, and four blocks are printed.
        for (int i = 0; i < timeSignature.getDenominator(); i++) {
            BeatDivisionList divisionList;
            divisionList = new BeatDivisionList();
            divisionList.setBeatNumber(i);
            divisionList.setMeasure(figure1);
            divisionList.setTimeSignature(timeSignature);
            divisionList.createBeatDivisions();
            divisionList.scoreBeatDivisions();
            System.out.println(divisionList.toString());
        }

    }
}
