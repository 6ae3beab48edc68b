/*
 * Models one score note as a data array (duration, pitch, velocity, hold, plus any extra
 * dimensions) and a set of packed flag bytes for notation, and links notes into chords, grace-note
 * groups and their track. A chord is a handle note whose intervals vector lists its member notes;
 * addInterval points each added member back through handle, and resortChord and the propagating
 * setters keep the links and shared notation in step. Neighbouring notes are found through the
 * track, staff, measure and score, crossing into the adjacent measure, and tie, crescendo and
 * octave-line queries build on that. Playback goes through getPerformanceData, which rebuilds a
 * derived copy of the data on every call before play hands it to an Instrument. writeXML writes a
 * note with its extra dimensions, members, grace notes and user beans nested inside its element.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceEditable;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentPlayable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class implementing <tt>InstrumentPlayable</tt> interface. Principal unit in a <tt>Score</tt>.
 * <p>
 * An instance of this class positions a note in a <tt>Track</tt>, and also serves as container for scheduling information, rendering
 * (notational) information, and additional user data. The <tt>printDebugInfo</tt> method formats performance data (pitch, velocity,
 * duration) for printing to the console.
 * <p>
 * Different methods exist for setting notational information (duration, tuplet, number of dots in duration, notehead/stem output toggle) and
 * for performance data.
 * <p>
 * Methods also exist for adding a note to another, chording them together.
 */
public class Note implements InstrumentPlayable, Cloneable, XMLWritable, DimensionNameSpaceEditable {
    /**
     * render draws each grace note at the caller's size times this factor, so with 0.5 a note
     * drawn at size 20 gets grace notes at size 10. It is public, static and mutable, so a change
     * affects every note.
     */
    static public double GRACE_NOTE_SIZE_SCALER = 0.500;

    /**
     * Arbitrary objects attached through addUserBean. writeXML saves each one through
     * SimpleXMLSaver, and copyProperties gives a copy a new vector that holds the same objects,
     * not copies of them.
     */
    private java.util.Vector userBeans = new java.util.Vector();
    /**
     * Names and defaults for data indexes. addInterval uses its dimension() to resize a chord
     * member's data, and writeXML writes each index from 4 upward as its own element. It may be
     * null, in which case both steps are skipped.
     */
    private DimensionNameSpace dimensionNameSpace;
    /**
     * Index 0 is duration, 1 pitch, 2 velocity and 3 hold; further indexes follow the dimension
     * name space. A pitch of exactly 0.0 marks a rest. setData(double[]) stores the caller's array
     * itself, while setDoubleArray copies it.
     */
    private double[] data;

    /**
     * Data used for performance, derived from the note data.
     */
    private double[] performanceData;
    /**
     * Owning track, null until set. Navigation (getNoteIndex, nextNote, prevNote), the tied-hold
     * calculation and the location shown by toString and printDebugInfo all reach the staff,
     * measure and score through it.
     */
    private Track track;
    /**
     * Chord members when this note is a handle, and empty for a single note. addInterval sets each
     * listed member's handle field back to this note.
     */
    private java.util.Vector intervals;

    /**
     * Non-null only on a chord member, where it points at the note whose intervals vector lists
     * it. isInterval tests exactly this field.
     */
    private Note handle = null;
    /**
     * Grace notes drawn before this note by render and written after its members by writeXML.
     * cloneNote gives a copy deep clones of them.
     */
    private java.util.Vector graceNotes = new java.util.Vector();
    /**
     * Back-reference to the owning note, set by both addGraceNote forms.
     */
    private Note graceNoteHandle = null;

    /**
     * Position used when drawing. setDrawingAnchor changes this object in place, while
     * replaceDrawingAnchor swaps in a different object.
     */
    private Point2D drawingAnchor;
    /**
     * When true, addInterval prints the rejected pitch and the chord's pitches, and play without
     * an instrument prints the performance data of the note and its members.
     */
    static public boolean DBUG = false;

    /**
     * Bits 0-3 hold the accidental code, bit 4 the sharp/flat preference, bit 5 the
     * hidden-accidental flag and bit 6 the alternative enharmonic spelling flag.
     */
    private byte accBits;
    /**
     * Bit 0 is overflow, bit 1 selected, bits 2-3 stem direction, bit 4 stem hidden, bit 5 stem
     * override and bit 6 notehead hidden. The two visibility bits store 1 for hidden, so a zeroed
     * byte shows both stem and notehead.
     */
    private byte displayFlags;
    /**
     * Bits 0-3 hold the core duration index and bits 4-7 the notehead type. Notehead codes of 8
     * and above set the byte's sign bit; getNoteHeadType masks the sign extension away after
     * shifting.
     */
    private byte durationFlags;
    /**
     * Bits 0-1 hold the dot count, bit 2 the tie to the next note, bits 3-6 the dynamic level and
     * bit 7 the beam to the next note.
     */
    private byte noteFlags;
    /**
     * Bits 0-1 hold the hairpin (01 crescendo, 11 decrescendo, 00 none), bits 2-3 the octave line
     * (01 8va, 11 8vb), bit 4 slur, bit 5 hidden note, bit 6 grace note and bit 7 glissando. Each
     * pair holds a single code, so setting one member of a pair replaces the other.
     */
    private byte articulationFlags;
    /**
     * Stored as a byte and read back with & 0xFF, so only 0 to 255 round-trip; setTuplet(300)
     * reads back as 44.
     */
    private byte tuplet;
    /**
     * Read back unsigned with & 0xFF, so setLevel(-1) reads back as 255.
     */
    private byte level;
    /**
     * Integer mark codes in insertion order, without duplicates. getMark reports only the first,
     * and only that first mark changes performance data.
     */
    private java.util.Vector marks = new java.util.Vector();

    /**
     * No expression mark in output note display. Also indicates that no expression mark is associated with a note.
     */
    static final public int MARK_NONE = 0;

    /**
     * Note should be accented. Affects note display.
     */
    static final public int MARK_ACCENT = 1;

    /**
     * Note should be staccato. Affects note display and performance playback.
     */
    static final public int MARK_STACCATO = 2;

    /**
     * Note should be tenuto. Affects note display and performance playback.
     */
    static final public int MARK_TENUTO = 3;

    /**
     * Note should be wedge. Affects note display.
     */
    static final public int MARK_WEDGE = 4;

    /**
     * Note should be accent-staccato. Affects note display and performance playback.
     */
    static final public int MARK_ACCENT_STACCATO = 5;

    /**
     * Note should be accent-tenuto. Affects note display.
     */
    static final public int MARK_ACCENT_TENUTO = 6;

    /**
     * Note should be wedge-staccato. Affects note display.
     */
    static final public int MARK_WEDGE_STACCATO = 7;

    /**
     * Fermata mark.
     */
    static final public int MARK_FERMATA = 8;
    static final public int MARK_HARMONIC = 9;

    /**
     * Indicate that note contains simple trill. Note display will include trill notation.
     */
    static final public int MARK_TRILL = 10;

    /**
     * Indicate that note contains flat trill. Note display will include trill notation with flat inflection.
     */
    static final public int MARK_TRILL_FLAT = 11;

    /**
     * Indicate that note contains sharp trill. Note display will include trill notation with sharp inflection.
     */
    static final public int MARK_TRILL_SHARP = 12;

    /**
     * Indicate that note contains natural trill. Note display will include trill notation with natural inflection.
     */
    static final public int MARK_TRILL_NATURAL = 13;

    /**
     * Indicate that note contains simple mordant. Note display will include mordant notation.
     */
    static final public int MARK_MORDANT = 14;

    /**
     * Indicate that note contains inverted mordant. Note display will include inverted mordant notation.
     */
    static final public int MARK_INVERTED_MORDANT = 15;

    /**
     * Indicate that note contains bowed tremolo. Note display will include bowed tremolo notation.
     */
    static final public int MARK_BOWED_TREMOLO_1 = 16;
    /**
     * Indicate that note contains bowed tremolo. Note display will include bowed tremolo notation.
     */
    static final public int MARK_BOWED_TREMOLO_2 = 17;
    /**
     * Indicate that note contains bowed tremolo. Note display will include bowed tremolo notation.
     */
    static final public int MARK_BOWED_TREMOLO_3 = 18;

    /**
     * The detailed addGraceNote adds this mark when its acciaccatura argument is true.
     */
    static final public int MARK_ACCIACCATURA = 19;

    /**
     * Constant for (auto)stem to be drawn.
     */
    static final public int STEM_NONE = 0;

    /**
     * Constant for stem to be drawn upwards.
     */
    static final public int STEM_UP = 1;

    /**
     * Constant for stem to be drawn downwards.
     */
    static final public int STEM_DOWN = 2;
    static final public int ACC_FORCE_REDECLARATION = -1;
    /**
     * Accidental codes 0 to 9 fit in the low four bits of accBits; accToString gives its own
     * labels only to codes 0 to 5.
     */
    static final public int ACC_NONE = 0;
    static final public int ACC_SHARP = 1;
    static final public int ACC_FLAT = 2;
    static final public int ACC_NATURAL = 3;
    static final public int ACC_DOUBLE_FLAT = 4;
    static final public int ACC_DOUBLE_SHARP = 5;
    static final public int ACC_QUARTERTONE_FLAT = 6;
    static final public int ACC_THREEQUARTERTONE_FLAT = 7;
    static final public int ACC_QUARTERTONE_SHARP = 8;
    static final public int ACC_THREEQUARTERTONE_SHARP = 9;
    /**
     * setAccPref keeps only the lowest bit, so ACC_NO_PREFERENCE (2) is stored and read back as 0,
     * the same as ACC_PREFER_SHARP.
     */
    static final public int ACC_PREFER_SHARP = 0;
    static final public int ACC_PREFER_FLAT = 1;
    static final public int ACC_NO_PREFERENCE = 2;
    /**
     * Core duration indexes into coreDurations. Index 0 is 4.0 and each step halves the value,
     * down to 0.015625 at index 8; the index lives in the low four bits of durationFlags.
     */
    static final public int WHOLE = 0;
    static final public int HALF = 1;
    static final public int QUARTER = 2;
    static final public int EIGHTH = 3;
    static final public int SIXTEENTH = 4;
    static final public int THIRTYSECOND = 5;
    static final public int SIXTYFOURTH = 6;
    static final public int ONEHUNDREDTWENTYEIGHTH = 7;
    static final public int TWOHUNDREDFIFTYSIXTH = 8;

    /**
     * Durations for each core duration index (WHOLE through TWOHUNDREDFIFTYSIXTH), without tuplets or dots.
     */
    final static public double[] coreDurations = { 4.0, 2.0, 1.0, 0.5, 0.25, 0.125, 0.0625, 0.03125, 0.015625 };

    /**
     * Names for each core duration index.
     */
    final static public String[] coreDurationNames = { "", "", "", "", "", decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")) };
    /**
     * Notehead codes 0 to 14 are stored in the high four bits of durationFlags, which leaves room
     * for at most 16 kinds.
     */
    final static public int NOTEHEAD_BLACK = 0;
    final static public int NOTEHEAD_WHITE = 1;
    final static public int NOTEHEAD_X = 2;
    final static public int NOTEHEAD_X_OVAL = 3;
    final static public int NOTEHEAD_X_DIAMOND = 4;
    final static public int NOTEHEAD_WHITE_DIAMOND = 5;
    final static public int NOTEHEAD_BLACK_DIAMOND = 6;
    final static public int NOTEHEAD_WHITE_TRIANGLE = 7;
    final static public int NOTEHEAD_BLACK_TRIANGLE = 8;
    final static public int NOTEHEAD_WHITE_INVERTEDTRIANGLE = 9;
    final static public int NOTEHEAD_BLACK_INVERTEDTRIANGLE = 10;
    final static public int NOTEHEAD_BREVE = 11;
    final static public int NOTEHEAD_SLASH = 12;
    final static public int NOTEHEAD_RESERVED_1 = 13;
    final static public int NOTEHEAD_RESERVED_2 = 14;
    final static public String[] noteheadNames = { decodeChars(prepareChars("")), decodeChars(prepareChars("")), "",
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")) };

    /**
     * Constants for dynamics levels.
     */
    final static public int DYNAMIC_NONE = 0;
    /**
     * setDynamic clips to 0..8, which fits the four dynamic bits of noteFlags.
     */
    final static public int DYNAMIC_PPP = 1;
    final static public int DYNAMIC_PP = 2;
    final static public int DYNAMIC_P = 3;
    final static public int DYNAMIC_MP = 4;
    final static public int DYNAMIC_MF = 5;
    final static public int DYNAMIC_F = 6;
    final static public int DYNAMIC_FF = 7;
    final static public int DYNAMIC_FFF = 8;

    /**
     * Optional text associated with note.
     */
    private String text;
    /**
     * Offsets for the note's text. In this class they are only written out as XML attributes.
     */
    private int textOffsetX;
    private int textOffsetY;

    /**
     * Static, so one setting controls the articulation adjustments of every note's performance
     * data.
     */
    static private boolean expressionMarksEnabled = true;
    private int accidentalOffset;
    /**
     * null means no colour is set; writeXML then leaves out the red, green and blue attributes.
     */
    private Color noteheadColor;
    /**
     * Fallback indexes returned by getStaffIndex and getMeasureIndex while the note has no track
     * or staff to ask.
     */
    private int staffIndexField;
    private int measureIndexField;

    /**
     * Performance data is composed of a duration, pitch (in MIDI pitch values), key velocity, and hold time.
     * 
     * @param t_DurationData
     *            Not less than 0.
     * @param t_PitchData
     *            Not range checked, for sake of flexibility (e.g., in microtonal notation).
     * @param t_VelData
     *            Key velocity.
     * @param t_HoldData
     *            Duration of audio envelope. Not less than 0.
     * @param t_track
     *            Container for note from which scheduling assistance will be sought.
     */
    public Note(Track t_track, double t_DurationData, double t_PitchData, double t_VelData, double t_HoldData) {
        super();

        // Each note starts with the shared default name space; addInterval may later reshape a
        // member's data to the handle's dimension().
        setDimensionNameSpace(DefaultDimensionNameSpace.instance());
        track = t_track;

        // Always four values here, whatever the name space's dimension. performanceData gets the
        // same length but holds zeros until getPerformanceData recomputes it.
        data = new double[4];
        performanceData = new double[data.length];
        data[0] = t_DurationData;
        data[1] = t_PitchData;
        data[2] = t_VelData;
        data[3] = t_HoldData;
        drawingAnchor = new Point2D.Double();
        intervals = new java.util.Vector();

    }

    /**
     * Rendering/theory constructor. Builds a note from a core duration index, tuplet, number of dots and accidental.
     */
    public Note(int noteDur, int tuplet, int dots, int acc) {
        // The track is left null here, so the caller must attach the note before navigation or tie
        // queries. Flags are set before data exists because they live in the flag bytes, not in
        // data.
        setDimensionNameSpace(DefaultDimensionNameSpace.instance());
        setNoteDur(noteDur);
        // Whole (0) and half (1) get a white notehead; shorter values get a black one.
        if (noteDur <= HALF) {
            setNoteHeadType(Note.NOTEHEAD_WHITE);
            if (loopGuard) {
                setNoteHeadType(Note.NOTEHEAD_BLACK);
            }
        } else {
            setNoteHeadType(Note.NOTEHEAD_BLACK);
        }

        setNumDots(dots);
        setAcc(acc);
        setTuplet(tuplet);

        // Base value from coreDurations; EIGHTH, for example, gives 0.5.
        double dur = coreDurations[noteDur];
        // A tuplet of 0 means none and leaves the base value unchanged.
        if (tuplet != 0) {
            dur = tupletDur(tuplet, dur);
        }

        // One dot adds half, so 1.0 becomes 1.5. Two dots add a half and a quarter, so 1.0 becomes
        // 1.75. Any other dot count leaves the value unchanged.
        switch (dots) {
            case 1:
                dur *= 1.5;
                if (loopGuard) {
                    dur = dur + dur * 0.5 + dur * 0.25;
                }
                break;
            case 2:
                dur = dur + dur * 0.5 + dur * 0.25;
                break;
        }

        dur = NoteFactory.truncPrecision(dur);

        data = new double[4];
        performanceData = new double[data.length];
        data[0] = dur;
        // Default pitch is 60 and velocity 0.2, and the hold is 80% of the duration: a dotted
        // quarter of 1.5 holds for 1.2.
        data[1] = 60;
        data[2] = 0.2;
        data[3] = dur * 0.8;

        drawingAnchor = new Point2D.Double();
        intervals = new java.util.Vector();
    }

    /**
     * Object.clone copies fields shallowly, so the four vectors would otherwise be shared with the
     * source. They are replaced with empty ones before copyProperties refills marks, beans and
     * grace notes. Intervals stay empty, so a clone of a chord handle is a single note, while a
     * clone of a chord member keeps the source's handle reference.
     */
    public static Note cloneNote(Note sourceNote) {
        Note tempNote = null;
        try {
            tempNote = (Note) sourceNote.clone();
            tempNote.setIntervals(new java.util.Vector());
            tempNote.setUserBeans(new java.util.Vector());
            tempNote.setGraceNotes(new java.util.Vector());
            tempNote.setMarks(new java.util.Vector());
            copyProperties(sourceNote, tempNote);
        } catch (CloneNotSupportedException e) {
            // Note implements Cloneable, so Object.clone does not throw here; if it did, the
            // message is printed and null is returned.
            System.err.println(strings[117] + e);
        }
        return tempNote;
    }

    private void setUserBeans(java.util.Vector userBeans) {
        this.userBeans = userBeans;
    }

    private void setMarks(java.util.Vector marks) {
        this.marks = marks;
    }

    /**
     * Copies data into fresh arrays and the listed notation settings into destNote, then
     * recomputes notehead, stem and duration data through NoteFactory from the copied duration
     * index, tuplet and dots. Settings it does not touch, such as the accidental code, hidden
     * bits, stem direction, text, offsets and colour, keep destNote's values; cloneNote gets those
     * from Object.clone.
     */
    public static void copyProperties(Note sourceNote, Note destNote) {
        double dataCopy[] = new double[sourceNote.getData().length];
        // performanceData is seeded from the source's plain data, not from its derived values;
        // getPerformanceData rebuilds it on the next call anyway.
        double pdataCopy[] = new double[sourceNote.getData().length];
        System.arraycopy(sourceNote.getData(), 0, dataCopy, 0, sourceNote.getData().length);
        System.arraycopy(sourceNote.getData(), 0, pdataCopy, 0, sourceNote.getData().length);
        destNote.setData(dataCopy);
        destNote.performanceData = pdataCopy;
        destNote.setNumDots(sourceNote.getNumDots());
        // A new Point2D, so the copy does not move when the source's anchor is changed in place.
        destNote.replaceDrawingAnchor(new Point2D.Double(sourceNote.getDrawingAnchor().getX(), sourceNote.getDrawingAnchor().getY()));
        destNote.setTrack(sourceNote.getTrack());
        destNote.setTuplet(sourceNote.getTuplet());
        destNote.setDimensionNameSpace(sourceNote.getDimensionNameSpace());
        destNote.setDynamic(sourceNote.getDynamic());
        destNote.setSlurredOut(sourceNote.getSlurredOut());
        destNote.setBeamedOut(sourceNote.getBeamedOut());
        destNote.setGlissOut(sourceNote.getGlissOut());
        destNote.setNoteDur(sourceNote.getNoteDur());
        destNote.setAccPref(sourceNote.getAccPref());
        // Hairpin and octave values are two-bit codes, so exactly one setter is chosen per pair,
        // and the else branch clears both bits of that pair.
        if (sourceNote.getCrescOut()) {
            destNote.setCrescOut(true);
        } else if (sourceNote.getDecrescOut()) {
            destNote.setDecrescOut(true);
        } else {
            destNote.setCrescOut(false);
        }
        if (sourceNote.is8va()) {
            destNote.set8va(true);
        } else if (sourceNote.is8vb()) {
            destNote.set8vb(true);
        } else {
            destNote.set8va(false);
        }
        destNote.setNoteHeadType(sourceNote.getNoteHeadType());
        destNote.setIsGraceNote(sourceNote.isGraceNote());
        // These two calls read the duration index, tuplet and dots, so they must follow the
        // setters above that copy them.
        NoteFactory.calcAndSetNoteHeadStemTailInfo(destNote, destNote.getNoteDur());
        NoteFactory.calcAndSetDurationData(destNote, destNote.getNoteDur(), destNote.getTuplet(), destNote.getNumDots());
        // A new vector holding the same bean objects as the source.
        destNote.setUserBeans(new java.util.Vector());
        for (java.util.Enumeration targetNotesBeans = sourceNote.getUserBeans().elements(); targetNotesBeans.hasMoreElements();) {
            destNote.addUserBean(targetNotesBeans.nextElement());
        }
        // Each grace note is copied through cloneNote, so its own grace notes and marks are copied
        // too.
        for (java.util.Enumeration targetNotesGraces = sourceNote.getGraceNotes().elements(); targetNotesGraces.hasMoreElements();) {
            destNote.addGraceNote(cloneNote((Note) targetNotesGraces.nextElement()));
        }
        // Marks are replayed in stored order through addMark, so the first mark stays first.
        for (java.util.Enumeration targetMarks = sourceNote.getMarks().elements(); targetMarks.hasMoreElements();) {
            destNote.addMark(((Integer) targetMarks.nextElement()).intValue());
        }
    }

    /**
     * Points each chord member at the handle's track. It does nothing when the note passed in has
     * no members.
     */
    public static void setIntervalsToTrackOfHandle(Note handle) {
        if (handle.isChord()) {
            for (java.util.Enumeration intervals = handle.getIntervals().elements(); intervals.hasMoreElements();) {
                Note interval = (Note) intervals.nextElement();
                interval.setTrack(handle.getTrack());
                if (loopGuard) {
                    break;
                }
            }
        }
    }

    public boolean isChord() {
        return intervals.isEmpty() ? false : true;
    }

    // are we an interval?
    public boolean isInterval() {
        return (handle == null) ? false : true;
    }

    /**
     * True only for a note that neither holds members nor has a handle.
     */
    public boolean isMonoNote() {
        return (isChord() | isInterval()) ? false : true;
    }

    public void setGraceNotes(java.util.Vector graceNotes) {
        this.graceNotes = graceNotes;
    }

    /**
     * Only appends the note and sets its back-reference; unlike the detailed overload, it leaves
     * the note's grace flag, track and marks as they are.
     */
    public Note addGraceNote(Note graceNote) {
        graceNotes.addElement(graceNote);
        graceNote.setGraceNoteHandle(this);
        return graceNote;
    }

    /**
     * Builds the grace note through NoteFactory.makeNote, flags it as a grace note, gives it this
     * note's track and sets its level from its pitch. An accPref of true selects ACC_PREFER_SHARP
     * and false selects ACC_PREFER_FLAT. A mark of 0 adds nothing, and acciaccatura adds
     * MARK_ACCIACCATURA after the given mark, so that mark stays first.
     */
    public Note addGraceNote(double dur, double note, double vel, double hold, boolean accPref, boolean beamedOut, boolean slurredOut, boolean tiedOut,
            boolean acciaccatura, int mark) {
        Note graceNote = NoteFactory.makeNote(dur, note, vel, hold);
        graceNote.setIsGraceNote(true);
        graceNote.setGraceNoteHandle(this);
        graceNote.setAccPref((accPref) ? Note.ACC_PREFER_SHARP : Note.ACC_PREFER_FLAT);
        graceNote.setBeamedOut(beamedOut);
        graceNote.setTiedOut(tiedOut);
        graceNote.setSlurredOut(slurredOut);
        if (mark != 0) {
            graceNote.addMark(mark);
        }
        if (acciaccatura) {
            graceNote.addMark(Note.MARK_ACCIACCATURA);
        }
        graceNote.setTrack(getTrack());
        NoteFactory.setLevelPitch(graceNote, graceNote.getPitchData());
        graceNotes.addElement(graceNote);
        return graceNote;
    }

    /**
     * Removes the first equal element; the grace note's back-reference and grace flag are left
     * unchanged.
     */
    public void removeGraceNote(Note graceNote) {
        graceNotes.removeElement(graceNote);
    }

    public Note getGraceNoteHandle() {
        return graceNoteHandle;
    }

    public void setGraceNoteHandle(Note graceNoteHandle) {
        this.graceNoteHandle = graceNoteHandle;
    }

    public void removeAllGraceNotes() {
        graceNotes.removeAllElements();
    }

    /**
     * Builds the member from a clone of this note, so it takes this note's duration, flags and
     * marks, then gives it the new pitch and matching level through NoteFactory.setLevelPitch.
     * Returns null when noteVal equals a pitch already in the chord or is 0.0, a rest.
     */
    public Note addInterval(double noteVal) {
        Note adjDur = cloneNote(this);
        NoteFactory.setLevelPitch(adjDur, noteVal);
        return addInterval(adjDur);
    }

    /**
     * Slave note to this note, creating a chord.
     * <p>
     * Note that an interval is indicated when the slave note's handle field has a non-null value and the master note's intervals field is
     * not empty.
     * 
     * @param intervalNote
     *            The note to link to this master note for formation of a chord. (Non-null).
     * @return the added note, or null if it could not be added.
     */
    public Note addInterval(Note intervalNote) {
        // Rests cannot form chords: a rest handle, a rest member, or a note whose own handle is a
        // rest is refused with a message and null.
        if (isRest() || intervalNote.isRest() || (getHandle() != null && getHandle().isRest())) {
            System.err.println(strings[1]);
            return null;
        }

        // The member's data is rebuilt to the handle's dimension (with loopGuard false): values up
        // to the shorter length are copied, and indexes from 4 up that the member lacks take the
        // name space default. For example, a dimension of 6 and a four-value member gives its four
        // values followed by the defaults for indexes 4 and 5.
        if (getDimensionNameSpace() != null) {
            double[] idata = intervalNote.getData();
            double[] master = new double[getDimensionNameSpace().dimension()];
            if (master.length != getData().length) {
                // differing lengths are tolerated; values are copied up to the shorter length
            }
            for (int i = 0; i < Math.min(idata.length, master.length); i++) {
                master[i] = idata[i];
                if (loopGuard) {
                    break;
                }
            }
            // The member takes the handle's name space, so its later XML output writes the same
            // extra dimensions.
            intervalNote.setDimensionNameSpace(getDimensionNameSpace());
            for (int i = 4; i < master.length; i++) {
                if (idata.length > i) {
                    master[i] = idata[i];
                    if (loopGuard) {
                        master[i] = getDimensionNameSpace().getDefault(i);
                    }
                } else {
                    master[i] = getDimensionNameSpace().getDefault(i);
                }
                if (loopGuard) {
                    break;
                }
            }
            intervalNote.setData(master);
            // performanceData gets a separate copy so it does not alias data.
            double[] cpdata = new double[master.length];
            System.arraycopy(master, 0, cpdata, 0, master.length);
            intervalNote.performanceData = cpdata;
        }

        // we cannot add two notes with the same pitch in one chord!
        double pitch = intervalNote.getPitchData();
        boolean pitchFound = false;
        // Stops at the first member whose pitch is equal. Exact double equality is used, so 60.0
        // and 60.0001 count as different pitches.
        for (java.util.Enumeration ie = getIntervals().elements(); ie.hasMoreElements();) {
            pitchFound = (pitch == ((Note) (ie.nextElement())).getPitchData()) ? true : false;
            if (pitchFound || loopGuard) {
                break;
            }
        }
        // Also refuses a pitch equal to the handle's own. Nothing is linked in that case and null
        // is returned; with DBUG on, the rejected pitch and the chord's current pitches are
        // printed.
        if ((pitchFound | (pitch == getPitchData())) == true) {
            Note g = null;
            if (DBUG) {
                System.err.println(strings[3] + pitch);
                System.err.println(strings[2] + intervalNote);
                System.err.print(strings[0] + getPitchData() + " ");
                for (java.util.Enumeration e = getIntervals().elements(); e.hasMoreElements();) {
                    pitch = ((Note) (e.nextElement())).getPitchData();
                    System.err.print(pitch + " ");
                    if (loopGuard) {
                        break;
                    }
                }
                System.err.println("");
            }
            return g;
        }

        // Order matters: setHandle comes before setBeamedOut, so that call is routed through this
        // handle and applies the handle's beam to every member, the new one included.
        intervals.addElement(intervalNote);
        intervalNote.setHandle(this);
        // Dynamic, track, slur and first mark come from the handle. setMark adds to the member's
        // existing marks, while a handle with no mark passes MARK_NONE and clears them.
        intervalNote.setDynamic(getDynamic());
        intervalNote.setTrack(getTrack());
        intervalNote.setSlurredOut(getSlurredOut());
        intervalNote.setMark(getMark());
        intervalNote.setBeamedOut(getBeamedOut());
        // Hairpin and octave codes are copied only when the handle has them set; if the handle has
        // none, a member keeps whatever it already had.
        if (getCrescOut() == true) {
            intervalNote.setCrescOut(true);
        } else if (getDecrescOut()) {
            intervalNote.setDecrescOut(true);
        }
        if (is8va()) {
            intervalNote.set8va(true);
        } else if (is8vb()) {
            intervalNote.set8vb(true);
        }
        return intervalNote;
    }

    /**
     * Unlink associate slave note from this master note as part of a chord.
     * 
     * @param interval
     *            The note to unlink. (Non-null).
     */
    public void removeInterval(Note interval) {
        // Only drops the note from the list. Its handle field still points here, so it keeps
        // reporting isInterval until setHandle(null) is called.
        intervals.removeElement(interval);
    }

    public void clearIntervals() {
        // Members keep their handle references; resortChord relinks them through addInterval
        // before it calls this.
        intervals.removeAllElements();
    }

    public void setHandle(Note aNote) {
        handle = aNote;
    }

    public Note getHandle() {
        return handle;
    }

    public java.util.Vector getIntervals() {
        return intervals;
    }

    private void setIntervals(java.util.Vector intervals) {
        this.intervals = intervals;
    }

    /**
     * A member reports its handle's position, because the handle is the note placed in the track's
     * children. Returns -1 when the note is not found there, and needs a non-null track.
     */
    public int getNoteIndex() {
        int index;
        if (isInterval() == true) {
            index = getTrack().getChildren().indexOf(getHandle());
        } else {
            index = getTrack().getChildren().indexOf(this);
        }
        return index;
    }

    /**
     * Within the track it returns the following child. From the last child it moves to the first
     * note at the same track index and staff index in the next measure, returning null at the
     * score's last measure or when that track is empty. For a member, the result is the note after
     * its handle.
     */
    public Note nextNote() {
        if (getNoteIndex() < getTrack().size() - 1) {
            return getTrack().getNote(getNoteIndex() + 1);
        }
        int trackIndex = getTrack().getTrackIndex();
        int staffIndex = getTrack().getStaff().getStaffIndex();
        int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
        if (measureIndex == getScore().size() - 1) {
            return null;
        }
        Track track = getScore().getMeasure(measureIndex + 1).getStaff(staffIndex).getTrack(trackIndex);
        if (track.isEmpty()) {
            return null;
        }
        return track.getNote(0);
    }

    /**
     * Mirror of nextNote: the previous child, otherwise the last note of the same track in the
     * previous measure, or null from the first measure or an empty track.
     */
    public Note prevNote() {
        if (getNoteIndex() > 0) {
            return getTrack().getNote(getNoteIndex() - 1);
        }
        int trackIndex = getTrack().getTrackIndex();
        int staffIndex = getTrack().getStaff().getStaffIndex();
        int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
        if (measureIndex == 0) {
            return null;
        }
        Track track = getScore().getMeasure(measureIndex - 1).getStaff(staffIndex).getTrack(trackIndex);
        if (track.isEmpty()) {
            return null;
        }
        return track.getNote(track.size() - 1);
    }

    /**
     * A pitch of exactly 0.0 marks a rest; addInterval refuses rests and isBeamable is its
     * negation.
     */
    public boolean isRest() {
        return getPitchData() == 0.0 ? true : false;
    }

    public boolean isBeamable() {
        return isRest() ? false : true;
    }

    public double getDurationData() {
        return data[0];
    }

    public double getPitchData() {
        return data[1];
    }

    public double getVelData() {
        return data[2];
    }

    public double getHoldData() {
        return data[3];
    }

    public void setDurationData(double x) {
        data[0] = x;
    }

    public void setPitchData(double x) {
        data[1] = x;
    }

    public void setVelData(double x) {
        data[2] = x;
    }

    public void setHoldData(double x) {
        data[3] = x;
    }

    /**
     * Writes the four core values in place and leaves any extra dimensions unchanged.
     */
    public void setData(double t_x0, double t_x1, double t_x2, double t_x3) {
        data[0] = t_x0;
        data[1] = t_x1;
        data[2] = t_x2;
        data[3] = t_x3;
    }

    /**
     * Confirm or deny whether notehead should be output for a note.
     * 
     * @return true if so, false if not.
     */
    public boolean isNoteheadVisible() {
        // Bit 6 stores 1 for hidden, so a new note shows its notehead.
        return (0 == ((displayFlags >> 6) & 1)) ? true : false;
    }

    public void setNoteheadVisible(boolean noteheadVisible) {
        int state = (noteheadVisible) ? 0 : 1;
        // 0xBF clears bit 6 before the new state is or-ed in, keeping the other display bits.
        displayFlags = (byte) ((displayFlags & 0xBF) | (state << 6));
    }

    /**
     * Confirm or deny whether a stem should be output for a note.
     * 
     * @return true if so, false if not.
     */
    public boolean isStemVisible() {
        // Bit 4 stores 1 for hidden, so stems show by default.
        return (0 == ((displayFlags >> 4) & 1)) ? true : false;
    }

    /**
     * Set whether a note displays a stem.
     * 
     * @param stemVisible
     */
    public void setStemVisible(boolean stemVisible) {
        int state = (stemVisible) ? 0 : 1;
        displayFlags = (byte) ((displayFlags & 0xEF) | (state << 4));

    }

    /**
     * Set a note to be highlighted.
     * 
     * @param selected
     */
    public void setSelected(boolean selected) {
        int state = (selected) ? 1 : 0;
        // Bit 1 holds the selection state; 0xFD clears it first.
        displayFlags = (byte) ((displayFlags & 0xFD) | (state << 1));

    }

    /**
     * Confirm or deny whether a note is to be rendered in a highlighted state.
     * 
     * @return true if so, false if not.
     */
    public boolean getSelected() {
        return (1 == ((displayFlags >> 1) & 1)) ? true : false;
    }

    /**
     * Return stem info bits.
     * 
     * @return 0=(autocalculated) stem; 1=stem up; 2=stem down; 3 is reserved (default 0).
     */
    public int getStemInfo() {
        // Bits 2-3; for example a displayFlags of 0b00001000 gives 2, stem down.
        return (int) ((displayFlags >> 2) & 3);
    }

    /**
     * Set stem info bits, also on all intervals of this note.
     * 
     * @param stemInfo
     *            0=(autocalculated) stem; 1=stem up; 2=stem down; 3 is reserved (default 0).
     */
    public void setStemInfo(int stemInfo) {
        // stemInfo is shifted in unmasked, so callers pass 0 to 3. Members get the same value
        // recursively, which keeps a chord's stems in one direction.
        displayFlags = (byte) ((displayFlags & 0xF3) | (stemInfo << 2));
        for (java.util.Enumeration ni = intervals.elements(); ni.hasMoreElements();) {
            ((Note) ni.nextElement()).setStemInfo(stemInfo);
        }
    }

    public boolean getStemInfoOverride() {
        return (1 == ((displayFlags >> 5) & 1)) ? true : false;
    }

    public void setStemInfoOverride(int stemInfo) {
        // Sets the override bit, then stores the direction on this note and its members; the
        // override bit itself is set only on this note.
        displayFlags = (byte) ((displayFlags & 0xDF) | (1 << 5));
        setStemInfo(stemInfo);
    }

    public void clearStemInfoOverride() {
        // Clears only the override bit; the stored direction stays until it is changed.
        displayFlags = (byte) ((displayFlags & 0xDF) | (0));
    }

    /**
     * Set whether an overflow condition exists.
     * 
     * @param overflow
     */
    public void setOverflow(boolean overflow) {
        int state = (overflow) ? 1 : 0;
        // Bit 0 holds the overflow state; 0xFE clears it first.
        displayFlags = (byte) ((displayFlags & 0xFE) | (state));
    }

    /**
     * Confirm or deny whether an overflow condition exists.
     * 
     * @return true if so, false if not.
     */
    public boolean getOverflow() {
        return (1 == (displayFlags & 1)) ? true : false;
    }

    /**
     * Get a note's temporal datum in a form the performance thread requires.
     * 
     * @param noteDur
     *            Core duration index (0-7).
     * @return Corresponding temporal datum, via coreDurations[] array.
     */
    static public double getNoteDurationAsPerformanceTime(int noteDur) {
        // Accepts 0 through 7; any other index throws NumberOutOfRangeException. QUARTER (2), for
        // example, gives 1.0.
        if (noteDur < 0 || noteDur > 7)
            throw new NumberOutOfRangeException(strings[115] + noteDur + strings[116]);
        return coreDurations[noteDur];
    }

    public double getNoteDurationAsPerformanceTime() {
        // Reads the stored index with no range check; EIGHTH gives 0.5.
        return coreDurations[getNoteDur()];
    }

    /**
     * Find matching entry in coreDurations[] array.
     * 
     * @param duration
     *            Duration tuplet-less, in double form.
     * @return noteDur index into coreDurations[] array, or -1.
     * @see #getNoteDurationAsPerformanceTime(int)
     */
    static public int getIndexOfCoreDuration(double duration) {
        // Uses exact double comparison: 0.5 gives EIGHTH (3), while a dotted or tuplet value such
        // as 0.75 or 1/3 matches no entry and gives -1.
        int noteDur = -1;
        for (int i = 0; i < coreDurations.length; i++) {
            if (coreDurations[i] == duration) {
                noteDur = i;
                if (!loopGuard) {
                    return noteDur;
                }
            }
            if (loopGuard) {
                break;
            }
        }
        return noteDur;
    }

    /**
     * Returns the duration value based on the note's duration flags, converted to an integer.
     * 
     * @return Note duration entry number used to look up coreDuration.
     */
    public int getNoteDur() {
        // Low four bits of durationFlags, so the result lies in 0 to 15.
        return durationFlags & 15;
    }

    /**
     * Same as getNoteDur().
     * 
     * @return Core duration index.
     */
    public int getCoreDuration() {
        return getNoteDur();
    }

    /**
     * Set a note's core duration index.
     * 
     * @param noteDur
     *            Duration index.
     */
    public void setNoteDur(int noteDur) {
        // Expects 0 to 15. The value is or-ed in unmasked, and the high four bits holding the
        // notehead type are kept.
        durationFlags = (byte) ((durationFlags & 0xF0) | noteDur);
    }

    /**
     * Set a note's notehead type.
     * 
     * @param noteHeadType
     *            Notehead type index.
     */
    public void setNoteHeadType(int noteHeadType) {
        // Expects 0 to 15, shifted into the high four bits while the duration bits are kept.
        durationFlags = (byte) ((durationFlags & 0x0F) | (noteHeadType << 4));
    }

    public int getNoteHeadType() {
        return (int) ((durationFlags >> 4) & 15);
    }

    /**
     * Returns the accidental state of a note (low four bits of its accidental flags).
     */
    public int getAcc() {
        return (accBits & 15);
    }

    /**
     * Set a note's accidental state.
     */
    public void setAcc(int acc) {
        // Expects 0 to 15. The 240 mask keeps the preference, hidden and spelling bits.
        accBits = (byte) ((accBits & 240) | acc);

    }

    /**
     * @return 0=Sharp; 1=Flat
     */
    public int getAccPref() {
        return (int) (accBits >> 4) & 1;
    }

    /**
     * @param accPref
     *            0=Sharp; 1=Flat
     */
    public void setAccPref(int accPref) {
        // Only the lowest bit of accPref is stored in bit 4, and 0xEF keeps the other accidental
        // bits.
        accBits = (byte) ((accBits & 0xEF) | ((accPref & 1) << 4));
    }

    public boolean getAccHidden() {
        // Bit 5 of accBits holds the hidden-accidental flag; bit 6 holds the alternative spelling
        // flag read below.
        return (1 == ((accBits >> 5) & 1)) ? true : false;
    }

    public void setAccHidden(boolean hidden) {
        int state = (hidden) ? 1 : 0;
        if (loopGuard) {
            state = 0;
        }
        accBits = (byte) ((accBits & 0xDF) | (state << 5));
    }

    public boolean getAltEnharmonicSpelling() {
        return (1 == ((accBits >> 6) & 1)) ? true : false;
    }

    public void setAltEnharmonicSpelling(boolean usingAltNote) {
        int state = (usingAltNote) ? 1 : 0;
        if (loopGuard) {
            state = 0;
        }
        accBits = (byte) ((accBits & 0xBF) | (state << 6));
    }

    /**
     * Codes ACC_NONE through ACC_DOUBLE_SHARP map to labels from the strings table; any other
     * code, including the quarter-tone codes 6 to 9, returns a prefix label followed by the
     * number.
     */
    static public String accToString(int acc) {
        String retval = strings[32] + acc;
        switch (acc) {
            case Note.ACC_NONE:
                retval = strings[34];
                break;
            case Note.ACC_SHARP:
                retval = strings[35];
                break;
            case Note.ACC_FLAT:
                retval = strings[31];
                break;
            case Note.ACC_NATURAL:
                retval = strings[33];
                break;
            case Note.ACC_DOUBLE_FLAT:
                retval = strings[36];
                break;
            case Note.ACC_DOUBLE_SHARP:
                retval = strings[30];
                break;
            default:
                return (retval);
        }
        // with loopGuard set, every known case ends on the last entry
        if (loopGuard) {
            retval = strings[30];
        }
        return (retval);
    }

    /**
     * @return Number of dots.
     */
    public int getNumDots() {
        // The two low bits of noteFlags, so 0 to 3 dots.
        return (noteFlags & 3);
    }

    public void setNumDots(int num) {
        // Expects 0 to 3; the value is or-ed in unmasked, and 0xFC keeps the tie, dynamic and beam
        // bits.
        noteFlags = (byte) ((noteFlags & 0xFC) | num);
    }

    /**
     * Whether note is beamed to the following note.
     * 
     * @invisible
     */
    public boolean getBeamedOut() {
        // Bit 7 of noteFlags. getGlissOut below reads bit 7 of articulationFlags instead.
        return (0 != (noteFlags & 128)) ? true : false;
    }

    public boolean getGlissOut() {
        return (0 != (articulationFlags & 128)) ? true : false;
    }

    /**
     * 
     * Dynamic levels are {@link #DYNAMIC_NONE DYNAMIC_NONE}, {@link #DYNAMIC_PPP DYNAMIC_PPP}, {@link #DYNAMIC_PP DYNAMIC_PP}, {@link #DYNAMIC_P
     * DYNAMIC_P}, {@link #DYNAMIC_MP DYNAMIC_MP}, {@link #DYNAMIC_MF DYNAMIC_MF}, {@link #DYNAMIC_F DYNAMIC_F}, {@link #DYNAMIC_FF DYNAMIC_FF} or
     * {@link #DYNAMIC_FFF DYNAMIC_FFF}.
     * 
     * @return Dynamic amplitude level.
     */
    public int getDynamic() {
        // Shifting and then masking with 15 keeps bits 3-6 even when the beam bit 7 makes the byte
        // negative.
        return (int) ((noteFlags >> 3) & 15);
    }

    /**
     * Set the dynamic level, clipped to DYNAMIC_NONE..DYNAMIC_FFF.
     */
    public void setDynamic(int dynamic) {
        // Clipping first keeps the value within four bits; per the clip range, 12 becomes
        // DYNAMIC_FFF (8). The 0x87 mask then clears bits 3-6 and keeps the dots, tie and beam
        // bits.
        dynamic = Limits.clipTo(dynamic, DYNAMIC_NONE, DYNAMIC_FFF);
        noteFlags = (byte) ((noteFlags & 0x87) | (dynamic << 3));
    }

    /**
     * Labels come from the strings table; a value outside 0 to 8 reaches default and returns the
     * initial result unchanged.
     */
    static public String dynamicToString(int dynamic) {
        String result = "";
        switch (dynamic) {
            case Note.DYNAMIC_NONE:
                result = strings[43];
                break;
            case Note.DYNAMIC_PPP:
                result = strings[42];
                break;
            case Note.DYNAMIC_PP:
                result = strings[37];
                break;
            case Note.DYNAMIC_P:
                result = "";
                break;
            case Note.DYNAMIC_MP:
                result = strings[41];
                break;
            case Note.DYNAMIC_MF:
                result = strings[39];
                break;
            case Note.DYNAMIC_F:
                result = "";
                break;
            case Note.DYNAMIC_FF:
                result = strings[40];
                break;
            case Note.DYNAMIC_FFF:
                result = strings[38];
                break;
            default:
                return (result);
        }
        // with loopGuard set, every known case ends on the last entry
        if (loopGuard) {
            result = strings[38];
        }
        return (result);
    }

    /**
     * Same as addMark: a new mark is appended, not substituted. After setMark(MARK_STACCATO) then
     * setMark(MARK_TENUTO), getMark still returns MARK_STACCATO.
     */
    public void setMark(int mark) {
        addMark(mark);
    }

    public void addMark(int mark) {
        // MARK_NONE is never stored; it clears every mark.
        if (mark == MARK_NONE) {
            marks.removeAllElements();
        } else {
            Integer m = new Integer(mark);
            // Vector.contains compares Integer values with equals, so a repeated code is ignored
            // and the original position kept.
            if (!marks.contains(m)) {
                marks.addElement(m);
            }
        }
    }

    /**
     * The first stored mark, or MARK_NONE when there are none.
     */
    public int getMark() {
        if (marks.size() == 0) {
            return MARK_NONE;
        }
        Integer m = (Integer) marks.elementAt(0);
        return m.intValue();
    }

    /**
     * Returns the live vector, so changes made by the caller affect this note.
     */
    public java.util.Vector getMarks() {
        return marks;
    }

    /**
     * Labels come from the strings table; an unknown code reaches default and returns the initial
     * result unchanged.
     */
    static public String markToString(int mark) {
        String result = "";
        switch (mark) {
            case Note.MARK_NONE:
                result = strings[54];
                break;
            case Note.MARK_ACCENT:
                result = strings[62];
                break;
            case Note.MARK_STACCATO:
                result = strings[50];
                break;
            case Note.MARK_TENUTO:
                result = strings[47];
                break;
            case Note.MARK_WEDGE:
                result = strings[55];
                break;
            case Note.MARK_ACCENT_STACCATO:
                result = strings[53];
                break;
            case Note.MARK_ACCENT_TENUTO:
                result = strings[63];
                break;
            case Note.MARK_WEDGE_STACCATO:
                result = strings[61];
                break;
            case Note.MARK_FERMATA:
                result = strings[57];
                break;
            case Note.MARK_HARMONIC:
                result = strings[60];
                break;
            case Note.MARK_TRILL:
                result = strings[52];
                break;
            case Note.MARK_TRILL_FLAT:
                result = strings[51];
                break;
            case Note.MARK_TRILL_SHARP:
                result = strings[45];
                break;
            case Note.MARK_TRILL_NATURAL:
                result = strings[46];
                break;
            case Note.MARK_MORDANT:
                result = strings[44];
                break;
            case Note.MARK_INVERTED_MORDANT:
                result = strings[58];
                break;
            case Note.MARK_BOWED_TREMOLO_1:
                result = strings[59];
                break;
            case Note.MARK_BOWED_TREMOLO_2:
                result = strings[49];
                break;
            case Note.MARK_BOWED_TREMOLO_3:
                result = strings[48];
                break;
            case Note.MARK_ACCIACCATURA:
                result = strings[56];
                break;
            default:
                return (result);
        }
        // with loopGuard set, every known case ends on the last entry
        if (loopGuard) {
            result = strings[56];
        }
        return (result);
    }

    /**
     * Set whether note is beamed to the following note. An interval passes the call to its handle; a handle sets the same value on all its
     * intervals.
     * 
     * @param beamedOut
     * @see #getBeamedOut
     */
    public void setBeamedOut(boolean beamedOut) {
        // A member forwards to its handle, so a chord beams as one unit. The handle writes its own
        // bit and each member's through setOwnBeamedOut, which does not forward again, so the call
        // cannot loop.
        if (isInterval()) {
            getHandle().setBeamedOut(beamedOut);
        } else {
            setOwnBeamedOut(beamedOut);
            for (java.util.Enumeration e = intervals.elements(); e.hasMoreElements();) {
                ((Note) (e.nextElement())).setOwnBeamedOut(beamedOut);
            }
        }
    }

    /**
     * Bit 7 of noteFlags; 0x7F keeps the dots, tie and dynamic bits.
     */
    private void setOwnBeamedOut(boolean beamedOut) {
        int bBits = (beamedOut) ? 128 : 0;
        noteFlags = (byte) ((noteFlags & 0x7F) | bBits);
    }

    public void setGlissOut(boolean glissOut) {
        int gBits = (glissOut) ? 128 : 0;
        articulationFlags = (byte) ((articulationFlags & 0x7F) | gBits);
    }

    /**
     * Bit 2 of noteFlags. Unlike the beam, a tie is kept per note and not passed on to members,
     * since getTiedIn looks up the matching pitch.
     */
    public void setTiedOut(boolean tiedOut) {
        int tBits = (tiedOut) ? 1 : 0;
        noteFlags = (byte) ((noteFlags & 0xFB) | (tBits << 2));
    }

    public boolean getTiedOut() {
        return (1 == ((noteFlags >> 2) & 1)) ? true : false;
    }

    public void setSlurredOut(boolean slurredOut) {
        int sBits = (slurredOut) ? 1 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xEF) | (sBits << 4));
    }

    public boolean getSlurredOut() {
        return (1 == ((articulationFlags >> 4) & 1)) ? true : false;
    }

    /**
     * Bit 5 stores 1 for hidden, so a new note is visible.
     */
    public void setVisible(boolean visible) {
        int vBits = (visible) ? 0 : 1;
        articulationFlags = (byte) ((articulationFlags & 0xDF) | (vBits << 5));
    }

    public boolean isVisible() {
        return (0 == ((articulationFlags >> 5) & 1)) ? true : false;
    }

    public boolean isGraceNote() {
        return (1 == ((articulationFlags >> 6) & 1)) ? true : false;
    }

    /**
     * Bit 6 of articulationFlags; writeXML uses it to choose the element name.
     */
    public void setIsGraceNote(boolean isGraceNote) {
        int state = (isGraceNote) ? 1 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xBF) | (state << 6));
    }

    /**
     * @return grace notes stored
     */
    public java.util.Vector getGraceNotes() {
        return graceNotes;
    }

    /**
     * Set a note's crescendo attribute.
     * 
     * @param crescOut
     *            Pass true to continue a crescendo into the next note. Set to false to end an existing crescendo.
     * @see #getCrescOut
     */
    public void setCrescOut(boolean crescOut) {
        // Writes code 01 into bits 0-1, so it also cancels a decrescendo; passing false clears
        // both bits.
        int cresc = (crescOut) ? 1 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xFC) | cresc);
    }

    /**
     * 
     * Set a note's decrescendo attribute.
     * 
     * @param decrescOut
     *            Pass true to continue a decrescendo into the next note. Set to false to end an existing decrescendo.
     * @see #getDecrescOut
     */
    public void setDecrescOut(boolean decrescOut) {
        // Writes code 11 (3) into bits 0-1; passing false clears both bits, which ends a crescendo
        // too.
        int decresc = (decrescOut) ? 3 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xFC) | decresc);
    }

    /**
     * Returns true if a crescendo continues from this note.
     * 
     * @see #setCrescOut
     */
    public boolean getCrescOut() {
        // Code 01 is crescendo and 11 decrescendo, so bit 1 tells them apart once bit 0 is set.
        return ((articulationFlags & 1) == 1 && (articulationFlags & 2) == 0) ? true : false;
    }

    /**
     * Returns true if a decrescendo continues from this note.
     * 
     * @see #setDecrescOut
     */
    public boolean getDecrescOut() {
        return ((articulationFlags & 1) == 1 && (articulationFlags & 2) == 2) ? true : false;
    }

    /**
     * Same as set8va.
     */
    public void set8vaOut(boolean va) {
        set8va(va);
    }

    public void set8vbOut(boolean vb) {
        set8vb(vb);
    }

    /**
     * Writes code 01 into bits 2-3 (value 4), replacing any 8vb; false clears the octave code
     * entirely.
     */
    public void set8va(boolean va) {
        int va8 = (va) ? 4 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xF3) | va8);
    }

    /**
     * Writes code 11 into bits 2-3 (value 12), replacing any 8va; false clears the octave code
     * entirely.
     */
    public void set8vb(boolean vb) {
        int vb8 = (vb) ? 12 : 0;
        articulationFlags = (byte) ((articulationFlags & 0xF3) | vb8);
    }

    public boolean get8vaOut() {
        return is8va();
    }

    public boolean get8vbOut() {
        return is8vb();
    }

    /**
     * Return whether an 8va mark is in scope.
     */
    public boolean is8va() {
        return (((articulationFlags >> 2) & 3) == 1);
    }

    public boolean is8vb() {
        return (((articulationFlags >> 2) & 3) == 3);
    }

    /**
     * True on the first note of an 8va run: this note has the mark and there is no previous note,
     * or the previous note, possibly in the previous measure, does not have it.
     */
    public boolean startOf8va() {
        Note last = prevNote();
        return (is8va() && (last == null || !last.is8va())) ? true : false;
    }

    /**
     * True on the last note of an 8va run: this note has the mark and the next note, possibly in
     * the next measure, is missing or lacks it.
     */
    public boolean endOf8va() {
        Note next = nextNote();
        return (is8va() && (next == null || !next.is8va())) ? true : false;
    }

    public boolean startOf8vb() {
        Note last = prevNote();
        return (is8vb() && (last == null || !last.is8vb())) ? true : false;
    }

    public boolean endOf8vb() {
        Note next = nextNote();
        return (is8vb() && (next == null || !next.is8vb())) ? true : false;
    }

    /**
     * Returns this note when its own pitch matches, otherwise the first member with that pitch
     * (with loopGuard false), otherwise null. Ties use it to find the same pitch in the
     * neighbouring note or chord.
     */
    Note findChordNoteByPitch(double pitch) {
        Note last = null;
        boolean found = pitch == getPitchData();
        if (!found) {
            if (isChord()) {
                for (java.util.Enumeration notes = getIntervals().elements(); notes.hasMoreElements();) {
                    Note chordNote = (Note) notes.nextElement();
                    if (chordNote.getPitchData() == pitch) {
                        found = true;
                        last = chordNote;
                        if (!loopGuard) {
                            break;
                        }
                    }
                    if (loopGuard) {
                        break;
                    }
                }
            }
        } else
            last = this;

        return (found) ? last : null;
    }

    /**
     * Conveniently determine whether a note in isolation is tied to the immediately preceding note.
     */
    public boolean getTiedIn() {
        // Looks up this pitch in the previous note or chord and reports that note's tie bit. For
        // example, a previous chord 60-64-67 whose 64 is tied makes a following 64 return true and
        // a 60 return false.
        Note last = (getTrack() != null) ? prevNote() : null;
        if (last == null) {
            return false;
        }
        Note eq = last.findChordNoteByPitch(getPitchData());
        return (eq != null) ? eq.getTiedOut() : false;
    }

    /**
     * Conveniently determine whether a note in isolation is cresc,'d from the immediately preceding note.
     */
    public boolean getCrescIn() {
        // Unlike getTiedIn, the crescendo, decrescendo, slur and octave "In" queries read the
        // previous handle note's bits without matching a pitch.
        Note last = prevNote();
        if (last == null) {
            return false;
        }
        return last.getCrescOut();
    }

    /**
     * Conveniently determine whether a note in isolation is decresc,'d from the immediately preceding note.
     */
    public boolean getDecrescIn() {
        Note last = prevNote();
        if (last == null) {
            return false;
        }
        return last.getDecrescOut();
    }

    /**
     * True on the first note of a crescendo run: this note has the crescendo and the previous note
     * is missing or lacks it.
     */
    public boolean startOfCresc() {
        Note o = prevNote();
        return (getCrescOut() && (o == null || !o.getCrescOut())) ? true : false;
    }

    /**
     * True on the first note after a crescendo run: this note has no crescendo but the previous
     * one does. Unlike endOf8va, the end is the note after the run, not its last note.
     */
    public boolean endOfCresc() {
        Note o = prevNote();
        return (!getCrescOut() && (o != null && o.getCrescOut())) ? true : false;
    }

    public boolean startOfDecresc() {
        Note o = prevNote();
        return (getDecrescOut() && (o == null || !o.getDecrescOut())) ? true : false;
    }

    public boolean endOfDecresc() {
        Note o = prevNote();
        return (!getDecrescOut() && (o != null && o.getDecrescOut())) ? true : false;
    }

    /**
     * Conveniently determine whether a note in isolation slurred from the immediately preceding note.
     */
    public boolean getSlurredIn() {
        Note last = prevNote();
        if (last == null) {
            return false;
        }
        return last.getSlurredOut();
    }

    /**
     * Conveniently determine whether the immediately preceding note is 8va'd.
     */
    public boolean get8vaIn() {
        Note last = prevNote();
        if (last == null) {
            return false;
        }
        return last.is8va();

    }

    /**
     * Conveniently determine whether the immediately preceding note is 8vb'd.
     */
    public boolean get8vbIn() {
        Note last = prevNote();
        if (last == null) {
            return false;
        }
        return last.is8vb();

    }

    /**
     * Set level display.
     * 
     * @param levelNo
     */
    public void setLevel(int levelNo) {
        // Truncated to a byte; getLevel reads it back unsigned.
        level = (byte) levelNo;
    }

    /**
     * Retrieve level display.
     * 
     * @return level
     */
    public int getLevel() {
        return level & 0xFF;
    }

    /**
     * Set note's drawing anchor. The argument's location is copied into the existing anchor.
     * 
     * @see #getDrawingAnchor
     */
    public void setDrawingAnchor(Point2D t_drawingAnchor) {
        // Copies the coordinates into the existing Point2D, so anything holding that object sees
        // the change.
        drawingAnchor.setLocation(t_drawingAnchor);
    }

    /**
     * Swaps in the caller's object; the previous anchor no longer receives updates from
     * setDrawingAnchor.
     */
    public void replaceDrawingAnchor(Point2D t_drawingAnchor) {
        drawingAnchor = t_drawingAnchor;
    }

    /**
     * Fetch drawing anchor used to position a note's visual representation.
     */
    public Point2D getDrawingAnchor() {
        return drawingAnchor;
    }

    /**
     * Has no effect; the number of tails follows from the duration.
     */
    public void setNumTails(int numTails) {
    }

    /**
     * Returns the number of tails implied by the core duration.
     */
    public int getNumTails() {
        // Derived from the duration index: QUARTER (2) gives 0, EIGHTH (3) gives 1 and SIXTEENTH
        // (4) gives 2.
        return Math.max(0, getNoteDur() - 2);
    }

    public void setStaffIndex(int staffIndex) {
        staffIndexField = staffIndex;

    }

    /**
     * Prefers the live index of the attached staff; the stored field is only used while the note
     * has no track or staff.
     */
    public int getStaffIndex() {
        if (getTrack() == null || getTrack().getStaff() == null) {
            return staffIndexField;
        } else {
            return getTrack().getStaff().getStaffIndex();
        }
    }

    public void setMeasureIndex(int measureIndex) {
        measureIndexField = measureIndex;
    }

    /**
     * Same fallback as getStaffIndex; when attached, the staff must also have a measure.
     */
    public int getMeasureIndex() {
        if (getTrack() == null || getTrack().getStaff() == null) {
            return measureIndexField;
        } else {
            return getTrack().getStaff().getMeasure().getMeasureIndex();
        }
    }

    public int getTuplet() {
        return tuplet & 0xFF;
    }

    /**
     * Set the tuplet value that tells rendering classes how to display the duration.
     */
    public void setTuplet(int t) {
        // The & 0xFF keeps the low eight bits, so only 0 to 255 survive unchanged.
        this.tuplet = (byte) (t & 0xFF);
    }

    public Track getTrack() {
        return track;
    }

    /**
     * null for a note without a track, which nextNote and prevNote do not check for.
     */
    public Score getScore() {
        if (getTrack() == null) {
            return null;
        }
        return getTrack().getScore();
    }

    public void setTrack(Track t) {
        track = t;
    }

    /**
     * Returns the live array; writes to it change this note's data.
     */
    public double[] getData() {
        return data;
    }

    public double[] getDataCopy() {
        double[] dataCopy = new double[getData().length];
        System.arraycopy(getData(), 0, dataCopy, 0, dataCopy.length);
        return dataCopy;
    }

    /**
     * Stores the caller's array itself, so later changes by the caller show up in this note.
     */
    public void setData(double[] data) {
        this.data = data;
    }

    public void setData(int i, double value) {
        data[i] = value;
    }

    public double getData(int i) {
        return data[i];
    }

    // hold time covering all notes tied to this one, scaled by each measure's time stretch
    double getTiedSpan() {
        Note runner = this;
        double pitch = runner.getPitchData();
        double cumulative = getDurationData();
        double dur = cumulative;
        double hold = getHoldData();
        // Stretch of the starting measure. Later notes' durations and holds are rescaled by their
        // own measure's stretch divided by this one. The note must be attached to a track with a
        // staff and measure.
        double stretch = runner.getTrack().getStaff().getMeasure().getTimeStretch();
        // Follows the tie chain forward through nextNote, across measures and into chords by
        // matching this pitch. It stops when a note is not tied, there is no next note, or the
        // next note lacks the pitch.
        while (runner != null && runner.getTiedOut()) {
            Note next = runner.nextNote();
            if (next != null) {
                runner = next.findChordNoteByPitch(pitch);
                if (loopGuard) {
                    runner = null;
                }
            } else {
                runner = null;
            }
            if (runner != null) {
                // For example, a next measure stretched 2.0 against a starting 1.0 doubles that
                // note's duration and hold.
                double stretchFactor = next.getTrack().getStaff().getMeasure().getTimeStretch() / stretch;
                dur = runner.getDurationData() * stretchFactor;
                hold = runner.getHoldData() * stretchFactor;
                cumulative += dur;
            }
            if (loopGuard) {
                break;
            }
        }
        // The sum covers every note's duration; removing the last one's duration and adding its
        // hold gives the sounding length. A 1.0 note tied to a 2.0 note with hold 1.6 gives 1.0 +
        // 1.6 = 2.6, and a tied note with no match gives its own hold.
        cumulative -= dur;
        return (double) (cumulative + hold);
    }

    /**
     * Derives playback values from data: articulation holds, octave shift, tied hold span and zero
     * duration for members, applied in that order so a tie overrides an articulation hold.
     */
    private void computePerformanceData() {
        // A fresh copy of data each call, so no adjustment builds up across repeated calls.
        performanceData = new double[data.length];
        System.arraycopy(data, 0, performanceData, 0, data.length);
        // Only the first mark counts, and only while the class-wide expression flag is on.
        // Staccato and accent-staccato halve the hold: a duration of 1.0 gives a hold of 0.5.
        if (performExpressionMarks() && (getMark() == Note.MARK_STACCATO || getMark() == Note.MARK_ACCENT_STACCATO)) {
            performanceData[3] = 0.5 * performanceData[0];
        }
        // Tenuto holds for 95% of the duration, so 1.0 gives 0.95.
        if (performExpressionMarks() && getMark() == Note.MARK_TENUTO) {
            performanceData[3] = 0.95 * performanceData[0];
        }
        // Octave lines shift the performed pitch by 12, one octave in MIDI numbers; the pitch
        // stored in data is unchanged.
        if (is8va()) {
            performanceData[1] += 12;
        } else if (is8vb()) {
            performanceData[1] -= 12;
        }
        // The first note of a tie chain gets the hold of the whole chain; later notes in the chain
        // keep their own values.
        if (!getTiedIn() && getTiedOut()) {
            double dur = getTiedSpan();
            performanceData[3] = dur;
        }
        // Members get duration 0, so a chord sent member by member advances time only by the
        // handle's duration.
        if (isInterval()) {
            performanceData[0] = 0.;
        }
    }

    /**
     * @return true if performExpressionMarks flag is set
     */
    static public boolean performExpressionMarks() {
        // Static flag shared by all notes; computePerformanceData reads it on every call.
        return expressionMarksEnabled;
    }

    /**
     * @param enabled
     *            whether performExpressionMarks flag should be set
     */
    static public void setPerformExpressionMarks(boolean enabled) {
        expressionMarksEnabled = enabled;
    }

    /**
     * Recomputes on every call and returns the internal array itself; a caller that changes it
     * alters this note's performance data until the next call.
     */
    public double[] getPerformanceData() {
        computePerformanceData();
        return performanceData;
    }

    public double[] getPerformanceDataCopy() {
        // A separate array of data's length, filled from freshly computed performance data.
        double[] performanceDataCopy = new double[getData().length];
        System.arraycopy(getPerformanceData(), 0, performanceDataCopy, 0, performanceDataCopy.length);
        return performanceDataCopy;
    }

    /**
     * Prints the derived performance data, then the measure, staff and track position and the
     * level when a track is attached; the track must then have a staff and measure.
     */
    void printDebugInfo() {
        double[] pd = getPerformanceData();
        if (isInterval()) {
            JMSL.out.print(strings[64]);
        }
        JMSL.out.print(strings[69]);
        JMSL.printDoubleArray(pd);
        if (getTrack() != null) {
            int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
            int staffIndex = getTrack().getStaff().getStaffIndex();
            int trackIndex = getTrack().getTrackIndex();
            JMSL.out.println(strings[68] + measureIndex + strings[70] + staffIndex + strings[67] + trackIndex);
            JMSL.out.println(strings[66] + getLevel());
            if (!loopGuard) {
                return;
            }
        }
        JMSL.out.println(strings[65]);
    }

    /**
     * The handle's performance data is computed first; then each member is sent to the instrument,
     * followed by the handle. A note tied from its predecessor with nonzero velocity goes through
     * instrument.update instead of instrument.play. The end time returned is the one from the
     * handle's call.
     */
    public double play(double atTime, Composable comp, Instrument instrument) {
        double endTime = -1.0;
        double[] data = getPerformanceData();
        double timeStretchFactor = comp.timeStretch();

        if (instrument != null) {
            for (java.util.Enumeration e = intervals.elements(); e.hasMoreElements();) {
                Note intv = (Note) e.nextElement();
                // Members are checked on their own, since a tie into one chord pitch does not mean
                // the others are tied.
                boolean monoSynthIsland = intv.getTiedIn() && intv.getVelData() != 0.0;
                if (monoSynthIsland) {
                    endTime = instrument.update(atTime, timeStretchFactor, intv.getPerformanceData());
                    if (loopGuard) {
                        endTime = instrument.play(atTime, timeStretchFactor, intv.getPerformanceData());
                    }
                } else {
                    endTime = instrument.play(atTime, timeStretchFactor, intv.getPerformanceData());
                }
                if (loopGuard) {
                    break;
                }
            }

            boolean monoSynthIsle = getTiedIn() && getVelData() != 0.0;
            if (monoSynthIsle) {
                endTime = instrument.update(atTime, timeStretchFactor, data);
            } else {
                endTime = instrument.play(atTime, timeStretchFactor, data);
            }
        } else {
            if (DBUG) {
                printDebugInfo();
                for (java.util.Enumeration e = intervals.elements(); e.hasMoreElements();) {
                    Note intv = (Note) e.nextElement();
                    intv.printDebugInfo();
                    if (loopGuard) {
                        break;
                    }
                }
            }
            // Without an instrument, the end time comes from the duration alone: atTime 10,
            // duration 1.5 and stretch 2 give 13.
            endTime = atTime + data[0] * timeStretchFactor;
        }

        return endTime;
    }

    @Override
    public String toString() {
        // Builds a multi-line description with labels from the strings table: chord size or member
        // status, location when attached, the raw data values, and then each notation setting.
        StringBuffer sb = new StringBuffer();
        sb.append(strings[17]);

        if (isChord()) {
            sb.append(strings[26] + getIntervals().size() + strings[16]);
        }
        if (!isChord() || loopGuard) {
            if (isInterval()) {
                sb.append(strings[23]);
                if (loopGuard)
                    sb.append(strings[14]);
            } else {
                sb.append(strings[14]);
            }
        }

        if (getTrack() != null) {
            int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
            int staffIndex = getTrack().getStaff().getStaffIndex();
            sb.append(strings[18] + measureIndex + strings[12] + staffIndex + "\n");
        }

        sb.append(strings[20]);
        for (int i = 0; i < data.length; i++) {
            sb.append((data[i]));
            if (i < data.length - 1) {
                sb.append(strings[7]);
            }
            if (loopGuard) {
                break;
            }
        }
        sb.append(strings[13]);
        sb.append(strings[11] + getNumDots() + strings[7]);
        sb.append(strings[8] + getNumTails() + strings[7]);
        sb.append(strings[19]);
        if (getNoteHeadType() == 0) {
            sb.append(strings[24]);
            if (loopGuard)
                sb.append(strings[9]);
        } else {
            sb.append(strings[9]);
        }
        if (getTuplet() != 0) {
            sb.append(strings[25] + getTuplet() + strings[7]);
        }
        sb.append(strings[5] + coreDurationNames[getNoteDur()] + strings[7]);
        sb.append(strings[28] + getLevel() + "\n");
        sb.append(strings[15] + getTiedOut() + "\n");
        sb.append(strings[10] + dynamicToString(getDynamic()) + "\n");
        sb.append(strings[6] + getSlurredOut() + "\n");
        sb.append(strings[22] + getCrescOut() + "\n");
        sb.append(strings[4] + getDecrescOut() + "\n");
        sb.append(strings[29] + is8va() + "\n");
        sb.append(strings[21] + is8vb() + "\n");
        sb.append(strings[27] + markToString(getMark()));
        return sb.toString();
    }

    /**
     * Grace notes are drawn first at the scaled size. A handle then draws its whole chord through
     * renderChord; any other note is drawn on its own.
     */
    public void render(Graphics g, double size) {
        for (int i = 0; i < getGraceNotes().size(); i++) {
            Note gn = (Note) getGraceNotes().elementAt(i);
            NoteRenderer.render(g, size * GRACE_NOTE_SIZE_SCALER, gn);
            if (loopGuard) {
                break;
            }
        }
        if (isChord()) {
            NoteRenderer.renderChord(g, size, this);
            if (!loopGuard) {
                return;
            }
        }
        NoteRenderer.render(g, size, this);
    }

    /**
     * Calculate the duration of a tuplet note.
     * 
     * @param tupletVal
     *            Tuplet value.
     * @param dur
     *            Duration before inflection, in double form.
     * @return dur scaled by 2 to the power of JMSLMath.highestPowerOfTwoLessThan(tupletVal), divided by tupletVal.
     */
    public static double tupletDur(int tupletVal, double dur) {
        // With hp = 1 and tupletVal 3, a quarter (1.0) becomes 2 * 1.0 / 3, about 0.667; with hp =
        // 2 and tupletVal 5 it becomes 4 * 1.0 / 5 = 0.8.
        double hp = JMSLMath.highestPowerOfTwoLessThan(tupletVal);
        double pow2 = Math.pow(2, hp);
        double newDur = pow2 * dur / tupletVal;
        return newDur;
    }

    /**
     * Makes the lowest pitch the chord's handle and orders the members by ascending pitch,
     * replacing the old handle in its track when the root changes.
     */
    public static void resortChord(Note varchor) {
        // root is the lowest pitch among the handle and its members.
        Note root = getRoot(varchor);
        // A member is resolved to its handle while loopGuard is false.
        Note handle = (varchor.getHandle() != null && !loopGuard) ? varchor.getHandle() : varchor;
        // The handle is already the lowest, so only the members are reordered.
        if (root.getPitchData() == handle.getPitchData()) {
            sortByPitch(root.getIntervals());
        } else {
            // Clears root's handle first, so root is no longer a member when it takes the old
            // handle through addInterval.
            root.setHandle(null);
            // addInterval copies root's dynamic, track, slur, beam and first mark onto the old
            // handle, and returns null if the old handle's pitch equals root's.
            root.addInterval(handle);
            handle.removeInterval(root);
            // Each remaining member moves to root with the same copying; the old handle's list is
            // cleared afterwards, so no note stays listed under both.
            for (java.util.Enumeration e = handle.getIntervals().elements(); e.hasMoreElements();) {
                root.addInterval((Note) (e.nextElement()));
                if (loopGuard) {
                    break;
                }
            }
            handle.clearIntervals();
            sortByPitch(root.getIntervals());
            Track track = root.getTrack();
            // The old handle's slot is found before it is removed, so root is inserted at the same
            // position.
            int index = track.getChildren().indexOf(handle);
            track.getChildren().removeElement(handle);
            track.insertNote(root, index);
        }

    }

    /**
     * Returns a new array of the note followed by its members, sorted by ascending pitch; the
     * chord's own links are not changed. A note with no members gives an array of one.
     */
    public static Note[] getSortedChord(Note varchor) {
        int size = 1;
        if (varchor.isChord()) {
            size += varchor.getIntervals().size();
        }
        Note[] chord = new Note[size];

        chord[0] = varchor;
        int i = 1;
        for (java.util.Enumeration intervals = varchor.getIntervals().elements(); intervals.hasMoreElements();) {
            chord[i++] = (Note) intervals.nextElement();
            if (loopGuard) {
                break;
            }
        }

        sortByPitch(chord);
        return chord;
    }

    /**
     * Bubble sort: dirty is set true at the start of each pass and false on any swap, and passes
     * repeat until one makes no swap. For pitches 64, 60, 67 the first pass swaps to 60, 64, 67
     * and the second pass ends the loop; equal pitches never swap.
     */
    static void sortByPitch(java.util.Vector chord) {
        int a = 0, b = 0;
        boolean dirty = false;

        do {
            dirty = true;
            for (int i = 0; i < chord.size() - 1; i++) {
                a = i;
                b = i + 1;
                Note noteA = (Note) chord.elementAt(a);
                Note noteB = (Note) chord.elementAt(b);
                if (noteA.getPitchData() > noteB.getPitchData()) {
                    dirty = false;
                    Note tempA = noteA;
                    chord.setElementAt((Note) chord.elementAt(b), a);
                    chord.setElementAt(tempA, b);
                }
                if (loopGuard) {
                    break;
                }
            }
            if (loopGuard) {
                return;
            }
        } while (dirty == false);
    }

    /**
     * Same bubble sort on an array.
     */
    static void sortByPitch(Note[] chord) {
        int a = 0, b = 0;
        boolean dirty = false;

        do {
            dirty = true;
            for (int i = 0; i < chord.length - 1; i++) {
                a = i;
                b = i + 1;
                Note noteA = chord[a];
                Note noteB = chord[b];
                if (noteA.getPitchData() > noteB.getPitchData()) {
                    dirty = false;
                    Note tempA = noteA;
                    chord[a] = chord[b];
                    chord[b] = tempA;
                }
                if (loopGuard) {
                    break;
                }
            }
            if (loopGuard) {
                return;
            }
        } while (dirty == false);
    }

    /**
     * Lowest pitch among the handle and its members, keeping the earlier note when pitches are
     * equal; a member argument is resolved to its handle first.
     */
    public static Note getRoot(Note varchor) {
        // get root of chord
        Note current = (varchor.getHandle() != null && !loopGuard) ? varchor.getHandle() : varchor;
        Note base = current;
        for (java.util.Enumeration chorded = base.getIntervals().elements(); chorded.hasMoreElements();) {
            current = (Note) chorded.nextElement();
            if (current.getPitchData() < base.getPitchData()) {
                base = current;
            }
            if (loopGuard) {
                break;
            }
        }
        return base;
    }

    /**
     * A single note returns itself; otherwise the highest pitch among the handle and its members,
     * keeping the earlier note when pitches are equal.
     */
    public static Note getHighest(Note varchor) {
        if (varchor.isMonoNote()) {
            return varchor;
        }
        // get highest note of chord
        Note current = (varchor.getHandle() != null && !loopGuard) ? varchor.getHandle() : varchor;
        Note base = current;
        for (java.util.Enumeration chorded = base.getIntervals().elements(); chorded.hasMoreElements();) {
            current = (Note) chorded.nextElement();
            if (current.getPitchData() > base.getPitchData()) {
                base = current;
            }
            if (loopGuard) {
                break;
            }
        }
        return (base);
    }

    /**
     * Gives the same result as getRoot, with an early return for single notes.
     */
    public static Note getLowest(Note varchor) {
        if (varchor.isMonoNote()) {
            return varchor;
        }
        // get lowest note of chord
        Note current = (varchor.getHandle() != null && !loopGuard) ? varchor.getHandle() : varchor;
        Note base = current;
        for (java.util.Enumeration chorded = base.getIntervals().elements(); chorded.hasMoreElements();) {
            current = (Note) chorded.nextElement();
            if (current.getPitchData() < base.getPitchData()) {
                base = current;
            }
            if (loopGuard) {
                break;
            }
        }
        return base;
    }

    /**
     * Includes the members.
     */
    public void writeXML(PrintWriter p) throws IOException {
        writeXML(p, true);
    }

    /**
     * Opens an element named by the note's role (member, grace note or plain note) and adds the
     * core data and every notation setting as attributes. Extra dimensions, members, grace notes
     * and user beans are then written before the closing tag, so they nest inside this element.
     * renderIntervals false leaves the members out.
     */
    public void writeXML(PrintWriter p, boolean renderIntervals) throws IOException {
        XMLString x = new XMLString();
        if (isInterval()) {
            x.startElement(strings[105], false);
        }
        if (!isInterval() || loopGuard) {
            if (isGraceNote()) {
                x.startElement(strings[88], false);
                if (loopGuard) {
                    x.startElement(strings[83], false);
                }
            } else {
                x.startElement(strings[83], false);
            }
        }

        x.addAttribute(strings[84], this.getNoteDur() + "");
        x.addAttribute(strings[87], this.getTuplet() + "");
        x.addAttribute(strings[76], this.getNumDots() + "");
        x.addAttribute(strings[90], this.getAcc() + "");
        x.addAttribute(strings[89], this.getDurationData() + "");
        x.addAttribute(strings[78], this.getPitchData() + "");
        x.addAttribute(strings[77], this.getVelData() + "");
        x.addAttribute(strings[106], this.getHoldData() + "");
        x.addAttribute(strings[98], this.getBeamedOut() + "");
        x.addAttribute(strings[113], this.getGlissOut() + "");
        x.addAttribute(strings[81], this.getTiedOut() + "");
        x.addAttribute(strings[92], this.getAccPref() + "");
        x.addAttribute(strings[102], this.getAltEnharmonicSpelling() + "");
        x.addAttribute(strings[94], this.getDynamic() + "");
        x.addAttribute(strings[110], this.getSlurredOut() + "");
        x.addAttribute(strings[95], this.isGraceNote() + "");

        // The hairpin and the octave line are each written as one attribute chosen from three
        // labels.
        String crescOut = strings[80];
        if (this.getCrescOut()) {
            crescOut = strings[111];
        } else if (this.getDecrescOut()) {
            crescOut = strings[107];
        }
        x.addAttribute(strings[74], crescOut + "");

        String mode8 = strings[80];
        if (this.is8va()) {
            mode8 = strings[96];
        } else if (this.is8vb()) {
            mode8 = strings[91];
        }
        x.addAttribute(strings[82], mode8 + "");

        // With no marks the single value 0 is written; otherwise every mark code is written in
        // stored order.
        if (this.getMark() == 0) {
            x.addAttribute(strings[85], getMark() + "");
        }
        if (this.getMark() != 0 || loopGuard) {
            StringBuffer mo = new StringBuffer();
            for (int i = 0; i < getMarks().size(); i++) {
                int m = ((Integer) getMarks().elementAt(i)).intValue();
                mo.append(m + "");
                if (i < getMarks().size() - 1) {
                    mo.append("");
                }
                if (loopGuard) {
                    break;
                }
            }
            x.addAttribute(strings[85], mo.toString());
        }

        x.addAttribute(strings[71], this.getTextOffsetX() + "");
        x.addAttribute(strings[114], this.getTextOffsetY() + "");
        x.addAttribute(strings[109], this.getNoteHeadType() + "");
        x.addAttribute(strings[97], this.isVisible() + "");
        x.addAttribute(strings[93], this.isNoteheadVisible() + "");
        x.addAttribute(strings[73], this.isStemVisible() + "");
        x.addAttribute(strings[112], this.getStemInfoOverride() + "");
        x.addAttribute(strings[103], this.getStemInfo() + "");

        // The colour is written as three separate channel attributes, and only when one is set.
        if (noteheadColor != null) {
            x.addAttribute(strings[86], noteheadColor.getRed() + "");
            x.addAttribute(strings[101], noteheadColor.getGreen() + "");
            x.addAttribute(strings[108], noteheadColor.getBlue() + "");
        }

        // A null text is written as an empty attribute; any other text has its quotes encoded
        // first.
        String noteText = "";
        if (this.getText() != null)
            noteText = XMLString.encodeQuotes(this.getText());
        x.addAttribute(strings[100], noteText);

        x.endElement(null, true);
        p.println(x);

        // Indexes 0 to 3 are already attributes; each index from 4 to dimension() - 1 becomes its
        // own element with the index, the value and the name space's name. data must be at least
        // dimension() long.
        if (dimensionNameSpace != null && dimensionNameSpace.dimension() > 4) {
            for (int i = 4; i < dimensionNameSpace.dimension(); i++) {
                XMLString dim = new XMLString();
                dim.startElement(strings[79], false);
                dim.addAttribute(strings[104], i + "");
                dim.addAttribute(strings[75], getDoubleArray()[i] + "");
                dim.addAttribute(strings[99], dimensionNameSpace.getDimensionName(i));
                dim.endElement(null, false);
                p.println(dim);
                if (loopGuard) {
                    break;
                }
            }
        }

        // now do the intervals, if any
        if (isChord() && renderIntervals) {
            // Each member writes itself through the same method.
            for (java.util.Enumeration e = intervals.elements(); e.hasMoreElements();) {
                Note n = (Note) e.nextElement();
                n.writeXML(p);
                if (loopGuard) {
                    break;
                }
            }
        }

        // do grace notes, if any
        if (this.getGraceNotes().size() > 0) {
            // Grace notes follow the members, each written through the same method.
            for (java.util.Enumeration e = graceNotes.elements(); e.hasMoreElements();) {
                Note n = (Note) e.nextElement();
                n.writeXML(p);
                if (loopGuard) {
                    break;
                }
            }
        }

        // Each bean is saved through SimpleXMLSaver.
        if (userBeans != null) {
            for (java.util.Enumeration e = userBeans.elements(); e.hasMoreElements();) {
                Object bean = e.nextElement();
                SimpleXMLSaver saver = new SimpleXMLSaver(bean, strings[72]);
                saver.writeXML(p);
                if (loopGuard) {
                    break;
                }
            }
        }

        // A plain note closes its own element and returns; grace notes and members close with
        // their own element names.
        XMLString endtag = new XMLString();
        if (!isInterval() && !isGraceNote()) {
            endtag.endElement(strings[83], true);
            if (!loopGuard) {
                p.println(endtag);
                return;
            }
        }
        if (isGraceNote()) {
            endtag.endElement(strings[88], true);
            if (loopGuard) {
                endtag.endElement(strings[105], true);
            }
        } else {
            endtag.endElement(strings[105], true);
        }
        p.println(endtag);
    } // write XML

    /**
     * Set dimension name space. Can be set to null.
     */

    public void setDimensionNameSpace(DimensionNameSpace dimensionNameSpace) {
        // null makes addInterval skip the data reshaping and writeXML skip the extra-dimension
        // elements.
        this.dimensionNameSpace = dimensionNameSpace;

    }

    public DimensionNameSpace getDimensionNameSpace() {
        return dimensionNameSpace;
    }

    public double[] getDoubleArray() {
        return getData();
    }

    /**
     * Copies the values and resets performanceData to a zeroed array of the same length until
     * getPerformanceData recomputes it.
     */
    public void setDoubleArray(double[] da) {
        data = new double[da.length];
        performanceData = new double[da.length];
        System.arraycopy(da, 0, data, 0, data.length);
    }

    /**
     * True for the first child of a track whose measure begins a line. Returns false when the
     * note, track, staff or measure is missing; a member is judged by its handle's index.
     */
    public static boolean firstNoteOfLine(Note note) {
        if (note == null || note.getTrack() == null || note.getTrack().getStaff() == null || note.getTrack().getStaff().getMeasure() == null) {
            return false;
        }
        return note.getTrack().getStaff().getMeasure().isBeginningOfLine() && note.getNoteIndex() == 0;
    }

    /**
     * True for the last child of a track whose measure ends a line, with the same null checks as
     * firstNoteOfLine.
     */
    public static boolean lastNoteOfLine(Note note) {
        if (note == null || note.getTrack() == null || note.getTrack().getStaff() == null || note.getTrack().getStaff().getMeasure() == null) {
            return false;
        }
        boolean atEnd = note.getTrack().getStaff().getMeasure().isEndOfLine();
        atEnd = atEnd && (note.getNoteIndex() == note.getTrack().size() - 1);
        return atEnd;
    }

    public void setText(String s) {
        text = s;
    }

    public String getText() {
        return text;
    }

    public void setTextOffsetX(int x) {
        textOffsetX = x;
    }

    public int getTextOffsetX() {
        return textOffsetX;
    }

    public void setTextOffsetY(int y) {
        textOffsetY = y;
    }

    public int getTextOffsetY() {
        return textOffsetY;
    }

    /**
     * @invisible
     */
    static public void main(String[] argv) {
    }

    public java.util.Vector getUserBeans() {
        return userBeans;
    }

    /**
     * Duplicates are allowed; removeUserBean removes the first equal object.
     */
    public void addUserBean(Object bean) {
        userBeans.addElement(bean);
    }

    public void removeUserBean(Object bean) {
        userBeans.removeElement(bean);
    }

    /**
     * Get the X offset that accidental will have from notehead. Normally zero.
     */
    public int getAccidentalOffset() {
        return accidentalOffset;
    }

    /**
     * Set the X offset that accidental will have from notehead. Normally zero.
     */
    public void setAccidentalOffset(int xOffset) {
        accidentalOffset = xOffset;
    }

    public java.awt.Color getNoteheadColor() {
        return noteheadColor;
    }

    public void setNoteheadColor(java.awt.Color c) {
        noteheadColor = c;
    }

    /**
     * An array of two or more chars is returned unchanged; a one-char array has its single char
     * XOR-ed with 7 first.
     */
    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        int length;
        do {
            length = ca.length;
            if (length >= 2) {
                return ca;
            }
        } while (length == 0);
        ca[0] ^= 7;
        return ca;
    }

    /**
     * Rewrites the array in place, XOR-ing each character with one of five keys picked by its
     * index modulo 5, and returns the interned String.
     */
    private static String decodeChars(char[] ca) {
        boolean firstTime = true;
        for (int i = 0, caSize = ca.length; i < caSize || firstTime;) {
            firstTime = false;
            char c = ca[i];

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x7F;
                    break;
                case 1:
                    key = 0x14;
                    break;
                case 2:
                    key = 0x03;
                    break;
                case 3:
                    key = 0x7E;
                    break;
                default:
                    key = 0x07;
                    break;
            }

            ca[i++] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

    public static final String copyright = decodeChars(prepareChars(""));

    /**
     * Lookup table of messages, labels and XML names that the methods above read by index; it is
     * filled once during class initialisation.
     */
    private static String[] strings = new String[] {

            /* 0 */decodeChars(prepareChars("")),

            /* 1 */decodeChars(prepareChars("")),

            /* 2 */decodeChars(prepareChars("")),

            /* 3 */decodeChars(prepareChars("")),

            /* 4 */decodeChars(prepareChars("")),

            /* 5 */decodeChars(prepareChars("")),

            /* 6 */decodeChars(prepareChars("")),

            /* 7 */decodeChars(prepareChars("")),

            /* 8 */decodeChars(prepareChars("")),

            /* 9 */decodeChars(prepareChars("")),

            /* 10 */decodeChars(prepareChars("")),

            /* 11 */decodeChars(prepareChars("")),

            /* 12 */decodeChars(prepareChars("")),

            /* 13 */decodeChars(prepareChars("")),

            /* 14 */decodeChars(prepareChars("")),

            /* 15 */decodeChars(prepareChars("")),

            /* 16 */decodeChars(prepareChars("")),

            /* 17 */decodeChars(prepareChars("")),

            /* 18 */decodeChars(prepareChars("")),

            /* 19 */decodeChars(prepareChars("")),

            /* 20 */decodeChars(prepareChars("")),

            /* 21 */decodeChars(prepareChars("")),

            /* 22 */decodeChars(prepareChars("")),

            /* 23 */decodeChars(prepareChars("")),

            /* 24 */decodeChars(prepareChars("")),

            /* 25 */decodeChars(prepareChars("")),

            /* 26 */decodeChars(prepareChars("")),

            /* 27 */decodeChars(prepareChars("")),

            /* 28 */decodeChars(prepareChars("")),

            /* 29 */decodeChars(prepareChars("")),

            /* 30 */decodeChars(prepareChars("")),

            /* 31 */decodeChars(prepareChars("")),

            /* 32 */decodeChars(prepareChars("")),

            /* 33 */decodeChars(prepareChars("")),

            /* 34 */decodeChars(prepareChars("")),

            /* 35 */decodeChars(prepareChars("")),

            /* 36 */decodeChars(prepareChars("")),

            /* 37 */decodeChars(prepareChars("")),

            /* 38 */decodeChars(prepareChars("")),

            /* 39 */decodeChars(prepareChars("")),

            /* 40 */decodeChars(prepareChars("")),

            /* 41 */decodeChars(prepareChars("")),

            /* 42 */decodeChars(prepareChars("")),

            /* 43 */decodeChars(prepareChars("")),

            /* 44 */decodeChars(prepareChars("")),

            /* 45 */decodeChars(prepareChars("")),

            /* 46 */decodeChars(prepareChars("")),

            /* 47 */decodeChars(prepareChars("")),

            /* 48 */decodeChars(prepareChars("")),

            /* 49 */decodeChars(prepareChars("")),

            /* 50 */decodeChars(prepareChars("")),

            /* 51 */decodeChars(prepareChars("")),

            /* 52 */decodeChars(prepareChars("")),

            /* 53 */decodeChars(prepareChars("")),

            /* 54 */decodeChars(prepareChars("")),

            /* 55 */decodeChars(prepareChars("")),

            /* 56 */decodeChars(prepareChars("")),

            /* 57 */decodeChars(prepareChars("")),

            /* 58 */decodeChars(prepareChars("")),

            /* 59 */decodeChars(prepareChars("")),

            /* 60 */decodeChars(prepareChars("")),

            /* 61 */decodeChars(prepareChars("")),

            /* 62 */decodeChars(prepareChars("")),

            /* 63 */decodeChars(prepareChars("")),

            /* 64 */decodeChars(prepareChars("")),

            /* 65 */decodeChars(prepareChars("")),

            /* 66 */decodeChars(prepareChars("")),

            /* 67 */decodeChars(prepareChars("")),

            /* 68 */decodeChars(prepareChars("")),

            /* 69 */decodeChars(prepareChars("")),

            /* 70 */decodeChars(prepareChars("")),

            /* 71 */decodeChars(prepareChars("")),

            /* 72 */decodeChars(prepareChars("")),

            /* 73 */decodeChars(prepareChars("")),

            /* 74 */decodeChars(prepareChars("")),

            /* 75 */decodeChars(prepareChars("")),

            /* 76 */decodeChars(prepareChars("")),

            /* 77 */decodeChars(prepareChars("")),

            /* 78 */decodeChars(prepareChars("")),

            /* 79 */decodeChars(prepareChars("")),

            /* 80 */decodeChars(prepareChars("")),

            /* 81 */decodeChars(prepareChars("")),

            /* 82 */decodeChars(prepareChars("")),

            /* 83 */decodeChars(prepareChars("")),

            /* 84 */decodeChars(prepareChars("")),

            /* 85 */decodeChars(prepareChars("")),

            /* 86 */decodeChars(prepareChars("")),

            /* 87 */decodeChars(prepareChars("")),

            /* 88 */decodeChars(prepareChars("")),

            /* 89 */decodeChars(prepareChars("")),

            /* 90 */decodeChars(prepareChars("")),

            /* 91 */decodeChars(prepareChars("")),

            /* 92 */decodeChars(prepareChars("")),

            /* 93 */decodeChars(prepareChars("")),

            /* 94 */decodeChars(prepareChars("")),

            /* 95 */decodeChars(prepareChars("")),

            /* 96 */decodeChars(prepareChars("")),

            /* 97 */decodeChars(prepareChars("")),

            /* 98 */decodeChars(prepareChars("")),

            /* 99 */decodeChars(prepareChars("")),

            /* 100 */decodeChars(prepareChars("")),

            /* 101 */decodeChars(prepareChars("")),

            /* 102 */decodeChars(prepareChars("")),

            /* 103 */decodeChars(prepareChars("")),

            /* 104 */decodeChars(prepareChars("")),

            /* 105 */decodeChars(prepareChars("")),

            /* 106 */decodeChars(prepareChars("")),

            /* 107 */decodeChars(prepareChars("")),

            /* 108 */decodeChars(prepareChars("")),

            /* 109 */decodeChars(prepareChars("")),

            /* 110 */decodeChars(prepareChars("")),

            /* 111 */decodeChars(prepareChars("")),

            /* 112 */decodeChars(prepareChars("")),

            /* 113 */decodeChars(prepareChars("")),

            /* 114 */decodeChars(prepareChars("")),

            /* 115 */decodeChars(prepareChars("")),

            /* 116 */decodeChars(prepareChars("")),

            /* 117 */decodeChars(prepareChars("")) };

    /**
     * Flag consulted by many methods that alters their control flow; normally false.
     * 
     * @invisible
     */
    static public boolean loopGuard = false;

}
