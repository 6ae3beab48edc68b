/*
 * Drives the score editor on a real Score built with the Swing view factory and checks its effect
 * on the model. Most tests build a laid-out score through the score helper, which also selects the
 * first measure and staff as the target for commands. Mouse and key input goes straight into
 * EditManager's canvas handlers through AWT events made on a spare Canvas. Edits are checked by
 * counting notes with count, or by reading pitches, durations and flags back from the tracks. The
 * view factory is swapped once for the class and put back afterwards; painting tests render into
 * BufferedImages or a proxy canvas instead of a screen.
 */
package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.transforms.RetrogradeTransform;
import com.softsynth.jmsl.score.transforms.TranspositionTransform;
import com.softsynth.jmsl.score.transforms.TupletTransform;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The score editor's commands (note entry, edit, Note, Staff and Measure menus, PostScript), the layout/drawing demos and saving,
 * on a Score built with the Swing view factory as the project's mains do. A Score builds AWT
 * panels (ScoreEditPanel), so these need a display and are skipped when headless.
 */
public class ScoreEditingTest {
    /**
     * Gives layoutAndDraw a fresh folder for its PostScript file, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The view factory in place before this class ran; it stays null when the headless assumption
     * skips the class.
     */
    private static ViewFactory before;
    /**
     * AWT event constructors reject a null source, so the synthetic key and mouse events use this
     * unshown canvas as their source.
     */
    private final Canvas source = new Canvas();

    @BeforeClass
    public static void swing() {
        // Throwing the assumption here skips every test in the class, not just one.
        Assume.assumeFalse("Score builds AWT panels", GraphicsEnvironment.isHeadless());
        before = JMSL.getViewFactory();
        JMSL.setViewFactory(new ViewFactorySwing());
    }

    @AfterClass
    public static void restore() {
        // Guards the case where the assumption fired before the old factory was read, so a null
        // factory is never set.
        if (before != null)
            JMSL.setViewFactory(before);
        Score.deleteCanvas();
    }

    /**
     * Counts notes in every track of every staff of every measure; a chord counts as one note.
     */
    static int count(Score s) {
        // For example, score(2, 3, 6) gives 4 notes in measure 0 and 2 in measure 1, all on staff
        // 0, so the count is 6.
        int c = 0;
        for (int m = 0; m < s.size(); m++)
            for (int st = 0; st < s.getMeasure(m).size(); st++)
                for (int t = 0; t < s.getMeasure(m).getStaff(st).size(); t++)
                    c += s.getMeasure(m).getStaff(st).getTrack(t).size();
        return c;
    }

    /**
     * Each added note is a quarter (duration 1.0) rising by a semitone from pitch 60, so in 4/4
     * four notes fill measure 0 and the rest spill into later measures.
     */
    private Score score(int staves, int measures, int notes) {
        Score s = new Score(staves, 900, 400);
        s.addMeasures(measures, 4, 4);
        for (int i = 0; i < notes; i++)
            s.addNote(1.0, 60 + i, 0.5, 0.5);
        // Drawing anchors and staff line positions are read by click tests, so layout must run
        // before any click or hit test.
        s.getScoreLayoutManager().layoutMeasures(0);
        // Edit commands act on the selected measure and staff, so a default selection lets them
        // run without a click first.
        s.setSelectedMeasure(s.getMeasure(0));
        s.setSelectedStaff(s.getMeasure(0).getStaff(0));
        return s;
    }

    /**
     * Sends a KEY_PRESSED event with an undefined char to the key handler, with a null canvas;
     * only the key code and modifier mask reach the editor.
     */
    private void key(EditManager em, int code, int modifiers) {
        em.scoreCanvasKeyTyped(null, new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** ScoreFrame note entry (Flat spelling preference): right-clicks stepping down the staff insert F5 E5 D5 C5; select, arrow up, undo. */
    @Test(timeout = 30000)
    public void clickEntry() {
        // Starts with two empty 4/4 measures on one staff, so every note comes from clicks.
        Score s = score(1, 2, 0);
        EditManager em = s.getEditManager();
        Staff st = s.getMeasure(0).getStaff(0);
        // Sets the flat preference before entry so new notes are spelled with flats.
        em.setAccPref(Note.ACC_PREFER_FLAT);
        double z = s.getScoreLayoutManager().getZoom();
        // The first click lands 5 zoomed pixels past the measure's left margin, inside the note
        // area.
        int x0 = (int) (s.getMeasure(0).getDrawingAnchor().x + s.getMeasure(0).getLeftMargin() * z + 5);
        for (int i = 0; i < 4; i++) {
            // Each click moves right by 40 zoomed pixels and down by 6, so every note gets a new
            // slot one step lower on the staff.
            Point p = new Point((int) (x0 + 40 * z * i), (int) (st.levelOfTopLine() + 6 * z * i));
            em.scoreCanvasClicked(null, p, new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
                    p.x, p.y, 1, false, MouseEvent.BUTTON3));
            // Layout runs again after each insert so the next click hits the updated measure.
            s.getScoreLayoutManager().layoutMeasures(0);
        }
        Track t = st.getTrack(0);
        // F5, E5, D5 and C5 as pitch numbers: each click one step lower, and the steps skip the
        // black keys.
        double[] expected = {77, 76, 74, 72};
        assertEquals(4, t.size());
        for (int i = 0; i < 4; i++)
            assertEquals(expected[i], t.getNote(i).getPitchData(), 0);
        assertEquals(Note.ACC_PREFER_FLAT, t.getNote(0).getAccPref());
        Point np = new Point((int) t.getNote(1).getDrawingAnchor().getX(), (int) t.getNote(1).getDrawingAnchor().getY());
        // A plain left click on note 1's anchor selects that note instead of entering one.
        em.scoreCanvasClicked(null, np, new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, np.x, np.y, 1, false, MouseEvent.BUTTON1));
        assertEquals(1, s.getSelectionBuffer().size());
        assertSame(t.getNote(1), s.getSelectionBuffer().elementAt(0));
        // The up arrow raises the selected note from 76 to 77.
        key(em, KeyEvent.VK_UP, 0);
        assertEquals(77, t.getNote(1).getPitchData(), 0);
        key(em, KeyEvent.VK_DELETE, 0);
        assertEquals(3, t.size());
        // Ctrl+Z undoes the delete and brings the track back to four notes.
        key(em, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        assertEquals(4, t.size());
    }

    /** ScoreFrame Copy / Paste with measure info / Cut and undo; Retrograde reverses the copy buffer. */
    @Test(timeout = 30000)
    public void s6s8CopyCutPaste() {
        // Six quarter notes with pitches 60 to 65 over two staves and three measures: four in
        // measure 0 and two in measure 1, all on staff 0.
        Score s = score(2, 3, 6);
        EditManager em = s.getEditManager();
        em.selectAll();
        assertEquals(6, s.getSelectionBuffer().size());
        em.copy(Score.copyBuffer);
        // Reversing the copy buffer moves the last copied pitch, 65, to the front.
        new RetrogradeTransform().operate(Score.copyBuffer);
        assertEquals(65, ((Note) Score.copyBuffer.elementAt(0)).getPitchData(), 0);
        s.setSelectedStaff(s.getMeasure(2).getStaff(1));
        // Pasting six beats from measure 2 of staff 1 runs past the last measure, so one measure
        // is added: three become four and the notes double to 12.
        em.pasteWithMeasureInfo();
        assertEquals(12, count(s));
        assertEquals(4, s.size());
        assertEquals(65, s.getMeasure(2).getStaff(1).getTrack(0).getNote(0).getPitchData(), 0);
        em.selectAll();
        em.cut();
        assertEquals(0, count(s));
        assertTrue(em.undo());
        assertEquals(12, count(s));
        // Undo restores the cut notes, but the test expects redo to find nothing to redo.
        assertFalse("delete is not redoable", em.redo());
    }

    /** ScoreFrame Note menu: transposition, dot and triplet act on the selection. */
    @Test(timeout = 30000)
    public void noteTransforms() {
        Score s = score(1, 2, 2);
        Note n = s.getMeasure(0).getStaff(0).getTrack(0).getNote(0);
        s.getSelectionBuffer().addElement(n);
        // Transposes up an octave, from 60 to 72.
        new TranspositionTransform(12).operate(s, s.getSelectionBuffer());
        assertEquals(72, n.getPitchData(), 0);
        new DotTransform().operate(s, s.getSelectionBuffer());
        // A dotted quarter lasts 1.0 * 1.5 = 1.5 beats.
        assertEquals(1.5, n.getDurationData(), 1e-9);
        new TupletTransform(3).operate(s, s.getSelectionBuffer());
        assertEquals(3, n.getTuplet());
    }

    /** ScoreFrame Staff and Measure menus: insert/delete staff and measure, undoable. */
    @Test(timeout = 30000)
    public void s9s10StaffAndMeasureCommands() {
        Score s = score(2, 3, 6);
        EditManager em = s.getEditManager();
        s.setSelectedMeasure(s.getMeasure(1));
        em.deleteMeasure();
        assertEquals(2, s.size());
        assertEquals(4, count(s));
        em.undo();
        assertEquals(3, s.size());
        assertEquals(6, count(s));
        s.setSelectedMeasure(s.getMeasure(0));
        em.insertMeasure();
        assertEquals(4, s.size());
        assertEquals(0, s.getMeasure(0).getStaff(0).getTrack(0).size());
        s.setSelectedStaff(s.getMeasure(0).getStaff(0));
        em.insertNewStaff();
        assertEquals(3, s.getNumStaves());
        s.setSelectedStaff(s.getMeasure(0).getStaff(1));
        em.deleteStaff();
        assertEquals(2, s.getNumStaves());
        em.undo();
        assertEquals(3, s.getNumStaves());
    }

    /** Layout and drawing of staves, notes, beams, ties and marks into an image; Score.renderPostScript. */
    @Test(timeout = 30000)
    public void layoutAndDraw() throws Exception {
        Score s = new Score(2, 700, 300);
        s.addMeasures(2, 4, 4);
        for (int i = 0; i < 8; i++) {
            Note n = s.addNote(0.5, 60 + 2 * i, 0.5, 0.5);
            // Beams stay open on every eighth except those at i = 3 and 7, so the eight eighths
            // form two beamed groups of four in measure 0.
            n.setBeamedOut(i % 4 != 3);
            if (i == 1)
                n.setMark(Note.MARK_ACCENT);
        }
        // Two half notes fill measure 1: a tied one, then a chord made by adding pitch 66.
        s.addNote(2.0, 62, 0.5, 0.5).setTiedOut(true);
        s.addNote(2.0, 62, 0.5, 0.5).addInterval(66);
        // layoutMeasures returns how many measures it placed; both fit the 700-pixel width.
        int laidOut = s.getScoreLayoutManager().layoutMeasures(0);
        assertEquals(2, laidOut);
        assertTrue(s.getMeasure(1).getDrawingAnchor().x > s.getMeasure(0).getDrawingAnchor().x);
        BufferedImage img = new BufferedImage(700, 300, BufferedImage.TYPE_INT_RGB);
        ScorePainter p = s.getScorePainter();
        p.setStartMeasure(0);
        p.setNumMeasures(laidOut);
        p.setWidth(700);
        p.setHeight(300);
        p.setBGColor(Color.white);
        p.render(img.createGraphics(), 0.0, false);
        // Counts pixels whose low (blue) byte is under 128 as ink; on a white background that
        // means drawn symbols.
        int ink = 0;
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 700; x++)
                if ((img.getRGB(x, y) & 0xff) < 128)
                    ink++;
        assertTrue("ink " + ink, ink > 2000);
        File ps = tmp.newFile("score.ps");
        // Only a size check is made on the PostScript file, so it shows output was written, not
        // that it is correct.
        new ScorePrinter().writePostScript(s, ps);
        assertTrue(ps.length() > 1000);
    }

    /** A sharp note set to no accidental preference still leaves room for its sharp before its grace note. */
    @Test(timeout = 30000)
    public void noPreferenceKeepsAccidentalRoomForGraceNote() {
        Score s = score(1, 1, 0);
        // Pitch 61 is a black key, so the note carries an accidental and needs room for it.
        Note n = s.addNote(1.0, 61, 0.5, 0.5);
        Note grace = n.addGraceNote(0.5, 64, 0.5, 0.4, true, false, false, false, true, 0);
        // Places the grace note once under the default preference, as the reference x.
        n.setXPositionsOfGraceNotes();
        double x = grace.getDrawingAnchor().getX();
        n.setAccPref(Note.ACC_NO_PREFERENCE);
        n.setXPositionsOfGraceNotes();
        // The grace note must keep the same x after the preference is cleared.
        assertEquals(x, grace.getDrawingAnchor().getX(), 1e-9);
    }

    /** Score save (ScoreFrame Save): the XML holds each measure with its time signature and the note data. */
    @Test(timeout = 30000)
    public void writeXML() throws Exception {
        Score s = new Score(1, 700, 300);
        s.addMeasures(2, 3, 4);
        s.addNote(1.0, 61, 0.5, 0.5);
        StringWriter sw = new StringWriter();
        s.writeXML(new PrintWriter(sw, true));
        String xml = sw.toString();
        // With limit -1, split returns one more piece than there are matches, so subtracting 1
        // counts the measure tags: one for each of the two 3/4 measures.
        assertEquals(2, xml.split("<measure timesignum=\"3\" timesigden=\"4\"", -1).length - 1);
        assertTrue(xml.contains("\"61.0\""));
    }

    /** ScoreFrame Score menu: "Check All Measure Durations" and Prune Ties (ties only to an equal next pitch stay). */
    @Test(timeout = 30000)
    public void durationReportAndPruneTies() {
        Score s = new Score(1, 700, 300);
        s.addMeasures(2, 4, 4);
        double[] pitches = {60, 60, 62, 64, 65};
        for (double p : pitches)
            s.addNote(1.0, p, 0.5, 0.5);
        String report = new DurationReporter().operate(s);
        assertNotEquals("No duration errors reported", report);
        assertTrue(report, report.contains("3.0"));
        for (int i = 0; i < 3; i++)
            s.addNote(1.0, 67, 0.5, 0.5);
        assertEquals("No duration errors reported", new DurationReporter().operate(s));
        Track t = s.getMeasure(0).getStaff(0).getTrack(0);
        t.getNote(0).setTiedOut(true);
        t.getNote(1).setTiedOut(true);
        // Note 0 (60) is tied to an equal next pitch and keeps its tie; note 1 (60) is tied into
        // 62 and loses it.
        TieManager.pruneTies(s);
        assertTrue(t.getNote(0).getTiedOut());
        assertFalse(t.getNote(1).getTiedOut());
    }

    /** ScoreFrame Measure menu, delete a range of measures: from the last measure only that one goes. */
    @Test(timeout = 30000)
    public void deleteMeasureRangeFromTheLastMeasure() {
        Score s = score(1, 3, 6);
        s.setSelectedMeasure(s.getMeasure(2));
        // Asks for two measures starting at the last one; only one exists from there, so the score
        // goes from 3 measures to 2.
        s.getEditManager().deleteMeasureRange(2);
        assertEquals(2, s.size());
        // All six notes are in measures 0 and 1, so removing measure 2 leaves the count at 6.
        assertEquals(6, count(s));
    }

    /** ScorePainter: a render range reaching past the last measure draws up to the end of the score. */
    @Test(timeout = 30000)
    public void renderRangePastTheEnd() {
        Score s = score(1, 3, 6);
        BufferedImage img = new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB);
        // The proxy canvas hands out the image's graphics for offscreen drawing, 400 for every
        // int-returning method (sizes) and null for everything else.
        ScoreCanvas c = (ScoreCanvas) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ScoreCanvas.class }, (o, m, a) -> m.getName().equals("getOffscreenGraphics")
                        ? img.createGraphics() : m.getReturnType() == int.class ? 400 : null);
        ScorePainter p = s.getScorePainter();
        // Asks for five measures from measure 1, but the score only has measures 0 to 2.
        p.setRenderContext(c, 1, 5);
        p.render(0.0, false);
        // Measure 2, the last, is drawn; measure 3 does not exist and is reported as not rendered.
        assertTrue(p.measureRendered(2));
        assertFalse(p.measureRendered(3));
    }

    /** BeamRenderer: a chord with its stem down counts one vote per note, so three stems up outvote it. */
    @Test(timeout = 30000)
    public void beamStemsFollowTheMajority() {
        Score s = score(1, 1, 0);
        java.util.Vector group = new java.util.Vector();
        for (int i = 0; i < 4; i++) {
            Note n = s.addNote(0.5, 60 + 2 * i, 0.5, 0.5);
            // Stem info 1 on the first three notes and 2 on the fourth; adding pitch 70 below
            // makes the fourth a two-note chord.
            n.setStemInfo(i < 3 ? 1 : 2);
            group.addElement(n);
        }
        ((Note) group.lastElement()).addInterval(70);
        // The group's direction is worked out first, then written to every member.
        BeamRenderer.calcStemDirection(group);
        BeamRenderer.setStemDirection(group);
        for (int i = 0; i < 4; i++)
            assertEquals(1, ((Note) group.elementAt(i)).getStemInfo());
    }

    /** NoteRenderer: with a curve renderer set, a note whose stem direction is undetermined gets no stem. */
    @Test(timeout = 30000)
    public void undeterminedStemIsNotDrawnByTheCurveRenderer() {
        Score s = score(1, 1, 1);
        Note n = s.getMeasure(0).getStaff(0).getTrack(0).getNote(0);
        n.setStemInfo(Note.STEM_NONE);
        boolean[] drawn = new boolean[1];
        // The curve renderer only records that it was called; any stem drawing would set the flag.
        s.setMusicCurveRenderer((g, name, props) -> drawn[0] = true);
        NoteRenderer.drawStem(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), 5, 5, 8, 1.0, n, 5, 36);
        assertFalse(drawn[0]);
    }

    /** ScoreCanvasAWTCanvas.clear: the offscreen score image, made as paint makes it, is cleared to the canvas background. */
    @Test(timeout = 30000)
    public void awtCanvasClearsToItsBackground() {
        // The AWT score canvas is reached through the ScoreCanvasAWT wrapper's component.
        ScoreCanvasAWTCanvas c = (ScoreCanvasAWTCanvas) new ScoreCanvasAWT(200, 100).getComponent();
        c.setBackground(Color.white);
        Frame f = new Frame();
        try {
            f.add(c);
            // Packing the frame makes the canvas displayable; otherwise Component.createImage
            // returns null.
            f.pack();
            // The offscreen image and its graphics are set up by hand, as paint does, so clear has
            // something to work on.
            c.scoreImage = c.createImage(200, 100);
            c.scoreGraphics = c.scoreImage.getGraphics();
            c.scoreGraphics.setColor(Color.black);
            // Paints everything black first, so a white pixel afterwards can only come from clear.
            c.scoreGraphics.fillRect(0, 0, 200, 100);
            c.clear();
            assertEquals(Color.white.getRGB(), ((BufferedImage) c.scoreImage).getRGB(100, 50));
        } finally {
            // Disposing the frame releases its native resources even when an assertion fails.
            f.dispose();
        }
    }
}
