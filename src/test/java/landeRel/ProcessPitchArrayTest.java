package landeRel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.softsynth.jmsl.MusicShape;

/** ProcessPitchArray: pitch track (Hz per analysis block) -> snapped MIDI pitches -> (pitch, blocks) pairs -> MusicShape. */
public class ProcessPitchArrayTest {

    private static double[] repeat(double hz, int n) {
        double[] a = new double[n];
        java.util.Arrays.fill(a, hz);
        return a;
    }

    /** Each pitch snaps to the classes 0,2,3,6,7,9,10 of its octave; -1 (no pitch) becomes rest 0. */
    @Test
    public void pitchesSnapToTheModeAndRestsToZero() {
        double[][] hzToMidi = { {262, 60}, {294, 62}, {330, 63}, {349, 66}, {392, 67}, {440, 69},
                {490, 70}, {500, 72}, {-1, 0} };
        for (double[] p : hzToMidi) {
            double[] out = ProcessPitchArray.postProcessPitchArray(repeat(p[0], 6));
            for (double v : out)
                assertEquals(p[0] + " Hz", p[1], v, 0);
        }
    }

    /** Slot i holds the median of slots i..i+4 (a 5-wide median filter), the last four are raw. */
    @Test
    public void medianFilterRemovesOutliersAndLeadsByTwoBlocks() {
        double[] in = {220, 220, 220, -1, -1, -1, -1, -1, 233, 233};
        assertArrayEquals(new double[] {57, 0, 0, 0, 0, 0, 0, 0, 58, 58},
                ProcessPitchArray.postProcessPitchArray(in), 0);
        // a one-block glitch inside a held note disappears
        double[] glitch = {220, 220, 220, 880, 220, 220, 220, 220, 220};
        for (double v : ProcessPitchArray.postProcessPitchArray(glitch))
            assertEquals(57, v, 0);
    }

    /** A track shorter than the filter window is quantized block by block. */
    @Test
    public void trackOfFewerThanFourBlocksIsQuantized() {
        assertArrayEquals(new double[] {57, 57, 0}, ProcessPitchArray.postProcessPitchArray(new double[] {220, 220, -1}), 0);
    }

    private static double[] pairs(double[] w) {
        return java.util.Arrays.copyOf(w, w.length - w.length % 2);
    }

    /** Runs of three or more blocks make notes; shorter runs carry into the next; equal neighbours
     *  merge; rests under 7 blocks are folded into the note before them. */
    @Test
    public void weightedNotesMergeRunsAndFoldShortRests() {
        assertArrayEquals(new double[] {60, 7, 62, 3},
                pairs(ProcessPitchArray.pitchArray2WeightedNotesArray(new double[] {60, 60, 60, 60, 0, 0, 0, 62, 62, 62})), 0);
        assertEquals(2, ProcessPitchArray.getNumberOfNotes());
        assertArrayEquals(new double[] {72, 5},
                pairs(ProcessPitchArray.pitchArray2WeightedNotesArray(new double[] {60, 60, 72, 72, 72})), 0);
        assertArrayEquals(new double[] {60, 10},
                pairs(ProcessPitchArray.pitchArray2WeightedNotesArray(new double[] {60, 60, 60, 60, 72, 60, 60, 60, 60, 60})), 0);
        assertEquals(1, ProcessPitchArray.getNumberOfNotes());
        // a rest of 7 blocks or more stays a rest
        assertArrayEquals(new double[] {60, 4, 0, 7, 62, 3},
                pairs(ProcessPitchArray.pitchArray2WeightedNotesArray(new double[] {60, 60, 60, 60, 0, 0, 0, 0, 0, 0, 0, 62, 62, 62})), 0);
    }

    /** Each short rest folds away a whole pair: two of them leave no (0,0) pair behind. */
    @Test
    public void twoShortRestsLeaveOnlyTheNotes() {
        assertArrayEquals(new double[] {60, 7, 62, 7, 64, 3}, ProcessPitchArray.pitchArray2WeightedNotesArray(
                new double[] {60, 60, 60, 60, 0, 0, 0, 62, 62, 62, 62, 0, 0, 0, 64, 64, 64}), 0);
        assertEquals(3, ProcessPitchArray.getNumberOfNotes());
    }

    /** The LORIA double check keeps the last note's duration. */
    @Test
    public void loriaDoubleCheckKeepsTheLastDuration() {
        assertArrayEquals(new double[] {60, 4, 62, 3},
                ProcessPitchArray_LORIA.pitchArray2WeightedNotesArray(new double[] {60, 60, 60, 60, 62, 62, 62}), 0);
    }

    /** Pairs become (duration, pitch+12, 0.36, hold=duration); pitches outside 37..88 are silent rests. */
    @Test
    public void weightedNotesBecomeAShape() {
        MusicShape s = ProcessPitchArray.WeightedNotesArray2MusicShape(new double[] {30, 10, 60, 10, 95, 3}, 0.04644);
        assertEquals(3, s.size());
        assertArrayEquals(new double[] {0.464, 0, 0, 0.464}, s.get(0), 1e-12);
        assertArrayEquals(new double[] {0.464, 72, 0.36, 0.464}, s.get(1), 1e-12);
        assertArrayEquals(new double[] {0.139, 0, 0, 0.139}, s.get(2), 1e-12);
    }

    /** ProcessPitchArray.main (the JSynTestYinPitchDetector_*_Score programs hand it their pitch track): the offline run on a
     *  made-up track (A3 held, a long gap, E4 held) builds the melody, splits it into two figures and
     *  prints the reduction statistics; the playback it launches stops at the licence check. */
    @Test(timeout = 30000)
    public void mainBuildsFiguresAndPrintsReductionStatistics() {
        double[] saved = ProcessPitchArray.thePitchArray;
        double[] track = new double[34];
        for (int i = 0; i < track.length; i++) track[i] = i < 12 ? 220 : i < 22 ? -1 : 330;
        ProcessPitchArray.thePitchArray = track;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            ProcessPitchArray.main(null);
        } finally {
            System.setOut(out);
            ProcessPitchArray.thePitchArray = saved;
        }
        String text = buf.toString();
        assertTrue(text, text.contains("improvisedMusicShape has this size: 3"));
        assertTrue(text, text.contains("total number of figures = 2"));
        assertTrue(text, text.contains("figureMusicShape [] has this length: 2"));
        for (String line : new String[] {"rowCount=3", "similarCount=3", "notSimilarCount=3", "finalCount=3"})
            assertTrue(line, text.contains(line));
        MusicShape melody = ProcessPitchArray.pitchArray2MusicShape(track, 0.04644);
        assertArrayEquals(new double[] {0.464, 69, 0.36, 0.464}, melody.get(0), 1e-12);
        assertArrayEquals(new double[] {0.464, 0, 0, 0.464}, melody.get(1), 1e-12);
        assertArrayEquals(new double[] {0.65, 75, 0.36, 0.65}, melody.get(2), 1e-12);
    }
}
