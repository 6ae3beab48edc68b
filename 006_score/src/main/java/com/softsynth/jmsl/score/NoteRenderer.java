/*
 * Draws one note, rest or chord of a score onto an AWT Graphics, along with the notation that
 * spans several notes. render sets a color from the note's selection and overflow state. It then
 * draws the head, accidental, ledger lines, ties, dots, dynamic and text. Stems, tails and marks
 * are drawn at once for an unbeamed note, while beamed notes are queued until the note that ends
 * the group hands them all to BeamRenderer. Hairpins, octava lines and slurs collect in per-staff
 * Vector arrays, which clearStaffVectors must allocate before render indexes them;
 * renderRemainingStaffVectors draws the groups still open at the end. Head polygons are shared
 * static state that buildNoteheadArrays rebuilds when the scale changes.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Enumeration;
import java.util.Vector;

public class NoteRenderer {
    /**
     * Each head shape has an unscaled outline pair and a scaled pair of the same size.
     * buildNoteheadArrays multiplies the base values by the zoom into the scaled arrays and wraps
     * them in the matching Polygon. The plain head reads polygonPointCount points; every other
     * shape uses its own array length.
     */
    static final int[] headXBase;
    static final int[] headYBase;
    static int[] headXScaled;
    static int[] headYScaled;
    static final int[] shapeHeadXBase;
    static final int[] shapeHeadYBase;
    static int[] shapeHeadXScaled;
    static int[] shapeHeadYScaled;
    static final int[] triangleUpXBase;
    static final int[] triangleUpYBase;
    static int[] triangleUpXScaled;
    static int[] triangleUpYScaled;
    static final int[] triangleDownXBase;
    static final int[] triangleDownYBase;
    static int[] triangleDownXScaled;
    static int[] triangleDownYScaled;
    static final int[] solidHeadXBase;
    static final int[] solidHeadYBase;
    static int[] solidHeadXScaled;
    static int[] solidHeadYScaled;
    /**
     * Number of points taken from the plain head arrays when headPolygon is built.
     */
    static int polygonPointCount;
    static final int[] tailXs;
    static final int[] tailYs;
    public static final int[] smallDotXSeries;
    public static final int[] smallDotYSeries;
    public static final int[] dotXSeries;
    public static final int[] dotYSeries;
    static final int[] quarterRestXs;
    static final int[] quarterRestYs;
    static final int[] eighthRestXs;
    static final int[] eighthRestYs;
    static final int[] wholeRestXs;
    static final int[] wholeRestYs;
    static final int[] halfRestXs;
    static final int[] halfRestYs;
    /**
     * Notes waiting for their beam group to close. One list is shared by all staves, unlike the
     * per-staff arrays below. It is emptied only when a closing note arrives with renderInterval
     * true.
     */
    static Vector beamPendingNotes;
    /**
     * Working references set to the current staff's entry of the matching array on every call.
     * They carry no state of their own between calls.
     */
    static Vector crescNotes;
    static Vector decrescNotes;
    static Vector octava8vaNotes;
    static Vector octava8vbNotes;
    static Vector slurNotes;
    /**
     * One group per staff index, holding getNumStaves() entries after allocateStaffVectors.
     */
    static Vector[] crescVectors;
    static Vector[] decrescVectors;
    static Vector[] octava8vaVectors;
    static Vector[] octava8vbVectors;
    static Vector[] slurVectors;
    /**
     * Divisor for rest path coordinates: rest paths are scaled by 12 / pathScaleBase times the
     * zoom, so pathScaleBase path units come out as 12 pixels at scale 1, the same height as
     * HEAD_DY.
     */
    static double pathScaleBase;
    /**
     * Reusable paths shared by every note; each user calls reset() before applying its own scale
     * and translate.
     */
    static SegmentPath tailPath;
    static SegmentPath wholeRestPath;
    static SegmentPath halfRestPath;
    static SegmentPath quarterRestPath;
    static SegmentPath eighthRestPath;
    static SegmentPath dotPath;
    /**
     * Start null and are created by buildNoteheadArrays at the current zoom. Each helper moves
     * them to a head's position for a single draw or fill and then moves them back.
     */
    static Polygon headPolygon;
    static Polygon shapeHeadPolygon;
    static Polygon triangleUpPolygon;
    static Polygon triangleDownPolygon;
    static Polygon solidHeadPolygon;
    static int cachedFlagStaff;
    static int cachedFlagLevel;
    /**
     * Zoom the polygons were last built for. It starts at -1, so the first buildNoteheadArrays
     * call always builds them.
     */
    static double cachedScale;
    public static final String copyright;
    /**
     * Printed to standard output each time a note with its own notehead color is drawn.
     */
    private static String noteheadColorMessage;

    /**
     * Replaces every per-staff array with new empty Vectors, one per staff in the score. Any notes
     * still queued in the old arrays are dropped.
     */
    private static void allocateStaffVectors(final Score score) {
        final int maxStaves = score.getNumStaves();
        NoteRenderer.crescVectors = new Vector[maxStaves];
        NoteRenderer.decrescVectors = new Vector[maxStaves];
        NoteRenderer.octava8vaVectors = new Vector[maxStaves];
        NoteRenderer.octava8vbVectors = new Vector[maxStaves];
        NoteRenderer.slurVectors = new Vector[maxStaves];
        for (int i = 0; i < NoteRenderer.crescVectors.length; ++i) {
            NoteRenderer.crescVectors[i] = new Vector();
            NoteRenderer.decrescVectors[i] = new Vector();
            NoteRenderer.octava8vaVectors[i] = new Vector();
            NoteRenderer.octava8vbVectors[i] = new Vector();
            NoteRenderer.slurVectors[i] = new Vector();
            if (Note.loopFlag) {
                break;
            }
        }
    }

    /**
     * Empties all per-staff groups before a drawing pass. It reallocates first when the arrays are
     * missing or the staff count has changed; for example, a score going from 2 staves to 3 gets
     * all five arrays rebuilt with 3 entries. render indexes these arrays by staff, so this must
     * run before the first render of a pass.
     */
    public static void clearStaffVectors(final Score score) {
        if (NoteRenderer.crescVectors == null || NoteRenderer.crescVectors.length != score.getNumStaves()) {
            allocateStaffVectors(score);
        }
        for (int i = 0; i < NoteRenderer.crescVectors.length; ++i) {
            NoteRenderer.crescVectors[i].removeAllElements();
            NoteRenderer.decrescVectors[i].removeAllElements();
            NoteRenderer.octava8vaVectors[i].removeAllElements();
            NoteRenderer.octava8vbVectors[i].removeAllElements();
            NoteRenderer.slurVectors[i].removeAllElements();
            if (Note.loopFlag) {
                break;
            }
        }
    }

    /**
     * Draws a note with no chord offset and with renderInterval true, so its stem and tails are
     * drawn and any pending beam group is closed.
     */
    public static void render(final Graphics g, final double scale, final Note n) {
        render(g, scale, n, false, true);
    }

    public static void render(final Graphics g, final double scale, final Note n, final boolean offsetForChord, final boolean renderInterval) {
        final boolean loop = Note.loopFlag;
        // Ties are tracked per staff. The manager remembers notes that tie out so that a later
        // note of the same pitch can draw the arc back to them.
        final TieManager tm = n.getScore().getTieManager(n.getTrack().getStaff().getStaffIndex());
        // Head box size in pixels: 14 by 12 units times the zoom, truncated. At scale 1.5 HEAD_DX
        // is 21 and HEAD_DY is 18. Most offsets in this class are fractions of these two values.
        final int HEAD_DX = (int)(14.0 * scale);
        final int HEAD_DY = (int)(12.0 * scale);
        int x = n.getDrawingAnchor().x;
        final int y = n.getDrawingAnchor().y;
        // xHead keeps the unshifted x. Stems and tails of an offset chord note are drawn from it,
        // so they stay on the chord's common stem line while only the head moves.
        final int xHead = x;
        // chord notes a second apart are shifted sideways to avoid overlapping heads
        if (offsetForChord) {
            // Stem value 1 or 0 moves the head one head width right and value 2 moves it one head
            // width left; any other value leaves it in place.
            if (n.getStemInfo() == 1 || n.getStemInfo() == 0) {
                x += HEAD_DX;
            }
            else if (n.getStemInfo() == 2) {
                x -= HEAD_DX;
            }
        }
        // Color priority: selected and overflowing gives cyan, selected alone gives blue, overflow
        // alone gives pink, and anything else gives black. Stems, accidentals and marks drawn
        // later use this color too.
        if (n.getSelected() && n.getOverflow()) {
            g.setColor(Color.cyan);
        }
        else if (n.getSelected()) {
            g.setColor(Color.blue);
        }
        else if (n.getOverflow()) {
            g.setColor(Color.pink);
            if (loop) {
                g.setColor(Color.black);
            }
        }
        else {
            g.setColor(Color.black);
        }
        // A rest draws only its rest glyph in this branch and skips heads, accidentals, ledger
        // lines and ties. It still goes through dots, text, beam queuing and the spanning groups
        // below.
        if (n.isRest()) {
            renderRest(g, x, y, scale, n);
        }
        else {
            if (n.isVisible()) {
                renderNoteHead(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                // The accidental is skipped when its code is 0 or it is hidden. Its x is the head
                // x plus the note's accidental offset times the zoom, so an offset of -10 at scale
                // 2 places it 20 pixels left of the head.
                if (n.getAcc() != 0 && !n.getAccHidden()) {
                    final int xAcc = (int)(x + n.getAccidentalOffset() * scale);
                    renderAccidental(g, n.getAcc(), xAcc, y, HEAD_DX, HEAD_DY);
                }
                // Ledger lines are drawn only when the score enables them for this note's staff.
                if (n.getScore().isLedgerLineVisible(n.getStaffIndex())) {
                    renderLedgerLines(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                }
            }
            // A tie coming in from the previous measure is drawn only on the track's first note,
            // and a tie going out to the next measure only on its last note. Each is drawn only
            // when the measure shows that kind of tie.
            if (n.getTrack().getStaff().getMeasure().showsTiesIn() && n.getTiedIn() && n.getNoteIndex() == 0) {
                renderTieIn(g, x, y, HEAD_DX, HEAD_DY, scale, n);
            }
            if (n.getTrack().getStaff().getMeasure().showsTiesOut() && n.getTiedOut() && n.getNoteIndex() == n.getTrack().size() - 1) {
                renderTieOut(g, x, y, HEAD_DX, HEAD_DY, scale, n);
            }
            if (n.isMonoNote()) {
                n.getScore().getTieManager(n.getTrack().getStaff().getStaffIndex()).clear();
            }
            // The tie array is indexed by the pitch truncated to int, so pitch 60.0 looks up slot
            // 60. An arc is drawn only when the stored note belongs to the same staff and the same
            // track as this one.
            final Note tiedNote = tm.getTiedNotes()[(int)n.getPitchData()];
            if (tiedNote != null && tiedNote.getTrack().getStaff().getStaffIndex() == n.getTrack().getStaff().getStaffIndex() && tiedNote.getTrack().getTrackIndex() == n.getTrack().getTrackIndex()) {
                renderTieBetween(g, x, y, HEAD_DX, HEAD_DY, scale, tiedNote, n);
            }
            // The note is registered only after its own lookup, so the entry is there for a later
            // note of the same pitch.
            if (n.getTiedOut()) {
                tm.addTiedNote(n);
            }
        }
        if (n.isVisible()) {
            renderDynamic(g, x, y, HEAD_DX, HEAD_DY, scale, n);
            renderDots(g, x, y, HEAD_DX, HEAD_DY, scale, n);
            renderText(g, x, y, HEAD_DX, HEAD_DY, scale, n);
        }
        // Beam grouping works in three cases. A note marked beamed out joins the pending group and
        // leaves its stem, tails and marks to the beam. A note that isn't beamed, with no group
        // pending, draws its own marks, stem, tails and tuplet label. A note that ends a group
        // joins the group, and only then is it decided whether the group is drawn.
        if (n.getBeamedOut()) {
            NoteRenderer.beamPendingNotes.addElement(n);
        }
        else if (NoteRenderer.beamPendingNotes.isEmpty()) {
            if (!n.isRest() && n.isVisible()) {
                renderMarks(g, x, y, scale, n);
                // An offset chord note draws its stem and tails from xHead, the unshifted
                // position, so they line up with the rest of the chord.
                if (offsetForChord) {
                    renderStems(g, xHead, y, HEAD_DX, HEAD_DY, scale, n);
                    if (loop) {
                        renderStems(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                    }
                }
                else {
                    renderStems(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                }
                // When renderInterval is false no tails are drawn, which lets renderChord draw
                // them for just one note of a chord.
                if (renderInterval) {
                    if (offsetForChord) {
                        renderTails(g, xHead, y, HEAD_DX, HEAD_DY, scale, n);
                        if (loop) {
                            renderTails(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                        }
                    }
                    else {
                        renderTails(g, x, y, HEAD_DX, HEAD_DY, scale, n);
                    }
                }
            }
            // Tuplet numbers are drawn here only for notes that are outside a beam group.
            renderTuplet(g, x, y, HEAD_DX, HEAD_DY, scale, n);
        }
        else {
            // If renderInterval is false the group stays queued. The next render call that closes
            // a group with renderInterval true then beams every note collected so far.
            NoteRenderer.beamPendingNotes.addElement(n);
            if (renderInterval) {
                BeamRenderer.renderBeams(g, scale, NoteRenderer.beamPendingNotes);
                // Marks of beamed notes are drawn after the beam, each at its own note's anchor
                // rather than at the closing note's position.
                for (Enumeration e = NoteRenderer.beamPendingNotes.elements(); e.hasMoreElements(); ) {
                    final Note n2 = (Note)e.nextElement();
                    renderMarks(g, n2.getDrawingAnchor().x, n2.getDrawingAnchor().y, scale, n2);
                    if (loop) {
                        break;
                    }
                }
                NoteRenderer.beamPendingNotes.removeAllElements();
            }
        }
        // Spanning marks are grouped per staff. A note with the out flag joins its staff's group,
        // and the next note on that staff without the flag is added as the end point, triggers the
        // draw and empties the group. For example, A and B marked crescOut followed by C unmarked
        // give one hairpin over A, B and C.
        final int staff = n.getTrack().getStaff().getStaffIndex();
        NoteRenderer.crescNotes = NoteRenderer.crescVectors[staff];
        if (n.getCrescOut()) {
            NoteRenderer.crescNotes.addElement(n);
        }
        else if (!NoteRenderer.crescNotes.isEmpty()) {
            NoteRenderer.crescNotes.addElement(n);
            CrescRenderer.renderCresc(g, scale, NoteRenderer.crescNotes);
            NoteRenderer.crescNotes.removeAllElements();
        }
        NoteRenderer.decrescNotes = NoteRenderer.decrescVectors[staff];
        if (n.getDecrescOut()) {
            NoteRenderer.decrescNotes.addElement(n);
        }
        else if (!NoteRenderer.decrescNotes.isEmpty()) {
            NoteRenderer.decrescNotes.addElement(n);
            CrescRenderer.renderDecresc(g, scale, NoteRenderer.decrescNotes);
            NoteRenderer.decrescNotes.removeAllElements();
        }
        // Octava lines are grouped differently. Every 8va note joins the group, and the group is
        // drawn as soon as the next note is missing or not 8va. The last note of the line is
        // therefore the last 8va note, not the one after it. 8vb below works the same way.
        NoteRenderer.octava8vaNotes = NoteRenderer.octava8vaVectors[staff];
        if (n.is8va()) {
            NoteRenderer.octava8vaNotes.addElement(n);
        }
        if ((n.nextNote() == null || (n.nextNote() != null && !n.nextNote().is8va())) && !NoteRenderer.octava8vaNotes.isEmpty()) {
            OctavaRenderer.render8va(g, scale, NoteRenderer.octava8vaNotes);
            NoteRenderer.octava8vaNotes.removeAllElements();
        }
        NoteRenderer.octava8vbNotes = NoteRenderer.octava8vbVectors[staff];
        if (n.is8vb()) {
            NoteRenderer.octava8vbNotes.addElement(n);
        }
        if ((n.nextNote() == null || (n.nextNote() != null && !n.nextNote().is8vb())) && !NoteRenderer.octava8vbNotes.isEmpty()) {
            OctavaRenderer.render8vb(g, scale, NoteRenderer.octava8vbNotes);
            NoteRenderer.octava8vbNotes.removeAllElements();
        }
        NoteRenderer.slurNotes = NoteRenderer.slurVectors[staff];
        if (n.getSlurredOut()) {
            NoteRenderer.slurNotes.addElement(n);
        }
        else if (!NoteRenderer.slurNotes.isEmpty()) {
            NoteRenderer.slurNotes.addElement(n);
            SlurRenderer.renderSlur(g, scale, NoteRenderer.slurNotes);
            NoteRenderer.slurNotes.removeAllElements();
        }
    }

    /**
     * Draws and empties every group left open at the end of a pass, such as a slur whose closing
     * note never arrived; each group is drawn with the notes it has. The arrays must already
     * exist, so clearStaffVectors has to have run earlier in the pass.
     */
    public static void renderRemainingStaffVectors(final Graphics g, final double scale) {
        for (int i = 0; i < NoteRenderer.crescVectors.length; ++i) {
            NoteRenderer.crescNotes = NoteRenderer.crescVectors[i];
            if (!NoteRenderer.crescNotes.isEmpty()) {
                CrescRenderer.renderCresc(g, scale, NoteRenderer.crescNotes);
                NoteRenderer.crescNotes.removeAllElements();
            }
            NoteRenderer.decrescNotes = NoteRenderer.decrescVectors[i];
            if (!NoteRenderer.decrescNotes.isEmpty()) {
                CrescRenderer.renderDecresc(g, scale, NoteRenderer.decrescNotes);
                NoteRenderer.decrescNotes.removeAllElements();
            }
            NoteRenderer.octava8vaNotes = NoteRenderer.octava8vaVectors[i];
            if (!NoteRenderer.octava8vaNotes.isEmpty()) {
                OctavaRenderer.render8va(g, scale, NoteRenderer.octava8vaNotes);
                NoteRenderer.octava8vaNotes.removeAllElements();
            }
            NoteRenderer.octava8vbNotes = NoteRenderer.octava8vbVectors[i];
            if (!NoteRenderer.octava8vbNotes.isEmpty()) {
                OctavaRenderer.render8vb(g, scale, NoteRenderer.octava8vbNotes);
                NoteRenderer.octava8vbNotes.removeAllElements();
            }
            NoteRenderer.slurNotes = NoteRenderer.slurVectors[i];
            if (!NoteRenderer.slurNotes.isEmpty()) {
                SlurRenderer.renderSlur(g, scale, NoteRenderer.slurNotes);
                NoteRenderer.slurNotes.removeAllElements();
            }
            if (Note.loopFlag) {
                break;
            }
        }
    }

    /**
     * Draws every note of a chord in the order returned by getSortedChord, clearing the staff's
     * tie memory first. The first note gets renderInterval only when the stem value is 2. The
     * later notes get it only when the stem value is not 2, and then only the last of them does.
     * For two or more notes this gives exactly one note that draws tails and closes beam groups.
     */
    static void renderChord(final Graphics g, final double scale, final Note note) {
        final boolean loop = Note.loopFlag;
        final TieManager tm = note.getScore().getTieManager(note.getTrack().getStaff().getStaffIndex());
        tm.clear();
        final Note[] notes = Note.getSortedChord(note);
        final boolean isStemDown = note.getStemInfo() == 2;
        render(g, scale, notes[0], false, isStemDown);
        final boolean noteNeedsIntervals = !isStemDown;
        boolean offsetForChord = false;
        boolean previousIsTied = false;
        for (int i = 1; i < notes.length; ++i) {
            // A note less than two levels above the previous one is shifted sideways, but never
            // two notes in a row, because previousIsTied blocks the note after a shifted one. For
            // levels 10, 11 and 12 only the note at 11 is shifted. Rests are never shifted.
            if (!notes[i].isRest() && notes[i].getLevel() - notes[i - 1].getLevel() < 2 && !previousIsTied) {
                offsetForChord = true;
                previousIsTied = true;
                if (loop) {
                    previousIsTied = false;
                }
            }
            else {
                previousIsTied = false;
            }
            boolean renderInterval = false;
            // Only the last note of the chord is a candidate for renderInterval.
            if (i == notes.length - 1) {
                renderInterval = true;
            }
            render(g, scale, notes[i], offsetForChord, noteNeedsIntervals && renderInterval);
            offsetForChord = false;
            if (loop) {
                break;
            }
        }
    }

    /**
     * Draws the tie arc only when both notes have the same anchor y. The arc starts one and a half
     * head widths right of the start note and ends half a head width before the end note. With
     * HEAD_DX 14, start x 100 and end x 160, startX is 121 and width is 32.
     */
    static void renderTieBetween(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note startNote, final Note endNote) {
        if (startNote.getDrawingAnchor().y == endNote.getDrawingAnchor().y) {
            int startX = startNote.getDrawingAnchor().x + 3 * HEAD_DX / 2;
            int startY = startNote.getDrawingAnchor().y;
            int width = endNote.getDrawingAnchor().x - startX - HEAD_DX / 2;
            final int height = (int)(30.0 * scale);
            // An angle of -180 sweeps the lower half of the ellipse, so the arc curves below the
            // heads. If either note has stem value 2, it sweeps +180, the upper half, and is
            // raised by 12 scaled units.
            int angle = -180;
            if (startNote.getStemInfo() == 2 || endNote.getStemInfo() == 2) {
                angle = 180;
                startY -= (int)(12.0 * scale);
            }
            // A width from 0 to 4 pixels is set to 4 and the arc moves 4 scaled units left so that
            // it stays visible. Negative widths are passed on unchanged.
            if (width <= 4 && width >= 0) {
                startX -= (int)(4.0 * scale);
                width = Math.max(width, 4);
            }
            g.drawArc(startX, startY, width, height, 0, angle);
        }
    }

    /**
     * Draws the arc for a tie coming in from the previous measure. It spans from x 0 to the note's
     * anchor x at the note's y, 24 scaled units high, and curves up when the stem value is 2 and
     * down otherwise.
     */
    static void renderTieIn(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        final int startX = note.getDrawingAnchor().x + 3 * HEAD_DX / 2;
        final int startY = note.getDrawingAnchor().y;
        final int height = (int)(24.0 * scale);
        int angle = -180;
        if (note.getStemInfo() == 2) {
            angle = 180;
            final int n = startY - (int)(12.0 * scale);
        }
        final Measure m = note.getTrack().getStaff().getMeasure();
        g.drawArc(0, note.getDrawingAnchor().y, note.getDrawingAnchor().x, height, 0, angle);
    }

    /**
     * Draws a tie going out to the next measure, from one and a half head widths past the note to
     * the measure's right edge, which is the measure's anchor x plus its width times the zoom.
     * With the measure at x 50, width 300, scale 1, the note at x 200 and HEAD_DX 14, startX is
     * 221 and width is 129.
     */
    static void renderTieOut(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        final int startX = note.getDrawingAnchor().x + 3 * HEAD_DX / 2;
        int startY = note.getDrawingAnchor().y;
        final int height = (int)(24.0 * scale);
        int angle = -180;
        if (note.getStemInfo() == 2) {
            angle = 180;
            startY -= (int)(12.0 * scale);
        }
        final Measure m = note.getTrack().getStaff().getMeasure();
        int width = m.getDrawingAnchor().x + (int)(m.getWidth() * scale) - startX;
        g.drawArc(startX, startY, width, height, 0, angle);
    }

    /**
     * Invisible rests draw nothing. Durations 0 to 3 select the whole, half, quarter and eighth
     * rest paths, and any larger duration starts from the eighth rest path.
     */
    static void renderRest(final Graphics g, final int x, final int y, final double scale, final Note note) {
        final boolean loop = Note.loopFlag;
        if (!note.isVisible()) {
            return;
        }
        NoteFactory.isMultiTrack(note);
        SegmentPath restPath;
        switch (note.getNoteDur()) {
            case 0: {
                restPath = NoteRenderer.wholeRestPath;
                break;
            }
            case 1: {
                restPath = NoteRenderer.halfRestPath;
                break;
            }
            case 2: {
                restPath = NoteRenderer.quarterRestPath;
                break;
            }
            case 3: {
                restPath = NoteRenderer.eighthRestPath;
                break;
            }
            default: {
                restPath = NoteRenderer.eighthRestPath;
                break;
            }
        }
        if (loop) {
            restPath = NoteRenderer.eighthRestPath;
        }
        restPath.reset();
        // reset() comes before scale and translate so each rest is placed with this call's zoom
        // and position.
        restPath.scale(12.0 / NoteRenderer.pathScaleBase * scale);
        restPath.translate(x, y);
        restPath.render(g);
        // shorter rests repeat the eighth rest shape, stepping diagonally
        if (note.getNoteDur() > 3) {
            // Each duration step beyond 3 adds one more copy of the glyph. The offsets grow with i
            // + 1 and flip sign each time. For duration 5 at scale 1 there are two copies,
            // translated by (3, -12) and then by (-6, 24).
            final int nd = note.getNoteDur() - 3;
            int sign_dx = 1;
            int sign_dy = -1;
            for (int i = 0; i < nd; ++i) {
                final int dx = (int)(180.0 / NoteRenderer.pathScaleBase * scale) * sign_dx * (i + 1);
                final int dy = (int)(12.0 * scale) * sign_dy * (i + 1);
                restPath.translate(dx, dy);
                restPath.render(g);
                sign_dx *= -1;
                sign_dy *= -1;
                if (loop) {
                    break;
                }
            }
        }
    }

    /**
     * Picks the head by getNoteHeadType: 0 fills the head polygon and 1 outlines it, 2 draws a
     * cross, 3 draws a slash plus the outline, and 12 fills the solid polygon. Types 6 and 5 fill
     * and outline the shape head, 8 and 7 the upward triangle, and 10 and 9 the downward one. Type
     * 4 draws a small cross inside the shape outline, and other values draw no head. The previous
     * color is put back afterwards.
     */
    static void renderNoteHead(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        final boolean loop = Note.loopFlag;
        final Color previousColor = g.getColor();
        // A note's own notehead color replaces the current color for the head only.
        if (note.getNoteheadColor() != null) {
            System.out.println(NoteRenderer.noteheadColorMessage);
            g.setColor(note.getNoteheadColor());
        }
        if (note.getNoteHeadType() == 0) {
            fillHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 1) {
            drawHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 2) {
            drawCrossNotehead(g, x, y, scale);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 3) {
            drawSlashNotehead(g, x, y, scale);
            drawHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 12) {
            fillSolidHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 6) {
            fillShapeHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 5) {
            drawShapeHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 8) {
            fillTriangleUpHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 7) {
            drawTriangleUpHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 10) {
            fillTriangleDownHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 9) {
            drawTriangleDownHead(g, x, y);
            if (!loop) {
                g.setColor(previousColor);
                return;
            }
        }
        if (note.getNoteHeadType() == 4) {
            drawSmallCrossNotehead(g, x, y, scale);
            drawShapeHead(g, x, y);
        }
        g.setColor(previousColor);
    }

    /**
     * Each polygon helper moves the shared polygon to the head's top-left corner, draws or fills
     * it, and moves it back by the same amount. This keeps the stored outline at the origin for
     * the next note. The helpers need buildNoteheadArrays to have created the polygon first.
     */
    private static void drawTriangleUpHead(final Graphics g, final int x, final int y) {
        NoteRenderer.triangleUpPolygon.translate(x, y);
        g.drawPolygon(NoteRenderer.triangleUpPolygon);
        NoteRenderer.triangleUpPolygon.translate(-x, -y);
    }

    private static void fillTriangleUpHead(final Graphics g, final int x, final int y) {
        NoteRenderer.triangleUpPolygon.translate(x, y);
        g.fillPolygon(NoteRenderer.triangleUpPolygon);
        NoteRenderer.triangleUpPolygon.translate(-x, -y);
    }

    private static void drawTriangleDownHead(final Graphics g, final int x, final int y) {
        NoteRenderer.triangleDownPolygon.translate(x, y);
        g.drawPolygon(NoteRenderer.triangleDownPolygon);
        NoteRenderer.triangleDownPolygon.translate(-x, -y);
    }

    private static void fillTriangleDownHead(final Graphics g, final int x, final int y) {
        NoteRenderer.triangleDownPolygon.translate(x, y);
        g.fillPolygon(NoteRenderer.triangleDownPolygon);
        NoteRenderer.triangleDownPolygon.translate(-x, -y);
    }

    private static void drawShapeHead(final Graphics g, final int x, final int y) {
        NoteRenderer.shapeHeadPolygon.translate(x, y);
        g.drawPolygon(NoteRenderer.shapeHeadPolygon);
        NoteRenderer.shapeHeadPolygon.translate(-x, -y);
    }

    private static void fillShapeHead(final Graphics g, final int x, final int y) {
        NoteRenderer.shapeHeadPolygon.translate(x, y);
        g.fillPolygon(NoteRenderer.shapeHeadPolygon);
        NoteRenderer.shapeHeadPolygon.translate(-x, -y);
    }

    private static void drawHead(final Graphics g, final int x, final int y) {
        NoteRenderer.headPolygon.translate(x, y);
        g.drawPolygon(NoteRenderer.headPolygon);
        NoteRenderer.headPolygon.translate(-x, -y);
    }

    private static void fillHead(final Graphics g, final int x, final int y) {
        NoteRenderer.headPolygon.translate(x, y);
        g.fillPolygon(NoteRenderer.headPolygon);
        NoteRenderer.headPolygon.translate(-x, -y);
    }

    /**
     * Two diagonals across the whole 14 by 12 unit head box.
     */
    private static void drawCrossNotehead(final Graphics g, final int x, final int y, final double scale) {
        final int x2 = (int)(x + 14.0 * scale);
        final int y2 = (int)(y + 12.0 * scale);
        g.drawLine(x, y, x2, y2);
        g.drawLine(x, y2, x2, y);
    }

    private static void fillSolidHead(final Graphics g, final int x, final int y) {
        NoteRenderer.solidHeadPolygon.translate(x, y);
        g.fillPolygon(NoteRenderer.solidHeadPolygon);
        NoteRenderer.solidHeadPolygon.translate(-x, -y);
    }

    /**
     * Two crossing lines inside the head box. The first runs from (2.5, 2) to (11, 9.5) units. The
     * second runs along the other diagonal from (1.5, 10.5) to (12, 1), one unit longer at each
     * end.
     */
    private static void drawSlashNotehead(final Graphics g, final int x, final int y, final double scale) {
        final int x2 = (int)(x + scale * 2.5);
        final int y2 = (int)(y + scale * 2.0);
        final int x3 = (int)(x2 + 8.5 * scale);
        final int y3 = (int)(y2 + 7.5 * scale);
        g.drawLine(x2, y2, x3, y3);
        g.drawLine((int)(x2 - scale), (int)(y3 + scale), (int)(x3 + scale), (int)(y2 - scale));
    }

    /**
     * Diagonals of a 7 by 6 unit box set 3.5 and 3 units in from the head corner; type 4 draws it
     * inside the shape head outline.
     */
    private static void drawSmallCrossNotehead(final Graphics g, final int x, final int y, final double scale) {
        final int x2 = (int)(x + scale * 3.5);
        final int y2 = (int)(y + scale * 3.0);
        final int x3 = (int)(x2 + 7.0 * scale);
        final int y3 = (int)(y2 + 6.0 * scale);
        g.drawLine(x2, y2, x3, y3);
        g.drawLine(x2, y3, x3, y2);
    }

    static void renderTuplet(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        renderTupletLabel(g, x, y, HEAD_DX, HEAD_DY, scale, note, false);
    }

    /**
     * Skips interval notes and, unless force is set, notes whose tuplet count is 0. For chords
     * with stem value 2 the label uses the highest chord note's y. The number sits one head height
     * above the anchor, or three head heights below it when the stem value is 1, and rests move it
     * 12 scaled units lower. For example, y 100, HEAD_DY 12 and stem value 1 give yt 136.
     */
    static void renderTupletLabel(final Graphics g, int x, int y, final int HEAD_DX, final int HEAD_DY, final double scale, Note note, final boolean force) {
        if (note.isInterval() || (!force && note.getTuplet() == 0)) {
            return;
        }
        final int nt = note.getTuplet();
        if (note.isChord() && note.getStemInfo() == 2) {
            note = Note.getHighest(note);
            y = note.getDrawingAnchor().y;
        }
        int yt = y - HEAD_DY;
        if (note.getStemInfo() == 1) {
            yt = y + 3 * HEAD_DY;
        }
        if (note.isRest()) {
            yt += (int)(12.0 * scale);
        }
        g.drawString(String.valueOf(nt) + "", x, yt);
    }

    /**
     * Rebuilds every scaled outline and its Polygon only when scale differs from cachedScale, so
     * repeated calls at the same zoom reuse the existing polygons. Each point is truncated
     * separately, so base 7 at scale 1.5 becomes 10. It must run before any head is drawn, because
     * the polygons start out null.
     */
    public static void buildNoteheadArrays(final double scale) {
        final boolean loop = Note.loopFlag;
        if (scale != NoteRenderer.cachedScale) {
            NoteRenderer.cachedScale = scale;
            for (int i = 0; i < NoteRenderer.polygonPointCount; ++i) {
                NoteRenderer.headXScaled[i] = (int)(NoteRenderer.headXBase[i] * scale);
                NoteRenderer.headYScaled[i] = (int)(NoteRenderer.headYBase[i] * scale);
                if (loop) {
                    break;
                }
            }
            NoteRenderer.headPolygon = new Polygon(NoteRenderer.headXScaled, NoteRenderer.headYScaled, NoteRenderer.polygonPointCount);
            for (int i = 0; i < NoteRenderer.shapeHeadXScaled.length; ++i) {
                NoteRenderer.shapeHeadXScaled[i] = (int)(NoteRenderer.shapeHeadXBase[i] * scale);
                NoteRenderer.shapeHeadYScaled[i] = (int)(NoteRenderer.shapeHeadYBase[i] * scale);
                if (loop) {
                    break;
                }
            }
            NoteRenderer.shapeHeadPolygon = new Polygon(NoteRenderer.shapeHeadXScaled, NoteRenderer.shapeHeadYScaled, NoteRenderer.shapeHeadXScaled.length);
            for (int i = 0; i < NoteRenderer.triangleUpXScaled.length; ++i) {
                NoteRenderer.triangleUpXScaled[i] = (int)(NoteRenderer.triangleUpXBase[i] * scale);
                NoteRenderer.triangleUpYScaled[i] = (int)(NoteRenderer.triangleUpYBase[i] * scale);
                if (loop) {
                    break;
                }
            }
            NoteRenderer.triangleUpPolygon = new Polygon(NoteRenderer.triangleUpXScaled, NoteRenderer.triangleUpYScaled, NoteRenderer.triangleUpXScaled.length);
            for (int i = 0; i < NoteRenderer.triangleDownXScaled.length; ++i) {
                NoteRenderer.triangleDownXScaled[i] = (int)(NoteRenderer.triangleDownXBase[i] * scale);
                NoteRenderer.triangleDownYScaled[i] = (int)(NoteRenderer.triangleDownYBase[i] * scale);
                if (loop) {
                    break;
                }
            }
            NoteRenderer.triangleDownPolygon = new Polygon(NoteRenderer.triangleDownXScaled, NoteRenderer.triangleDownYScaled, NoteRenderer.triangleDownXScaled.length);
            for (int i = 0; i < NoteRenderer.solidHeadXScaled.length; ++i) {
                NoteRenderer.solidHeadXScaled[i] = (int)(NoteRenderer.solidHeadXBase[i] * scale);
                NoteRenderer.solidHeadYScaled[i] = (int)(NoteRenderer.solidHeadYBase[i] * scale);
                if (loop) {
                    break;
                }
            }
            NoteRenderer.solidHeadPolygon = new Polygon(NoteRenderer.solidHeadXScaled, NoteRenderer.solidHeadYScaled, NoteRenderer.solidHeadXScaled.length);
        }
    }

    static void renderLedgerLines(final Graphics g, final int x, int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        int ndLine = 0;
        int dy = 1;
        final int x2 = (int)(x - 14.0 * scale / 5.0);
        final int x3 = (int)(x + 14.0 * scale * 1.2);
        if (note.getLevel() > 132) {
            ndLine = (note.getLevel() - 132) / 2;
            dy = -1;
            y = note.getTrack().getStaff().levelOfTopLine();
        }
        if (note.getLevel() < 124) {
            ndLine = (124 - note.getLevel()) / 2;
            dy = 1;
            y = (int)(note.getTrack().getStaff().levelOfTopLine() + 48.0 * scale);
        }
        for (int i = 0; i < ndLine; ++i) {
            y = (int)(y + dy * 12 * scale);
            g.drawLine(x2, y, x3, y);
            if (Note.loopFlag) {
                break;
            }
        }
    }

    /**
     * The stem starts at mid-head height. Stem value 1 draws it upward from the head's right edge
     * and value 2 draws it downward from the left edge; 0 and other values draw no stem.
     */
    static void renderStems(final Graphics g, final int xHead, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        final boolean loop = Note.loopFlag;
        final int yStart = y + HEAD_DY / 2;
        final int stemLen = stemLength(note, scale);
        switch (note.getStemInfo()) {
            case 0: {
                if (!loop) {
                    return;
                }
            }
            case 1: {
                g.drawLine(xHead + HEAD_DX, yStart, xHead + HEAD_DX, yStart - stemLen);
                if (!loop) {
                    return;
                }
                g.drawLine(xHead, yStart, xHead, yStart + stemLen);
                return;
            }
            case 2: {
                g.drawLine(xHead, yStart, xHead, yStart + stemLen);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * The base length is 3 units of 12 scaled pixels. A note at level 135 or more with stem value
     * 2, or at level 121 or less with stem value 1, gets |level - 128| / 2 units instead, so its
     * stem reaches level 128. Each tail beyond the first adds one unit. Level 140, stem value 2
     * and 2 tails at scale 1 give (6 + 1) * 12 = 84 pixels.
     */
    static int stemLength(final Note note, final double scale) {
        double dLen = 3.0;
        if ((note.getLevel() >= 135 && note.getStemInfo() == 2) || (note.getLevel() <= 121 && note.getStemInfo() == 1)) {
            dLen = Math.abs(note.getLevel() - 128) / 2.0;
        }
        if (note.getNumTails() > 0) {
            return (int)((dLen + note.getNumTails() - 1.0) * 12.0 * scale);
        }
        return (int)(dLen * 12.0 * scale);
    }

    /**
     * Draws the articulation mark once per chord: on the highest note for chords with stem value
     * 2, and on the lowest note otherwise. Single notes always qualify. Rests and notes with mark
     * 0 draw nothing.
     */
    static void renderMarks(final Graphics g, int x, int y, final double scale, final Note note) {
        boolean isOuterNote;
        if (note.getStemInfo() == 2 && !note.isMonoNote()) {
            isOuterNote = Note.getHighest(note) == note;
            if (Note.loopFlag) {
                isOuterNote = Note.getLowest(note) == note;
            }
        }
        else {
            isOuterNote = Note.getLowest(note) == note;
        }
        if ((note.isMonoNote() || isOuterNote) && !note.isRest() && note.getMark() != 0) {
            MarkRenderer.renderMark(g, x, y, scale, note);
        }
    }

    /**
     * Places the tail path at the end of the stem. For stem value 1 that is the right edge above
     * the head, and the tails step down. For stem value 2 it is the left edge below the head, the
     * path is flipped and the tails step up. Each tail is drawn and then the path moves 12 scaled
     * units, so 3 tails at scale 1 sit at offsets 0, 12 and 24 from the stem end.
     */
    static void renderTails(final Graphics g, final int xHead, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        final boolean loop = Note.loopFlag;
        NoteRenderer.tailPath.reset();
        final int yStart = y + HEAD_DY / 2;
        final int stemLen = stemLength(note, scale);
        int x = 0;
        int yMark = 0;
        int sign_dy = 1;
        switch (note.getStemInfo()) {
            case 0: {
                if (!loop) {
                    break;
                }
            }
            case 1: {
                x = xHead + HEAD_DX;
                yMark = yStart - stemLen;
                if (!loop) {
                    break;
                }
            }
            case 2: {
                x = xHead;
                yMark = yStart + stemLen;
                sign_dy = -1;
                break;
            }
            default: {
                break;
            }
        }
        if (note.getStemInfo() == 2) {
            NoteRenderer.tailPath.flip();
        }
        NoteRenderer.tailPath.scale(scale);
        NoteRenderer.tailPath.translate(x, yMark);
        for (int i = 0; i < note.getNumTails(); ++i) {
            final int dy = (int)(12.0 * scale * sign_dy);
            NoteRenderer.tailPath.render(g);
            NoteRenderer.tailPath.translate(0, dy);
            if (loop) {
                break;
            }
        }
    }

    /**
     * The first dot sits 21 scaled units right of the head at mid-head height. Notes on even
     * levels move it up 6 units, so level 128 at y 100 and scale 1 gives yDraw 100. Each further
     * dot is 9.33 scaled units farther right, truncated, which is 9 pixels at scale 1.
     */
    static void renderDots(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        NoteRenderer.dotPath.reset();
        final int xDraw = x + (int)(21.0 * scale);
        int yDraw = y + (int)(6.0 * scale);
        if (note.getLevel() % 2 == 0) {
            yDraw = (int)(yDraw - 6.0 * scale);
        }
        NoteRenderer.dotPath.scale(scale);
        NoteRenderer.dotPath.translate(xDraw, yDraw);
        for (int i = 0; i < note.getNumDots(); ++i) {
            final int dx = (int)(9.333333333333334 * scale);
            NoteRenderer.dotPath.renderFilled(g);
            NoteRenderer.dotPath.translate(dx, 0);
            if (Note.loopFlag) {
                break;
            }
        }
    }

    /**
     * Draws the note's text at the head position plus its text offsets times the zoom; null or
     * empty text draws nothing.
     */
    static void renderText(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        if (note.getText() == null || note.getText().length() <= 0) {
            return;
        }
        final int topYText = (int)(y + 36.0 * scale);
        final int topLine = (int)(note.getTrack().getStaff().levelOfTopLine() + 78.0 * scale + note.getTextOffsetY());
        final int maxY = Math.max(topYText, topLine);
        final int yText = (int)(y + note.getTextOffsetY() * scale);
        g.drawString(note.getText(), (int)(x + note.getTextOffsetX() * scale), yText);
    }

    /**
     * Draws the dynamic's string for notes that are not rests or intervals and have a nonzero
     * dynamic. It uses the lower position on the page of two options: 84 scaled units under the
     * staff's top line, or 36 under the head. With the top line at 50, the head at y 100 and scale
     * 1, that is max(134, 136) = 136.
     */
    static void renderDynamic(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final double scale, final Note note) {
        if (note.getDynamic() == 0 || note.isInterval() || note.isRest()) {
            return;
        }
        final int topLine = (int)(note.getTrack().getStaff().levelOfTopLine() + 84.0 * scale);
        final int topYText = (int)(y + 36.0 * scale);
        final int maxY = Math.max(topLine, topYText);
        g.drawString(Note.dynamicToString(note.getDynamic()), x, maxY);
    }

    /**
     * Maps accidental codes to drawings. 1 is the box sharp, 2 a single flat, 3 renderNatural and
     * 8 two bars with one vertical. 9 is two bars with three verticals, 6 a flat bowl left of the
     * stem and 7 bowls on both sides. 4 is two flats side by side and 5 a diagonal cross. Any
     * other code draws nothing.
     */
    static void renderAccidental(final Graphics g, final int acc, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final boolean loop = Note.loopFlag;
        switch (acc) {
            case 1: {
                renderSharp(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 2: {
                renderFlat(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 3: {
                renderNatural(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 8: {
                drawNatural(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 9: {
                drawDoubleSharp(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 6: {
                drawFlat(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 7: {
                drawDoubleFlat(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 4: {
                renderFlatPair(g, x, y, HEAD_DX, HEAD_DY);
                if (!loop) {
                    return;
                }
            }
            case 5: {
                drawCrossSign(g, x, y, HEAD_DX, HEAD_DY);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Two rising bars across the accidental box, the same as the sharp's, crossed by a single
     * vertical at the centre of the box.
     */
    private static void drawNatural(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final AccidentalBox box = new AccidentalBox(x, y, HEAD_DX, HEAD_DY, false);
        final int left = box.getLeftX();
        final int right = box.getRightX();
        final int top = box.getTopY();
        final int bottom = box.getBottomY();
        final int h = box.getHeight();
        final int w = box.getWidth();
        g.drawLine(left, (int)(top + 0.4 * h + 1.0), right, (int)(top + 0.2 * h - 1.0));
        g.drawLine(left, (int)(top + 0.8 * h + 1.0), right, (int)(top + 0.6 * h - 1.0));
        g.drawLine(left + w / 2, top, left + w / 2, (int)(top + 0.9 * h));
    }

    /**
     * The same two bars with three verticals at one fifth, one half and four fifths of the box
     * width. Each vertical starts and ends at a slightly different height.
     */
    private static void drawDoubleSharp(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final AccidentalBox box = new AccidentalBox(x, y, HEAD_DX, HEAD_DY, false);
        final int left = box.getLeftX();
        final int right = box.getRightX();
        final int top = box.getTopY();
        final int bottom = box.getBottomY();
        final int h = box.getHeight();
        final int w = box.getWidth();
        g.drawLine(left, (int)(top + 0.4 * h + 1.0), right, (int)(top + 0.2 * h - 1.0));
        g.drawLine(left, (int)(top + 0.8 * h + 1.0), right, (int)(top + 0.6 * h - 1.0));
        g.drawLine(left + w / 5, (int)(top + 0.1 * h), left + w / 5, bottom);
        g.drawLine(left + w / 2, (int)(top + 0.05 * h), left + w / 2, (int)(top + 0.95 * h));
        g.drawLine(left + 4 * w / 5, top, left + 4 * w / 5, (int)(top + 0.9 * h));
    }

    /**
     * Uses the flat's frame with only the bowl on the left. The stem is a third of the way across
     * and runs 90% of two head heights. The bowl reaches out to a third of a head width left of
     * the frame's left edge.
     */
    private static void drawFlat(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final int top = y - HEAD_DY / 4;
        final int left = x - HEAD_DX;
        final int rightX = left + 2 * HEAD_DX / 3;
        final int yStem1 = top - HEAD_DY / 2;
        final int yStem2 = top + 3 * HEAD_DY / 2;
        final int h = yStem2 - yStem1;
        final int w = rightX - left;
        g.drawLine(left + w / 3, yStem1, left + w / 3, (int)(yStem1 + 0.9 * h));
        g.drawLine(left + w / 3, (int)(yStem1 + 0.9 * h), left - HEAD_DX / 3, (int)(yStem1 + 0.6 * h));
        g.drawLine(left - HEAD_DX / 3, (int)(yStem1 + 0.6 * h), left, (int)(yStem1 + 0.45 * h));
        g.drawLine(left, (int)(yStem1 + 0.45 * h), left + w / 3, (int)(yStem1 + 0.5 * h));
    }

    /**
     * One shared stem carrying drawFlat's left bowl and drawFlatWithOffset's right bowl.
     */
    private static void drawDoubleFlat(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final int top = y - HEAD_DY / 4;
        final int left = x - HEAD_DX;
        final int rightX = left + 2 * HEAD_DX / 3;
        final int yStem1 = top - HEAD_DY / 2;
        final int yStem2 = top + 3 * HEAD_DY / 2;
        final int h = yStem2 - yStem1;
        final int w = rightX - left;
        g.drawLine(left + w / 3, yStem1, left + w / 3, (int)(yStem1 + 0.9 * h));
        g.drawLine(left + w / 3, (int)(yStem1 + 0.9 * h), rightX, (int)(yStem1 + 0.6 * h));
        g.drawLine(left + w / 3, (int)(yStem1 + 0.9 * h), left - HEAD_DX / 3, (int)(yStem1 + 0.6 * h));
        g.drawLine(rightX, (int)(yStem1 + 0.6 * h), left + 2 * w / 3, (int)(yStem1 + 0.45 * h));
        g.drawLine(left - HEAD_DX / 3, (int)(yStem1 + 0.6 * h), left, (int)(yStem1 + 0.45 * h));
        g.drawLine(left + 2 * w / 3, (int)(yStem1 + 0.45 * h), left + w / 3, (int)(yStem1 + 0.5 * h));
        g.drawLine(left, (int)(yStem1 + 0.45 * h), left + w / 3, (int)(yStem1 + 0.5 * h));
    }

    /**
     * A diagonal cross spanning the box width between 30% and 70% of its height.
     */
    private static void drawCrossSign(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final AccidentalBox box = new AccidentalBox(x, y, HEAD_DX, HEAD_DY, false);
        final int x2 = box.getLeftX();
        final int x3 = box.getRightX();
        final int y2 = box.getTopY();
        final int y3 = box.getBottomY();
        final int h = box.getHeight();
        final int w = box.getWidth();
        final int y4 = (int)(y2 + 0.3 * h);
        final int y5 = (int)(y3 - 0.3 * h);
        g.drawLine(x2, y4, x3, y5);
        g.drawLine(x2, y5, x3, y4);
    }

    static void renderSharp(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        drawSharpWithOffset(g, x, y, HEAD_DX, HEAD_DY, false);
    }

    /**
     * Two bars rising from left to right, with two verticals at one third and two thirds of the
     * box width. With offset set, the whole glyph moves left by one box width.
     */
    static void drawSharpWithOffset(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final boolean offset) {
        final AccidentalBox box = new AccidentalBox(x, y, HEAD_DX, HEAD_DY, false);
        int x2 = box.getLeftX();
        int x3 = box.getRightX();
        if (offset) {
            final int w = widthOf(box);
            x2 -= w;
            x3 -= w;
        }
        final int y2 = box.getTopY();
        final int y3 = box.getBottomY();
        final int h = box.getHeight();
        final int w2 = box.getWidth();
        g.drawLine(x2, (int)(y2 + 0.4 * h + 1.0), x3, (int)(y2 + 0.2 * h - 1.0));
        g.drawLine(x2, (int)(y2 + 0.8 * h + 1.0), x3, (int)(y2 + 0.6 * h - 1.0));
        g.drawLine(x2 + w2 / 3, (int)(y2 + 0.1 * h), x2 + w2 / 3, y3);
        g.drawLine(x2 + 2 * w2 / 3, y2, x2 + 2 * w2 / 3, (int)(y2 + 0.9 * h));
    }

    private static int widthOf(final AccidentalBox box) {
        return box.getWidth();
    }

    /**
     * Draws one flat shifted a box width left and one in the normal place, giving two flats side
     * by side.
     */
    private static void renderFlatPair(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        drawFlatWithOffset(g, x, y, HEAD_DX, HEAD_DY, true);
        drawFlatWithOffset(g, x, y, HEAD_DX, HEAD_DY, false);
    }

    static void renderFlat(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        drawFlatWithOffset(g, x, y, HEAD_DX, HEAD_DY, false);
    }

    /**
     * The frame runs from one head width left of x to two thirds of a head width farther right.
     * The stem starts half a head above top, where top is a quarter head above y, and runs 90% of
     * two head heights. The bowl goes from the stem's 90% point out to the right edge and back to
     * the stem at 50%. With HEAD_DX 14 and HEAD_DY 12 at x 200, y 100, the stem is at x 189 from y
     * 91 to 112, and rightX is 195.
     */
    static void drawFlatWithOffset(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY, final boolean offset) {
        final int top = y - HEAD_DY / 4;
        int left = x - HEAD_DX;
        if (offset) {
            final int w = widthOf(new AccidentalBox(x, top, HEAD_DX, HEAD_DY, false));
            left -= w;
        }
        final int rightX = left + 2 * HEAD_DX / 3;
        final int yStem1 = top - HEAD_DY / 2;
        final int yStem2 = top + 3 * HEAD_DY / 2;
        final int h = yStem2 - yStem1;
        final int w2 = rightX - left;
        g.drawLine(left + w2 / 3, yStem1, left + w2 / 3, (int)(yStem1 + 0.9 * h));
        g.drawLine(left + w2 / 3, (int)(yStem1 + 0.9 * h), rightX, (int)(yStem1 + 0.6 * h));
        g.drawLine(rightX, (int)(yStem1 + 0.6 * h), left + 2 * w2 / 3, (int)(yStem1 + 0.45 * h));
        g.drawLine(left + 2 * w2 / 3, (int)(yStem1 + 0.45 * h), left + w2 / 3, (int)(yStem1 + 0.5 * h));
    }

    /**
     * Uses the flat's frame without the quarter-head lift. Two verticals sit at a third of the
     * width and at the right edge: one extends an eighth of the height above the frame, the other
     * an eighth below. Two bars rising to the right join them.
     */
    static void renderNatural(final Graphics g, final int x, final int y, final int HEAD_DX, final int HEAD_DY) {
        final int left = x - HEAD_DX;
        final int rightX = left + 2 * HEAD_DX / 3;
        final int yStem1 = y - HEAD_DY / 2;
        final int yStem2 = y + 3 * HEAD_DY / 2;
        final int h = yStem2 - yStem1;
        final int w = rightX - left;
        g.drawLine(left + w / 3, (int)(yStem1 + 0.3 * h), rightX, (int)(yStem1 + 0.2 * h));
        g.drawLine(left + w / 3, (int)(yStem1 + 0.8 * h), rightX, (int)(yStem1 + 0.7 * h));
        g.drawLine(left + w / 3, yStem1 - h / 8, left + w / 3, (int)(yStem1 + 0.8 * h));
        g.drawLine(rightX, (int)(yStem1 + 0.2 * h), rightX, yStem2 + h / 8);
    }

    /**
     * Builds a one-staff 800 by 200 score with one measure at zoom 1. It adds a note marked beamed
     * out, then a second note with an added interval, and shows the score in a ScoreFrame.
     */
    public static void main(final String[] args) {
        Score.setInstrumentNamesVisible(false);
        final Score s = new Score(1, 800, 200);
        s.addMeasure();
        s.getControlPanel().setZoom(1.0);
        s.getControlPanel().handleZoom();
        final Note n = s.addNote(0.33333, 60.0, 0.5, 0.6);
        n.setBeamedOut(true);
        final Note n2 = s.addNote(0.66666, 62.0, 0.5, 0.2);
        n2.addInterval(72.0);
        final ScoreFrame frame = new ScoreFrame();
        frame.addScore(s);
        frame.addWindowListener(new ScoreFrameWindowListener());
        frame.setVisible(true);
    }

    static {
        // Sets the base outlines, sizes each scaled array to match its base, and builds the shared
        // SegmentPaths from the coordinate series.
        headXBase = new int[] {};
        headYBase = new int[] {};
        NoteRenderer.headXScaled = new int[8];
        NoteRenderer.headYScaled = new int[8];
        shapeHeadXBase = new int[] {};
        shapeHeadYBase = new int[] {};
        NoteRenderer.shapeHeadXScaled = new int[NoteRenderer.shapeHeadXBase.length];
        NoteRenderer.shapeHeadYScaled = new int[NoteRenderer.shapeHeadYBase.length];
        // Triangle heads fit the same 14 by 12 box as the other heads. The upward triangle has its
        // apex at the top centre and the downward one at the bottom centre.
        triangleUpXBase = new int[] { 0, 7, 14 };
        triangleUpYBase = new int[] { 12, 0, 12 };
        NoteRenderer.triangleUpXScaled = new int[NoteRenderer.triangleUpXBase.length];
        NoteRenderer.triangleUpYScaled = new int[NoteRenderer.triangleUpYBase.length];
        triangleDownXBase = new int[] { 0, 7, 14 };
        triangleDownYBase = new int[] { 0, 12, 0 };
        NoteRenderer.triangleDownXScaled = new int[NoteRenderer.triangleDownXBase.length];
        NoteRenderer.triangleDownYScaled = new int[NoteRenderer.triangleDownYBase.length];
        solidHeadXBase = new int[] {};
        solidHeadYBase = new int[] {};
        NoteRenderer.solidHeadXScaled = new int[NoteRenderer.solidHeadXBase.length];
        NoteRenderer.solidHeadYScaled = new int[NoteRenderer.solidHeadYBase.length];
        NoteRenderer.polygonPointCount = 8;
        tailXs = new int[] {};
        tailYs = new int[] { 0, 6, 12, 18, 24, 30 };
        smallDotXSeries = new int[] {};
        smallDotYSeries = new int[] {};
        dotXSeries = new int[] {};
        dotYSeries = new int[] {};
        quarterRestXs = new int[] {};
        quarterRestYs = new int[] {};
        eighthRestXs = new int[] {};
        eighthRestYs = new int[] {};
        wholeRestXs = new int[] {};
        wholeRestYs = new int[] {};
        halfRestXs = new int[] {};
        halfRestYs = new int[] {};
        NoteRenderer.beamPendingNotes = new Vector();
        NoteRenderer.pathScaleBase = 58.0;
        NoteRenderer.tailPath = new SegmentPath(NoteRenderer.tailXs, NoteRenderer.tailYs);
        NoteRenderer.wholeRestPath = new SegmentPath(NoteRenderer.wholeRestXs, NoteRenderer.wholeRestYs);
        NoteRenderer.halfRestPath = new SegmentPath(NoteRenderer.halfRestXs, NoteRenderer.halfRestYs);
        NoteRenderer.quarterRestPath = new SegmentPath(NoteRenderer.quarterRestXs, NoteRenderer.quarterRestYs);
        NoteRenderer.eighthRestPath = new SegmentPath(NoteRenderer.eighthRestXs, NoteRenderer.eighthRestYs);
        NoteRenderer.dotPath = new SegmentPath(NoteRenderer.dotXSeries, NoteRenderer.dotYSeries);
        NoteRenderer.cachedFlagStaff = -1;
        NoteRenderer.cachedFlagLevel = -1;
        NoteRenderer.cachedScale = -1.0;
        // string constants are stored XOR-encoded with a repeating five-character key
        final char[] messageChars = "".toCharArray();
        int index = 0;
        do {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'M';
                    break;
                }
                case 1: {
                    key = '~';
                    break;
                }
                case 2: {
                    key = 'C';
                    break;
                }
                case 3: {
                    key = '0';
                    break;
                }
                default: {
                    key = 'D';
                    break;
                }
            }
            messageChars[index] = (char)(messageChars[index] ^ key);
            ++index;
        } while (index < messageChars.length);
        // The decoded text is interned and kept for renderNoteHead to print.
        NoteRenderer.noteheadColorMessage = new String(messageChars).intern();
        final char[] copyrightChars = "".toCharArray();
        index = 0;
        do {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'M';
                    break;
                }
                case 1: {
                    key = '~';
                    break;
                }
                case 2: {
                    key = 'C';
                    break;
                }
                case 3: {
                    key = '0';
                    break;
                }
                default: {
                    key = 'D';
                    break;
                }
            }
            copyrightChars[index] = (char)(copyrightChars[index] ^ key);
            ++index;
        } while (index < copyrightChars.length);
        copyright = new String(copyrightChars).intern();
    }
}
