package galleRix;

import static org.junit.Assert.*;

import org.junit.Test;

import com.softsynth.jmsl.MusicShape;

/** Automatic accompaniment of a figure (rows: duration, pitch, amplitude, hold). */
public class AccompanimentTest {

    private static MusicShape figure(double[]... rows) {
        MusicShape s = new MusicShape(4);
        for (double[] r : rows) s.add(r[0], r[1], r[2], r[0]);
        return s;
    }

    private static double time(MusicShape s) {
        double t = 0;
        for (int i = 0; i < s.size(); i++) t += s.get(i, 0);
        return t;
    }

    /** One three-note chord per note (two zero-duration rows, then the note's duration), chosen by
     *  the pitch class; short notes get a silent chord; a chord repeated within the figure is held. */
    @Test
    public void chordsFollowThePitchClassOfEachNote() {
        MusicShape fig = figure(new double[] {1, 62, 0.5}, new double[] {0.2, 62, 0.5}, new double[] {1, 67, 0.5},
                new double[] {1, 66, 0.5}, new double[] {0, 0, 0}, new double[] {0, 0, 0});
        MusicShape chords = ChordalAccompaniment.simpleChordalAccompaniment(fig);
        assertEquals(12, chords.size());
        double[][] d = { {45, 50, 54}, {50, 54, 57}, {54, 57, 62} }, eb = { {46, 51, 55}, {51, 55, 58}, {55, 58, 63} };
        double[][][] expected = { d, { {24, 24, 24} }, eb, d };      // any of the chord's voicings
        double[] durations = {1, 0.2, 1, 1};
        for (int c = 0; c < 4; c++) {
            assertTrue(isVoicing(expected[c], chords, 3 * c));
            for (int k = 0; k < 3; k++) {
                double[] row = chords.get(3 * c + k);
                assertEquals(k < 2 ? 0 : durations[c], row[0], 1e-12);
                assertEquals(c == 1 ? 0 : 0.5, row[2], 0);           // the short note's chord is silent
                assertEquals(c == 1 ? 0 : durations[c] * 0.7, row[3], 1e-12);
            }
        }
        assertEquals(3.2, time(chords), 1e-12);

        MusicShape repeated = ChordalAccompaniment.simpleChordalAccompaniment(figure(new double[] {1, 62, 0.5},
                new double[] {1, 62, 0.5}, new double[] {1, 62, 0.5}, new double[] {1, 62, 0.5},
                new double[] {0, 0, 0}, new double[] {0, 0, 0}));
        assertEquals(9, repeated.size());                       // third note extends the second chord
        assertEquals(2.0, repeated.get(5, 0), 1e-12);
        assertEquals(2.0, repeated.get(3, 3), 1e-12);
        assertEquals(4.0, time(repeated), 1e-12);
    }

    private static boolean isVoicing(double[][] voicings, MusicShape chords, int row) {
        for (double[] v : voicings)
            if (v[0] == chords.get(row, 1) && v[1] == chords.get(row + 1, 1) && v[2] == chords.get(row + 2, 1)) return true;
        return false;
    }

    /** After a repeated chord the next note of another pitch class gets its own chord, and every
     *  voicing of a chord occurs. */
    @Test
    public void chordChangesAfterARepeatAndUsesAllVoicings() {
        MusicShape chords = ChordalAccompaniment.simpleChordalAccompaniment(figure(new double[] {1, 62, 0.5},
                new double[] {1, 62, 0.5}, new double[] {1, 62, 0.5}, new double[] {1, 67, 0.5},
                new double[] {1, 62, 0.5}, new double[] {0, 0, 0}, new double[] {0, 0, 0}));
        assertEquals(12, chords.size());
        assertTrue(isVoicing(new double[][] { {46, 51, 55}, {51, 55, 58}, {55, 58, 63} }, chords, 6));
        boolean third = false;
        for (int i = 0; i < 20; i++) third |= ChordalAccompaniment.simpleChordalAccompaniment(
                figure(new double[] {1, 62, 0.5}, new double[] {0, 0, 0}, new double[] {0, 0, 0})).get(0, 1) == 54;
        assertTrue(third);
    }

    /** The imitation enters as the figure ends (up to 1.5 s early) and fills the rest after it,
     *  stretched at most twice, or squeezed into it when the rest is short. */
    @Test
    public void imitationFitsTheRestAfterTheFigure() {
        MusicShape fig = figure(new double[] {0.5, 0, 0}, new double[] {1, 60, 0.5}, new double[] {1, 62, 0.5},
                new double[] {1, 64, 0.5}, new double[] {6, 0, 0}, new double[] {0, 0, 0});
        MusicShape im = Imitation.simpleImitation(fig);
        assertEquals(5, im.size());
        assertTrue(im.get(0, 0) > 2.0 && im.get(0, 0) <= 3.5);
        for (int i = 1; i <= 3; i++) {
            assertEquals(58 + 2 * i, im.get(i, 1), 0);
            assertEquals(2.0, im.get(i, 0), 1e-12);
            assertEquals(2.0, im.get(i, 3), 1e-12);
        }
        assertEquals(time(fig), time(im), 1e-9);

        MusicShape tight = Imitation.simpleImitation(figure(new double[] {0, 0, 0}, new double[] {1, 60, 0.5},
                new double[] {1, 62, 0.5}, new double[] {1, 64, 0.5}, new double[] {1, 0, 0}, new double[] {0, 0, 0}));
        assertEquals(5, tight.size());
        double notes = 0;
        for (int i = 1; i <= 3; i++) notes += tight.get(i, 0);
        assertEquals(1.01, notes, 1e-9);
        assertEquals(60, tight.get(1, 1), 0);
    }
}
