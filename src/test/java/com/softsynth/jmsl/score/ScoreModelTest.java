package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

/** Score-model console checks, pitch naming, and the pitch/level rules that note entry and spelling rest on. */
public class ScoreModelTest {

    /** What the Clef, Tempo, SegmentPath, XMLString and OrchPatch mains print. */
    @Test
    public void consoleChecks() {
        assertEquals(12, Clef.BASS_CLEF.getClefLevelOffset());
        assertEquals(0.5, new Tempo(120).getTimeStretch(), 1e-9);
        assertEquals(3.0, new Tempo(20).getTimeStretch(), 1e-9);
        SegmentPath sp = new SegmentPath(new int[] {0, 10, 15}, new int[] {0, 20, 25});
        sp.scale(0.5);
        sp.translate(1, 2);
        sp.flip();
        assertEquals("[(1, -2) (6, -12) (8, -14) ]", sp.toString());
        XMLString x = new XMLString();
        x.startElement("dimensions", false);
        x.addAttribute("WIDTH", "100");
        x.endElement(null, false);
        assertEquals("<dimensions WIDTH=\"100\" />", x.toString());
        String raw = "a<b & \"c\">";
        assertEquals(raw, XMLString.decodeQuotes(XMLString.encodeQuotes(raw)));
        Vector v = new Vector();
        v.addElement(new OrchPatch(0, 2));
        v.addElement(new OrchPatch(0, 2));
        assertFalse(v.contains(new OrchPatch(1, 2)));
        v.removeElement(new OrchPatch(0, 2));
        assertEquals(1, v.size());
    }

    /** Level 122 is middle C; names step A..G and the octave changes at C. */
    @Test
    public void noteNamer() {
        assertEquals("C", NoteNamer.getPitchName(122, 0));
        assertEquals(4, NoteNamer.getOctaveName(122, 0));
        assertEquals("B", NoteNamer.getPitchName(128, 0));
        assertEquals(4, NoteNamer.getOctaveName(128, 0));
        assertEquals("C", NoteNamer.getPitchName(129, 0));
        assertEquals(5, NoteNamer.getOctaveName(129, 0));
        assertEquals("C", NoteNamer.getPitchName(124, 2));
    }

    /** Level to pitch per clef and accidental (click entry), and pitch to level (display). */
    @Test
    public void levelsAndPitches() {
        assertEquals(60.0, NoteFactory.levelToPitch(0, 122, Clef.TREBLE_CLEF), 0);
        assertEquals(61.0, NoteFactory.levelToPitch(1, 122, Clef.TREBLE_CLEF), 0);
        assertEquals(59.0, NoteFactory.levelToPitch(2, 122, Clef.TREBLE_CLEF), 0);
        assertEquals(77.0, NoteFactory.levelToPitch(0, 132, Clef.TREBLE_CLEF), 0);
        assertEquals(48.0, NoteFactory.levelToPitch(0, 127, Clef.BASS_CLEF), 0);
        assertEquals(69.0, NoteFactory.levelToPitch(0, 122 + 5, Clef.TREBLE_CLEF), 0);
        Staff treble = new Staff(new Measure());
        Staff bass = new Staff(new Measure());
        bass.setClef(Clef.BASS_CLEF);
        assertEquals(122, NoteFactory.calcLevel(treble, 60));
        assertEquals(129, NoteFactory.calcLevel(treble, 72));
        assertEquals(115, NoteFactory.calcLevel(treble, 48));
        assertEquals(134, NoteFactory.calcLevel(bass, 60));
    }

    /** Accidental spelling: a black key is a sharp on its own level, or a flat on the level above. */
    @Test
    public void sharpAndFlatSpelling() {
        Staff staff = new Staff(new Measure());
        Note n = new Note(staff.getTrack(0), 1.0, 61, 0.5, 0.5);
        NoteFactory.setLevelPitch(n, 61);
        assertEquals(122, n.getLevel());
        assertEquals(1, n.getAcc());
        n.setAccPref(1);
        NoteFactory.setLevelPitch(n, 61);
        assertEquals(123, n.getLevel());
        assertEquals(2, n.getAcc());
        NoteFactory.setLevelPitch(n, 64);
        assertEquals(124, n.getLevel());
        assertEquals(0, n.getAcc());
        NoteFactory.setLevelPitch(n, 200);
        assertEquals(127.0, n.getPitchData(), 0);
    }

    /** A staff built for an instrument writes its (empty) key signature into its XML properties. */
    @Test
    public void instrumentStaffWritesKeySignature() {
        Staff staff = new Staff(new Measure(), new com.softsynth.jmsl.InstrumentAdapter());
        java.io.StringWriter sw = new java.io.StringWriter();
        staff.writeStaffPropertiesXML(new java.io.PrintWriter(sw, true));
        assertTrue(sw.toString(), sw.toString().contains("\"0\""));
    }

    /** A note built for drawing, outside any track, still gives its performance data (staccato halves the hold). */
    @Test
    public void trackFreeNotePerformanceData() {
        Note n = new Note(Note.QUARTER, 0, 0, 0);
        n.setMark(Note.MARK_STACCATO);
        double[] pd = n.getPerformanceData();
        assertEquals(n.getDurationData(), pd[0], 0);
        assertEquals(0.5 * n.getDurationData(), pd[3], 1e-9);
    }

    /** Durations snap to the table; tuplets and dots scale them (Note menu Duration/Tuplets). */
    @Test
    public void durations() {
        NoteFactory.init();
        assertEquals(1.0, NoteFactory.findClosestDur(1.02), 0);
        assertEquals(0.75, NoteFactory.findClosestDur(0.76), 0);
        assertTrue(NoteFactory.noteExistsForDuration(1.5));
        assertFalse(NoteFactory.noteExistsForDuration(1.1));
        Note n = NoteFactory.makeNote(1.0, 60, 0.5, 0.8);
        NoteFactory.calcAndSetDurationData(n, 3, 0, 1);
        assertEquals(0.75, n.getDurationData(), 1e-9);
        assertEquals(0.6, n.getHoldData(), 1e-9);
        NoteFactory.calcAndSetDurationData(n, 2, 3, 0);
        assertEquals(0.66666, n.getDurationData(), 1e-9);
        NoteFactory.calcAndSetDurationData(n, 2, 0, 2);
        assertEquals(1.75, n.getDurationData(), 1e-9);
    }

    /** Key signature accidentals apply to every octave of their levels; out-of-range input is refused. */
    @Test
    public void accidentalLevels() {
        Staff staff = new Staff(new Measure());
        staff.getKeySignature().setKeySignatureType(0);
        staff.getKeySignature().setNumAccidentals(2);
        AccidentalLevelManager alm = new AccidentalLevelManager();
        alm.setAccidentalsFromKeySignature(staff);
        int f = NoteFactory.calcLevel(staff, 65);
        int c = NoteFactory.calcLevel(staff, 60);
        assertEquals(1, alm.getAccidentalForLevel(f));
        assertEquals(1, alm.getAccidentalForLevel(f + 7));
        assertEquals(1, alm.getAccidentalForLevel(c - 7));
        assertEquals(0, alm.getAccidentalForLevel(f + 1));
        alm.clear();
        assertEquals(0, alm.getAccidentalForLevel(f));
        try {
            alm.setAccidentalForLevel(10, 5);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            alm.setAccidentalForLevel(1, 256);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
