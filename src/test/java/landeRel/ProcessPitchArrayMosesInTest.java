package landeRel;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import com.softsynth.jmsl.MusicShape;

/** ProcessPitchArrayMosesIn: notes <-> translation-server text (maqam scale degree letter, duration level digit) and back to an oud shape. */
public class ProcessPitchArrayMosesInTest {

    static final double[] NOTES = {62, 0.15, 63.5, 0.2, 65, 0.33, 67, 0.46, 69, 0.59, 70, 0.72, 72, 1.05,
            74, 1.3, 75.5, 1.3, 77, 1.3, 75.5, 1.3, 72, 1.3, 72, 1.3, 70, 1.3, 75.5, 1.3};

    private static MusicShape vocal(double... pitches) {
        MusicShape s = new MusicShape(4);
        for (double p : pitches) s.add(1.0, p, 1.0, 1.0);
        return s;
    }

    /** ProcessPitchArrayMosesIn.main: its note array encodes as Bayati-Re text, decodes to degrees/levels and comes back as
     *  the same pitches (octaves followed by leaps), with durations inside each level's range. */
    @Test
    public void bayatiTextRoundTripRestoresThePitches() {
        ProcessPitchArrayMosesIn.main(new String[0]);
        String text = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(NOTES);
        assertEquals("a 1 b 1 c 2 d 3 e 4 f 5 g 7 a 8 b 8 c 8 b 8 g 8 g 8 f 8 b 8 ", text);
        ArrayList<Double> list = ProcessPitchArrayMosesIn.MosesString2scaleDegreeQuantizedDurationArrayList(text);
        assertEquals(30, list.size());
        assertEquals(6.0, list.get(12), 0);   // g = degree 6
        assertEquals(7.0, list.get(13), 0);   // level 7
        MusicShape oud = ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(list,
                vocal(63.5, 65, 67, 69, 70, 72, 61, 74));
        assertEquals(15, oud.size());
        double[] lo = {0.04375, 0.0875, 0.175, 0.2625, 0.35, 0.4375, 0.525, 0.7875};
        double[] hi = {0.13125, 0.175, 0.2625, 0.35, 0.4375, 0.525, 0.800625, 1.246875};
        for (int i = 0; i < oud.size(); i++) {
            assertEquals("pitch " + i, NOTES[2 * i], oud.get(i, 1), 1e-9);
            int level = (int) (double) list.get(2 * i + 1);
            assertTrue("duration " + i, oud.get(i, 0) >= lo[level - 1] - 1e-9 && oud.get(i, 0) <= hi[level - 1] + 1e-9);
            assertEquals(oud.get(i, 0), oud.get(i, 3), 0);
        }
        // the repeated C (72, 72) is answered an octave lower and longer
        double d = oud.get(12, 0);
        ProcessPitchArrayMosesIn.LowerOctaveRepeatedNotes(oud);
        assertEquals(60, oud.get(12, 1), 0);
        assertEquals(d * 1.15, oud.get(12, 0), 1e-12);
        assertEquals(72, oud.get(11, 1), 0);
    }

    @Test
    public void lowNotesAreLengthenedNotLowered() {
        MusicShape s = new MusicShape(4);
        s.add(1, 45, 1, 1);
        s.add(1, 45, 1, 1);
        ProcessPitchArrayMosesIn.LowerOctaveRepeatedNotes(s);
        assertEquals(45, s.get(1, 1), 0);
        assertEquals(1.18, s.get(1, 0), 1e-12);
        assertEquals(1.18, s.get(1, 3), 1e-12);
    }

    /** Leading rests are dropped and later rests lengthen the note before them. */
    @Test
    public void restsAreFoldedBeforeEncoding() {
        MusicShape s = new MusicShape(4);
        s.add(0.5, 0, 0, 0.5);
        s.add(0.5, 62, 1, 0.5);
        s.add(0.25, 0, 0, 0.25);
        s.add(1, 64, 1, 1);
        assertArrayEquals(new double[] {62, 0.75, 64, 1},
                ProcessPitchArrayMosesIn.scoreMusicShape2FilteredMosesNotesArray(s), 1e-12);
    }

    /** The tonic octave nearest the singer's notes; without a candidate, the first note's octave;
     *  never above 74. */
    @Test
    public void tonicIsPlacedInTheSingersRegister() {
        assertEquals(62, ProcessPitchArrayMosesIn.findTonicInRegister(62, vocal(63.5, 65, 67, 69, 70, 72, 61, 74)), 0);
        assertEquals(62, ProcessPitchArrayMosesIn.findTonicInRegister(62, vocal(65, 63, 70)), 0);
        assertEquals(74, ProcessPitchArrayMosesIn.findTonicInRegister(62, vocal(86, 88)), 0);
        assertEquals(50, ProcessPitchArrayMosesIn.findTonicInRegister(62, vocal(48, 50, 53, 55)), 0);
    }
}
