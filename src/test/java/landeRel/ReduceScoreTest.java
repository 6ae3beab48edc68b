package landeRel;

import static org.junit.Assert.*;

import org.junit.Test;

import com.softsynth.jmsl.MusicShape;

/** ReduceScore: score reduction - figures split at rests, sandwiched and internal notes eliminated. */
public class ReduceScoreTest {

    private static MusicShape shape(double[]... rows) {
        MusicShape s = new MusicShape(4);
        for (double[] r : rows) s.add(r[0], r[1], r.length > 2 ? r[2] : 0.5, r.length > 3 ? r[3] : r[0]);
        return s;
    }

    private static double duration(MusicShape s) {
        return ReduceScore.getTotalDuration(s);
    }

    /** Each figure ends with its rest row and is padded with rests to the whole score's length. */
    @Test
    public void scoreSplitsIntoAlignedFigures() {
        assertEquals(2, ReduceScore.getNumberofFigures(shape(new double[] {1, 0}, new double[] {1, 62},
                new double[] {1, 0}, new double[] {1, 67}, new double[] {1, 0})));
        MusicShape score = shape(new double[] {1, 62}, new double[] {0.5, 0}, new double[] {1, 67}, new double[] {1, 69});
        MusicShape[] figures = ReduceScore.ParseScore2SeveralFigures(score);
        assertEquals(2, figures.length);
        assertEquals(62, figures[0].get(0, 1), 0);
        assertEquals(0, figures[0].get(1, 1), 0);
        assertEquals(3, figures[0].size());
        assertEquals(1.5, figures[1].get(0, 0), 1e-12);      // leading rest = time before the figure
        assertEquals(67, figures[1].get(1, 1), 0);
        assertEquals(69, figures[1].get(2, 1), 0);
        for (MusicShape f : figures) assertEquals(3.5, duration(f), 1e-12);
        // the padding rests come off again when the figures are joined
        MusicShape joined = ReduceScore.reducedScoreAsOneFigure(figures);
        assertEquals(5, joined.size());
        assertEquals(62, joined.get(0, 1), 0);
        assertEquals(69, joined.get(3, 1), 0);
    }

    /** Two leading rests: each rest row closes a figure of its own and the last figure keeps its note. */
    @Test
    public void twoLeadingRestsKeepTheLastFigure() {
        MusicShape[] figures = ReduceScore.ParseScore2SeveralFigures(shape(new double[] {1, 0}, new double[] {1, 0},
                new double[] {1, 62}, new double[] {1, 0}, new double[] {1, 67}, new double[] {1, 0}));
        assertEquals(4, figures.length);
        assertEquals(67, figures[3].get(1, 1), 0);
    }

    /** A merge that ends on the second-to-last row leaves the last row to be copied once. */
    @Test
    public void mergeBeforeTheLastRowKeepsEachNoteOnce() {
        MusicShape r = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(shape(new double[] {0.5, 62},
                new double[] {0.2, 64}, new double[] {0.5, 62}, new double[] {1, 65}));
        assertEquals(2, r.size());
        assertEquals(65, r.get(1, 1), 0);
        assertEquals(2.2, duration(r), 1e-12);
    }

    /** a b a with a short b (< 0.33) becomes one a; long b stays. */
    @Test
    public void noteBetweenEqualNotesIsMerged() {
        MusicShape r = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(shape(new double[] {0.5, 62, 0.3},
                new double[] {0.2, 64, 0.6}, new double[] {0.5, 62, 0.3}, new double[] {1, 65}, new double[] {0, 0}));
        assertEquals(3, r.size());
        assertArrayEquals(new double[] {1.2, 62, 0.4, 1.2}, r.get(0), 1e-12);
        assertEquals(65, r.get(1, 1), 0);
        MusicShape kept = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(shape(new double[] {0.5, 62},
                new double[] {0.4, 64}, new double[] {0.5, 62}, new double[] {1, 65}, new double[] {0, 0}));
        assertEquals(5, kept.size());
    }

    /** A short peak or trough (< 0.2, shorter than both neighbours) joins the note after it. */
    @Test
    public void shortNeighbourNoteJoinsTheNextNote() {
        MusicShape r = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(shape(new double[] {0.5, 60, 0.2},
                new double[] {0.1, 64, 0.4}, new double[] {0.5, 62, 0.6}, new double[] {1, 60}, new double[] {0, 0}));
        assertEquals(4, r.size());
        assertEquals(60, r.get(0, 1), 0);
        assertArrayEquals(new double[] {0.6, 62, 0.5, 0.6}, r.get(1), 1e-12);
        assertEquals(60, r.get(2, 1), 0);
        assertEquals(duration(r), 2.1, 1e-12);
    }

    /** Passing notes inside a figure become rests of the same length; turning points stay. */
    @Test
    public void internalPassingNotesBecomeRests() {
        int before = ReduceScore.internalNotesCount;
        MusicShape fig = shape(new double[] {1, 0}, new double[] {0.5, 60}, new double[] {0.5, 62}, new double[] {0.5, 64},
                new double[] {0.5, 65}, new double[] {0.5, 62}, new double[] {0.5, 60}, new double[] {0, 0}, new double[] {0, 0});
        MusicShape r = ReduceScore.eliminateInternalNotes(fig);
        double[] pitches = new double[r.size()];
        for (int i = 0; i < r.size(); i++) pitches[i] = r.get(i, 1);
        assertArrayEquals(new double[] {0, 60, 0, 65, 0, 60, 0, 0}, pitches, 0);
        assertEquals(1.0, r.get(2, 0), 1e-12);
        assertEquals(duration(fig), duration(r), 1e-12);
        assertEquals(3, ReduceScore.internalNotesCount - before);
        MusicShape small = shape(new double[] {1, 60}, new double[] {1, 64}, new double[] {1, 62});
        assertSame(small, ReduceScore.eliminateInternalNotes(small));
    }
}
