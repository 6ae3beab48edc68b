/*
 * Models one note, rest or chord member of a score track as a double array (duration, pitch,
 * velocity, hold, then any extra namespace dimensions), with notation state packed into bit-flag
 * bytes. A chord is a root note holding a Vector of interval notes, each pointing back to it
 * through handle; only the root is a child of its Track, so index, neighbour and beam operations
 * go through the root. Ties, slurs, hairpins and octave lines are stored as "out" flags on the
 * earlier note and read back as "in" state through prevNote and nextNote, which cross measure
 * boundaries. getPerformanceData rebuilds the performed values from data on every call, and play
 * sends the intervals before the root to an Instrument. writeXML writes the root's attributes,
 * extra dimensions, intervals and user beans, in that order.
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
import java.awt.Point;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Note within a Score.
 */

public class Note implements InstrumentPlayable, Cloneable, XMLWritable,
        DimensionNameSpaceEditable {
    /**
     * Arbitrary objects attached to this note; writeXML saves each through SimpleXMLSaver, and
     * cloneNote gives the copy a fresh Vector so adding a bean to one note does not add it to the
     * other.
     */
    private Vector userBeans = new Vector();
    /**
     * Sets the length addInterval gives an interval's data array and which dimensions past index 3
     * writeXML emits; both constructors start with the default namespace.
     */
    private DimensionNameSpace dimensionNameSpace;
    // the core playable data is kept here.
    private double[] data;
    /**
     * Derived values sent to an instrument; overwritten from data by updatePerformanceData on
     * every getPerformanceData call, so edits made directly to this array do not last.
     */
    private double[] performanceData;
    private Track track;
    /**
     * Other notes of a chord when this note is its root; these notes are not children of the Track
     * and are reached only through this Vector.
     */
    private Vector intervals;
    /**
     * Set on an interval to its chord root; null on a root or a single note, which is what
     * isInterval tests.
     */
    private Note handle = null;
    /**
     * Pixel position for rendering; setDrawingAnchor mutates this Point in place, so every holder
     * of the same reference sees the change.
     */
    private Point drawingAnchor;
    public static boolean DBUG = false;
    /**
     * Packed flags, read and written only through the accessors below: accFlags holds accidental
     * (bits 0-3), preference (4), hidden (5), alternate spelling (6); selectStemFlags holds
     * overflow (0), selected (1), stem (2-3); durationHeadFlags holds duration code (0-3) and head
     * type (4-7); rhythmFlags holds dots (0-1), tie (2), dynamic (3-6), beam (7); spanFlags holds
     * hairpin (0-1), octave shift (2-3), slur (4), hidden (5). mark, tuplet and level use whole
     * bytes.
     */
    private byte accFlags, selectStemFlags, durationHeadFlags, rhythmFlags, spanFlags, mark, tuplet, level;
    public static final int
            // mark values
            MARK_NONE = 0, MARK_ACCENT = 1, MARK_STACCATO = 2,
            MARK_TENUTO = 3, MARK_WEDGE = 4, MARK_ACCENT_STACCATO = 5,
            MARK_ACCENT_TENUTO = 6, MARK_WEDGE_STACCATO = 7, MARK_FERMATA = 8,
            MARK_HARMONIC = 9, MARK_TRILL = 10, MARK_TRILL_FLAT = 11,
            MARK_TRILL_SHARP = 12, MARK_TRILL_NATURAL = 13,
            MARK_MORDANT = 14, MARK_INVERTED_MORDANT = 15,

            // stem values
            STEM_NONE = 0, STEM_UP = 1, STEM_DOWN = 2,

            // acc values
            ACC_FORCE_REDECLARATION = -1,
            ACC_NONE = 0, ACC_SHARP = 1, ACC_FLAT = 2, ACC_NATURAL = 3,
            ACC_DOUBLE_FLAT = 4, ACC_DOUBLE_SHARP = 5, ACC_QUARTERTONE_FLAT = 6,
            ACC_THREEQUARTERTONE_FLAT = 7, ACC_QUARTERTONE_SHARP = 8,
            ACC_THREEQUARTERTONE_SHARP = 9,
            // acc pref values
            ACC_PREFER_SHARP = 0, ACC_PREFER_FLAT = 1,
            ACC_NO_PREFERENCE = 2,
            // duration values
            WHOLE = 0, HALF = 1, QUARTER = 2, EIGHTH = 3,
            SIXTEENTH = 4, THIRTYSECOND = 5, SIXTYFOURTH = 6,
            ONEHUNDREDTWENTYEIGHTH = 7, TWOHUNDREDFIFTYSIXTH = 8;
    /**
     * Indexed by the duration codes WHOLE..TWOHUNDREDFIFTYSIXTH, in units where a quarter note is
     * 1.0; each step halves the previous value, so EIGHTH (3) maps to .5.
     */
    public static final double[] coreDurations =
            {4.0, 2.0, 1.0, .5, .25, .125, .0625, .03125, .015625};
    /**
     * Indexed by the same duration codes as coreDurations; toString looks the name up with
     * getNoteDur.
     */
    public static final String[] coreDurationNames =
            {"", "", "", "", "",
                    xorString(xorChars("")), xorString(xorChars("")),
                    xorString(xorChars("")), xorString(xorChars(""))};
    // note head type values
    public static final int
            NOTEHEAD_BLACK = 0,
            NOTEHEAD_WHITE = 1,
            NOTEHEAD_X = 2,
            NOTEHEAD_X_OVAL = 3,
            NOTEHEAD_X_DIAMOND = 4,
            NOTEHEAD_WHITE_DIAMOND = 5,
            NOTEHEAD_BLACK_DIAMOND = 6,
            NOTEHEAD_WHITE_TRIANGLE = 7,
            NOTEHEAD_BLACK_TRIANGLE = 8,
            NOTEHEAD_WHITE_INVERTEDTRIANGLE = 9,
            NOTEHEAD_BLACK_INVERTEDTRIANGLE = 10,
            NOTEHEAD_BREVE = 11,
            NOTEHEAD_SLASH = 12,
            NOTEHEAD_RESERVED_1 = 13,
            NOTEHEAD_RESERVED_2 = 14;
    /**
     * Fifteen names indexed by the NOTEHEAD_ constants 0 through 14.
     */
    public static final String[] noteheadNames =
            {xorString(xorChars("")), xorString(xorChars("")), "", xorString(xorChars("")), xorString(xorChars("")),
                    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                    xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};
    /**
     * These nine values fit the four dynamic bits of rhythmFlags; setDynamic clips anything
     * outside 0..8 to the nearest end.
     */
    public static final int DYNAMIC_NONE = 0, DYNAMIC_PPP = 1, DYNAMIC_PP = 2, DYNAMIC_P = 3, DYNAMIC_MP = 4,
            DYNAMIC_MF = 5, DYNAMIC_F = 6, DYNAMIC_FF = 7, DYNAMIC_FFF = 8;
    private String text;
    private int textOffsetX, textOffsetY, accidentalOffset;
    /**
     * Static, so it applies to every Note at once; when false, staccato and tenuto marks leave the
     * hold value unchanged in performance data.
     */
    private static boolean performExpressionMarks = true;
    private Color noteheadColor;
    /**
     * Fallback used by getStaffIndex only while the note has no track or the track has no staff.
     */
    private int staffIndex;
    /**
     * Fallback used by getMeasureIndex only while the note has no track or the track has no staff.
     */
    private int measureIndex;

    /**
     * build a Note
     *
     * @param d duration
     * @param p pitch
     */
    public Note(Track track, double d, double p, double v, double h) {
        // The four slots filled below are read back as duration, pitch, velocity and hold by the
        // getters at indexes 0 to 3.
        setDimensionNameSpace(DefaultDimensionNameSpace.instance());
        this.track = track;
        data = new double[4];
        // Starts as zeros of the same length; getPerformanceData fills it from data before use.
        performanceData = new double[data.length];
        data[0] = d;
        data[1] = p;
        data[2] = v;
        data[3] = h;
        drawingAnchor = new Point();
        intervals = new Vector();
    }

    /**
     * Create an unfilled note object of a given duration.
     * 0 -- 'whole note'
     * 1 -- 'half note'
     * 2 -- 'quarter note'
     * 3 -- 'eighth note'
     * 4 -- 'sixteenth note'
     * 5 -- 'thirty-second note'
     * 6 -- 'sixty-fourth note'
     * 7 -- 'one hundred twenty-eighth note'
     * 8 -- 'two hundred fifty-sixth note'
     * <p>
     * 0 -- no tuplet
     * 3 -- 'triplet'
     * 5 -- 'quintuplet'
     * 6 -- 'sextuplet'
     * 7 -- septuplet
     * <p>
     * dots
     * 0
     * 1
     * 2
     */

    public Note(int dur, int t, int dots, int acc) {
        // Builds a note from notation codes instead of raw values, then derives the raw duration
        // from them; the duration code must be 0..8 or coreDurations[dur] below throws.
        setDimensionNameSpace(DefaultDimensionNameSpace.instance());
        setNoteDur(dur);
        // WHOLE (0) and HALF (1) get a white head; every shorter code gets a black one.
        if (dur <= Note.HALF) {
            setNoteHeadType(NOTEHEAD_WHITE); // assume this by default
            if (loopFlag) {
                setNoteHeadType(NOTEHEAD_BLACK);
            }
        } else {
            setNoteHeadType(NOTEHEAD_BLACK);
        }
        setNumDots(dots);
        setAcc(acc);
        setTuplet(t);

        // Base duration from the table, scaled by tupletDur when a tuplet count is given; the
        // tuplet scaling happens before dots are applied.
        double dp = coreDurations[dur];
        if (t != 0) {
            dp = tupletDur(t, dp);
        }
        // Dots lengthen the scaled value: a quarter (1.0) becomes 1.5 with one dot and 1.0 + .5 +
        // .25 = 1.75 with two; any other dot count leaves it unchanged.
        switch (dots) {
            case 1:
                dp *= 1.5;
                if (loopFlag) {
                    dp += dp * .5 + dp * .25;
                }
                break;
            case 2:
                dp += dp * .5 + dp * .25;
                break;
            default:
        }
        dp = NoteFactory.truncPrecision(dp);
        data = new double[4];
        performanceData = new double[data.length];
        data[0] = dp;
        // Defaults: pitch 60, velocity .2 and hold 80% of the duration, e.g. a dotted quarter of
        // 1.5 gets hold 1.2.
        data[1] = 60.0;
        data[2] = .2;
        data[3] = .8 * dp;
        drawingAnchor = new Point();
        intervals = new Vector();
    }

    /**
     * Makes an independent copy of one note: the clone gets its own empty interval and bean
     * Vectors, then copyProperties gives it new data, performance and anchor arrays. Intervals are
     * not copied, so cloning a chord root yields a single note, while the handle field is carried
     * over by clone() unchanged. Returns null only if clone() throws.
     */
    static public Note cloneNote(Note n) {
        Note newNote = null;
        try {
            // Object.clone copies fields shallowly, so without the replacements that follow the
            // copy would share the intervals Vector, bean Vector, data array and drawing anchor
            // with the original.
            newNote = (Note) n.clone();
            newNote.setIntervals(new Vector());
            newNote.setUserBeans(new Vector());
            Note.copyProperties(n, newNote);
        } catch (CloneNotSupportedException e) {
            System.err.println(stringTable[102] + e);
        }
        return newNote;
    }

    private void setUserBeans(Vector v) {
        userBeans = v;
    }

    /**
     * Copies note state from one note onto another, allocating fresh arrays and a fresh Point so
     * the two notes share no mutable arrays; the track, namespace and bean objects are shared by
     * reference. Accidental, mark, tie, text and level are not set here, so a caller that needs
     * them must copy them separately (cloneNote gets them through clone()).
     */
    static public void copyProperties(Note from, Note to) {
        double[] newData = new double[from.getData().length];
        // Performance data is seeded from the source's data, not its performanceData, which
        // getPerformanceData rebuilds from data anyway.
        double[] newPerformanceData = new double[from.getData().length];
        System.arraycopy(from.getData(), 0, newData, 0, from.getData().length);
        System.arraycopy(from.getData(), 0, newPerformanceData, 0, from.getData().length);
        to.setData(newData);
        to.performanceData = newPerformanceData;
        to.setNumDots(from.getNumDots());
        to.replaceDrawingAnchor(new Point(from.getDrawingAnchor()));
        to.setTrack(from.getTrack());
        to.setTuplet(from.getTuplet());
        to.setDimensionNameSpace(from.getDimensionNameSpace());
        to.setDynamic(from.getDynamic());
        to.setSlurredOut(from.getSlurredOut());
        to.setBeamedOut(from.getBeamedOut());
        to.setNoteDur(from.getNoteDur());
        to.setAccPref(from.getAccPref());
        // Cresc and decresc share the same two bits, so at most one can be on; the final branch
        // clears both bits.
        if (from.getCrescOut()) {
            to.setCrescOut(true);
        } else if (from.getDecrescOut()) {
            to.setDecrescOut(true);
        } else {
            to.setCrescOut(false);
        }
        // 8va and 8vb share two bits in the same way; set8va(false) clears either shift.
        if (from.is8va()) {
            to.set8va(true);
        } else if (from.is8vb()) {
            to.set8vb(true);
        } else {
            to.set8va(false);
        }
        to.setNoteHeadType(from.getNoteHeadType());
        // These NoteFactory calls come after the setters above so they read the copied duration
        // code, tuplet and dot count rather than the target's old ones.
        NoteFactory.calcAndSetNoteHeadStemTailInfo(to, to.getNoteDur());
        NoteFactory.calcAndSetDurationData(to, to.getNoteDur(), to.getTuplet(), to.getNumDots());
        // Beans are added by reference, so source and target hold the same bean objects in
        // separate Vectors.
        Enumeration e = from.getUserBeans().elements();
        while (e.hasMoreElements()) {
            to.addUserBean(e.nextElement());
        }
    }

    /**
     * Points the track of every interval of a chord root at the root's track; on an interval or
     * single note the interval list is empty and nothing changes.
     */
    public static void setIntervalsToTrackOfHandle(Note selectedNote) {
        if (selectedNote.isChord()) {
            Enumeration e = selectedNote.getIntervals().elements();
            while (e.hasMoreElements()) {
                Note n = (Note) e.nextElement();
                n.setTrack(selectedNote.getTrack());
                if (loopFlag) {
                    break;
                }
            }
        }
    }

    /**
     * @return isChord
     */
    public boolean isChord() {
        // A note is a chord root when it has at least one interval.
        return !intervals.isEmpty();
    }

    /**
     * @return isInterval
     */
    public boolean isInterval() {
        // A note is an interval exactly when a handle is set.
        return null != handle;
    }

    /**
     * @return isMonoNote
     */
    public boolean isMonoNote() {
        // True for a note that neither has intervals nor belongs to a chord.
        return !isChord() && !isInterval();
    }

    /**
     * add to a Chord via interval and cloning the existing prop
     *
     * @param p
     * @return Note the note added
     */
    public Note addInterval(double p) {
        // Copies this note's state into a new note, moves it to pitch p through NoteFactory, then
        // applies the same checks and linking as addInterval(Note), so the result is null when p
        // is already in the chord.
        Note newNote = Note.cloneNote(this);
        NoteFactory.setLevelPitch(newNote, p);
        return addInterval(newNote);
    }

    /**
     * adds a note as an interval to an existing root (handle) note in the
     * track.
     *
     * @param interval the additional note to be added to the chord
     * @return Note interval - the note added to the chord, or null if it was not added
     */
    public Note addInterval(Note interval) {
        // Rejects the add when this note, the new note or this note's own root is a rest (pitch
        // 0), printing a message and returning null.
        if (isRest() || interval.isRest() || (getHandle() != null && getHandle().isRest())) {
            System.err.println(stringTable[53]);
            return null;
        }
        // Resizes the interval's data to this note's namespace dimension so root and intervals
        // carry the same number of dimensions; with a null namespace the interval keeps its own
        // data.
        if (getDimensionNameSpace() != null) {
            double[] ifdata = interval.getData();
            double[] newData = new double[getDimensionNameSpace().dimension()];
            // A length mismatch here is only reported; the interval still gets an array of the
            // namespace length.
            if (newData.length != getData().length) {
                System.err.println(stringTable[51] + getDimensionNameSpace().dimension() + stringTable[20] + getData().length);
            }
            for (int i = 0; i < Math.min(ifdata.length, newData.length); i++) {
                newData[i] = ifdata[i];
                if (loopFlag) {
                    break;
                }
            }
            interval.setDimensionNameSpace(getDimensionNameSpace());
            // Dimensions past the core four come from the interval where it has them, otherwise
            // from the namespace default: with dimension 6 and a 4-long interval array, slots 4
            // and 5 get the defaults.
            for (int i = 4; i < newData.length; i++) {
                if (ifdata.length > i) {
                    newData[i] = ifdata[i];
                    if (loopFlag) {
                        newData[i] = getDimensionNameSpace().getDefault(i);
                    }
                } else {
                    newData[i] = getDimensionNameSpace().getDefault(i);
                }
                if (loopFlag) {
                    break;
                }
            }
            // The interval's performance array is rebuilt to match the new length so
            // getPerformanceDataCopy can copy data.length values from it.
            interval.setData(newData);
            double[] newPerformanceData = new double[newData.length];
            System.arraycopy(newData, 0, newPerformanceData, 0, newData.length);
            interval.performanceData = newPerformanceData;
        }

        // The new pitch is compared by exact double equality with each existing interval and with
        // the root; a match means the add is refused and null is returned.
        double newPitch = interval.getPitchData();
        boolean alreadyThere = false;
        Enumeration e = getIntervals().elements();
        while (e.hasMoreElements()) {
            Note n = (Note) e.nextElement();
            alreadyThere = (n.getPitchData() == newPitch);
            if ((alreadyThere && !loopFlag) || loopFlag) {
                break;
            }
        }
        alreadyThere |= newPitch == getPitchData();
        if (alreadyThere) {	    // don't add a note at same pitch as root
            if (DBUG) {
                System.err.println(stringTable[52] + newPitch);
                System.err.println(stringTable[50] + interval);
                System.err.print(stringTable[49] + getPitchData() + " ");
                e = getIntervals().elements();
                while (e.hasMoreElements()) {
                    Note n = (Note) e.nextElement();
                    double p = n.getPitchData();
                    System.err.print(p + " ");
                    if (loopFlag) {
                        break;
                    }
                }
                System.err.println("");
            }
            return null;
        }
        // Linking both ways: the root lists the interval and the interval's handle points at the
        // root, which makes isChord true for this note and isInterval true for the added one.
        intervals.addElement(interval);
        interval.setHandle(this);
        // give the interval the same props the handle has.
        interval.setDynamic(getDynamic());
        interval.setTrack(getTrack());
        interval.setSlurredOut(getSlurredOut());
        interval.setMark(getMark());
        interval.setBeamedOut(getBeamedOut());
        if (getCrescOut()) {
            interval.setCrescOut(true);
        } else if (getDecrescOut()) {
            interval.setDecrescOut(true);
        }
        if (is8va()) {
            interval.set8va(true);
        } else if (is8vb()) {
            interval.set8vb(true);
        }

        return interval;
    }

    /**
     * Removes by object identity; the removed note keeps its handle pointing at this note.
     */
    public void removeInterval(Note n) {
        intervals.removeElement(n);
    }

    /**
     * Empties the interval list without clearing each interval's handle.
     */
    public void clearIntervals() {
        intervals.removeAllElements();
    }

    /**
     * set the handle of an interval to the root note of a chord
     */
    public void setHandle(Note n) {
        handle = n;
    }

    /**
     * @return handle - the root of a chord scaffold
     */
    public Note getHandle() {
        return handle;
    }

    /**
     * the intervals of notes added together as a chord
     *
     * @return Vector of Score.Note
     */
    public Vector getIntervals() {
        return intervals;
    }

    /**
     * Used by cloneNote to swap in a fresh Vector so the clone does not share the original's chord
     * list.
     */
    private void setIntervals(Vector v) {
        intervals = v;
    }

    // get attributes ***************************

    /**
     * the note's index on its Track
     */
    public int getNoteIndex() {
        // Intervals are not children of the track, so their index is taken from their root; -1
        // comes back when the note (or its root) is not in the track.
        if (isInterval()) {
            return getTrack().getChildren().indexOf(getHandle());
        }
        return getTrack().getChildren().indexOf(this);
    }

    /**
     * next Note on the Track
     */
    public Note nextNote() {
        // Inside the track the result is the next child, which is a root or single note even when
        // this note is an interval.
        if (getNoteIndex() < getTrack().size() - 1) {
            return getTrack().getNote(getNoteIndex() + 1);
        }
        // At the end of this track, moves to the track with the same index on the same staff index
        // in the next measure and returns its first note.
        int trackIndex = getTrack().getTrackIndex();
        int staffIndex = getTrack().getStaff().getStaffIndex();
        int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
        // Returns null in the score's last measure or when the matching track there is empty.
        if (measureIndex == getScore().size() - 1) {
            return null;
        }
        Track nextTrack = getScore().getMeasure(measureIndex + 1).getStaff(
                staffIndex).getTrack(trackIndex);
        if (nextTrack.isEmpty()) {
            return null;
        }
        return nextTrack.getNote(0);
    }

    /**
     * previous Note on the Track
     */
    public Note prevNote() {
        // Mirror of nextNote: the previous child in this track, or the last note of the matching
        // track in the previous measure.
        if (getNoteIndex() > 0) {
            return getTrack().getNote(getNoteIndex() - 1);
        }
        int trackIndex = getTrack().getTrackIndex();
        int staffIndex = getTrack().getStaff().getStaffIndex();
        int measureIndex = getTrack().getStaff().getMeasure().getMeasureIndex();
        // Returns null in the first measure or when the matching track of the previous measure is
        // empty.
        if (measureIndex == 0) {
            return null;
        }
        Track nextTrack = getScore().getMeasure(measureIndex - 1).getStaff(
                staffIndex).getTrack(trackIndex);
        if (nextTrack.isEmpty()) {
            return null;
        }
        return nextTrack.getNote(nextTrack.size() - 1);
    }

    /**
     * If pitch is 0 the note is considered a rest. Does not take into account
     * velocity.
     */
    public boolean isRest() {
        // Exact comparison with 0, so a pitch of 0.0 marks a rest regardless of velocity or
        // duration.
        return getPitchData() == 0;
    }

    /**
     * A rest is not beamable
     */
    public boolean isBeamable() {
        return !isRest();
    }

    /**
     * duration, at index 0 of the data
     */
    public double getDurationData() {
        return data[0];
    }

    /**
     * pitch, at index 1 of the data
     */
    public double getPitchData() {
        return data[1];
    }

    /**
     * velocity, at index 2 of the data
     */
    public double getVelData() {
        return data[2];
    }

    public double getHoldData() {
        return data[3];
    }

    public void setDurationData(double d) {
        data[0] = d;
    }

    public void setPitchData(double d) {
        data[1] = d;
    }

    public void setVelData(double d) {
        data[2] = d;
    }

    public void setHoldData(double d) {
        data[3] = d;
    }

    /**
     * Slots are filled in order duration, second argument, third argument, hold; the second
     * argument lands in index 1, which getPitchData reads, and the third in index 2, which
     * getVelData reads.
     */
    public void setData(double d, double v, double p, double h) {
        data[0] = d;
        data[1] = v;
        data[2] = p;
        data[3] = h;
    }

    //---------------rendering/recalc props bits------------------------------------------
    /**
     * set the flag, selected, to true-> 1 or false->0
     */
    public void setSelected(boolean b) {
        int newSelected = 0;
        if (b) {
            newSelected = 1;
        }
        // Mask 0xfd clears only bit 1, leaving overflow and stem bits intact, before the new
        // selected bit is put in.
        selectStemFlags = (byte) ((selectStemFlags & 0x0fd) | (newSelected << 1));
    }

    /**
     * has this note been selected ? value = 0x2
     */
    public boolean getSelected() {
        return 1 == ((selectStemFlags >> 1) & 0x01);
    }

    /**
     * what is the stem property? values are STEM_NONE, STEM_UP, STEM_DOWN shifted
     * <<2 the bit value is 0xC
     */
    public int getStemInfo() {
        // Two bits give 0..3; STEM_NONE, STEM_UP and STEM_DOWN are 0, 1 and 2.
        return ((selectStemFlags >> 2) & 0x03);
    }

    /**
     * set the stem property of this note and its intervals: STEM_NONE, STEM_UP, STEM_DOWN
     */
    public void setStemInfo(int i) {
        // The value is shifted without masking, so it must be 0..3 or it spills into the upper
        // bits; the same value is pushed to every interval so a chord shares one stem direction.
        selectStemFlags = (byte) ((selectStemFlags & 0x0f3) | (i << 2));
        Enumeration e = intervals.elements();
        while (e.hasMoreElements()) {
            ((Note) e.nextElement()).setStemInfo(i);
        }
    }

    /**
     * set the overflow bit
     */
    public void setOverflow(boolean b) {
        int newOver = 0;
        if (b) {
            newOver = 1;
        }
        // Mask 0xfe keeps every bit but bit 0, which then holds the overflow state.
        selectStemFlags = (byte) ((selectStemFlags & 0x0fe) | newOver);
    }

    /**
     * get the value of the overflow bit
     */
    public boolean getOverflow() {
        return 1 == (selectStemFlags & 0x01);
    }

    //---------------------------durations------------------------------------------------
    public static double getNoteDurationAsPerformanceTime(int duration) {
        // Accepts codes 0 through 7 only; code 8 and any negative code throw even though
        // coreDurations has a ninth entry.
        if (duration < 0 || duration > Note.ONEHUNDREDTWENTYEIGHTH) {
            throw new NumberOutOfRangeException(
                    stringTable[104] + duration
                            + stringTable[103]);
        }
        return coreDurations[duration];
    }

    /**
     * what is the duration of the note as a number in units consistent with
     * performance time units
     */
    public double getNoteDurationAsPerformanceTime() {
        // No range check here: getNoteDur returns 0..15, and a stored code above 8 makes the array
        // lookup throw.
        return coreDurations[getNoteDur()];
    }

    /**
     * Exact double comparison against each table entry: .5 gives 3, while .75 matches nothing and
     * gives -1; if an entry appeared twice, the later index would win.
     */
    public static int getIndexOfCoreDuration(double dur) {
        int index = -1;
        for (int i = 0; i < coreDurations.length; i++) {
            if (coreDurations[i] == dur) {
                index = i;
            }
            if (loopFlag) {
                break;
            }
        }
        return index;
    }

    public int getNoteDur() {
        // Low nibble of durationHeadFlags, 0..15.
        return durationHeadFlags & 0x0f;
    }

    public int getCoreDuration() {
        return getNoteDur();
    }

    public void setNoteDur(int i) {
        // The code is ORed in unmasked, so it must be 0..15; larger values would overwrite the
        // head type bits.
        durationHeadFlags = (byte) ((durationHeadFlags & 0x0f0) | i);
    }

    public void setNoteHeadType(int h) {
        // Head type goes in the high nibble: NOTEHEAD_SLASH (12) becomes 0xC0, a negative byte,
        // and getNoteHeadType still reads 12 because it masks after shifting.
        durationHeadFlags = (byte) ((durationHeadFlags & 0x0f) | (h << 4));
    }

    public int getNoteHeadType() {
        return (durationHeadFlags >> 4) & 0x0f;
    }

    public int getAcc() {
        // Low nibble of accFlags, 0..15; the ACC_ values 0 to 9 fit.
        return accFlags & 0x0f;
    }

    public void setAcc(int b) {
        // ORed in unmasked, so the value must be 0..15 to leave the preference, hidden and
        // spelling bits alone.
        accFlags = (byte) ((accFlags & 0x0f0) | b);
    }

    public int getAccPref() {
        return (accFlags >> 4) & 0x01;
    }

    public void setAccPref(int b) {
        // Only the lowest bit is kept: ACC_PREFER_FLAT (1) is stored as 1, while ACC_NO_PREFERENCE
        // (2) becomes 2 & 1 = 0, the same as ACC_PREFER_SHARP.
        accFlags = (byte) ((accFlags & 0x0ef) | (b & 1) << 4);
    }

    public boolean getAccHidden() {
        return 1 == ((accFlags >> 5) & 0x01);
    }

    public void setAccHidden(boolean b) {
        int newHide = 0;
        if (b) {
            newHide = 1;
        }
        // Mask 0xdf clears bit 5 only, then sets it when the accidental is to be hidden.
        accFlags = (byte) ((accFlags & 0x0df) | newHide << 5);
    }

    public boolean getAltEnharmonicSpelling() {
        return 1 == ((accFlags >> 6) & 0x01);
    }

    public void setAltEnharmonicSpelling(boolean b) {
        int newAlt = 0;
        if (b) {
            newAlt = 1;
        }
        // Mask 0xbf clears bit 6 only, then sets it for the alternate spelling.
        accFlags = (byte) ((accFlags & 0x0bf) | newAlt << 6);
    }

    public static String accToString(int i) {
        // Maps the six common accidental codes to fixed table strings; any other code, including
        // the quarter-tone ones, falls through to the default built from stringTable[6] and the
        // number.
        String acc = stringTable[6] + i;
        switch (i) {
            case Note.ACC_SHARP:
                acc = stringTable[3];
                break;
            case Note.ACC_FLAT:
                acc = stringTable[0];
                break;
            case Note.ACC_NONE:
                acc = stringTable[1];
                break;
            case Note.ACC_NATURAL:
                acc = stringTable[4];
                break;
            case Note.ACC_DOUBLE_FLAT:
                acc = stringTable[5];
                break;
            case Note.ACC_DOUBLE_SHARP:
                acc = stringTable[2];
                break;
            default:

        }
        return acc;
    }

    public int getNumDots() {
        // Two bits, so 0..3 dots can be stored.
        return rhythmFlags & 0x03;
    }

    public void setNumDots(int i) {
        // ORed in unmasked; values above 3 would overwrite the tie and dynamic bits.
        rhythmFlags = (byte) ((rhythmFlags & 0x0fc) | i);
    }

    public boolean getBeamedOut() {
        // Tests bit 7; after promotion to int the mask still picks out that bit even though the
        // byte is negative when it is set.
        return 0 != (rhythmFlags & 0x080);
    }

    public int getDynamic() {
        // Shift then mask with 15 to read bits 3-6, dropping the sign-extended bits that come from
        // a set beam bit.
        return ((rhythmFlags >> 3) & 15);
    }

    public void setDynamic(int i) {
        // Clipped to 0..8 first so the value always fits the four dynamic bits; 12 would be stored
        // as 8.
        i = Limits.clipTo(i, 0, 8);
        // Mask 0x87 keeps the dots, tie and beam bits and clears only the dynamic bits.
        rhythmFlags = (byte) ((rhythmFlags & 0x87) | (i << 3));
    }

    public void setMark(int m) {
        // Stored as a byte, so values outside -128..127 wrap; the MARK_ constants are 0..15.
        mark = (byte) m;
    }

    public int getMark() {
        return mark;
    }

    static public String dynamicToString(int dyn) {
        String dynamic = "";

        switch (dyn) {
            case Note.DYNAMIC_FFF:
                dynamic = stringTable[100];
                break;
            case Note.DYNAMIC_FF:
                dynamic = stringTable[98];
                break;
            case Note.DYNAMIC_F:
                dynamic = "";
                break;
            case Note.DYNAMIC_MF:
                dynamic = stringTable[96];
                break;
            case Note.DYNAMIC_MP:
                dynamic = stringTable[99];
                break;
            case Note.DYNAMIC_P:
                dynamic = "";
                break;
            case Note.DYNAMIC_PP:
                dynamic = stringTable[97];
                break;
            case Note.DYNAMIC_PPP:
                dynamic = stringTable[101];
                break;
            case Note.DYNAMIC_NONE:
                dynamic = stringTable[95];
                break;
            default:
        }
        return dynamic;
    }

    /**
     * Maps each MARK_ constant to a fixed table string; any other value returns the initial value
     * of ms.
     */
    static public String markToString(int mark) {
        String ms = "";

        switch (mark) {
            case MARK_NONE:
                ms = stringTable[44];
                break;
            case MARK_ACCENT:
                ms = stringTable[37];
                break;
            case MARK_STACCATO:
                ms = stringTable[46];
                break;
            case MARK_TENUTO:
                ms = stringTable[36];
                break;
            case MARK_WEDGE:
                ms = stringTable[47];
                break;
            case MARK_ACCENT_STACCATO:
                ms = stringTable[45];
                break;
            case MARK_ACCENT_TENUTO:
                ms = stringTable[38];
                break;
            case MARK_WEDGE_STACCATO:
                ms = stringTable[48];
                break;
            case MARK_FERMATA:
                ms = stringTable[41];
                break;
            case MARK_HARMONIC:
                ms = stringTable[40];
                break;
            case MARK_TRILL:
                ms = stringTable[39];
                break;
            case MARK_TRILL_FLAT:
                ms = stringTable[35];
                break;
            case MARK_TRILL_SHARP:
                ms = stringTable[43];
                break;
            case MARK_TRILL_NATURAL:
                ms = stringTable[42];
                break;
            case MARK_MORDANT:
                ms = stringTable[34];
                break;
            case MARK_INVERTED_MORDANT:
                ms = stringTable[33];
                break;

            default:
                break;
        }
        return ms;
    }

    //methods to get and set-out valence info ---------------------------

    /**
     * when true, this Note will be Beamed to the next one
     *
     * @param b if the note is beamed out to the next one - if true, this is a
     *          start
     */
    public void setBeamedOut(boolean b) {
        // Beaming is chord-wide: a call on an interval is redirected to its root, which then sets
        // the same flag on itself and every interval.
        if (isInterval()) {
            getHandle().setBeamedOut(b);
            return;
        }
        this.setBeamedFlag(b);
        Enumeration e = intervals.elements();
        while (e.hasMoreElements()) {
            Note n = (Note) e.nextElement();
            n.setBeamedFlag(b);
        }
    }

    /**
     * Writes bit 7 only; mask 0x7f keeps dots, tie and dynamic.
     */
    private void setBeamedFlag(boolean b) {
        int newBeamed = 0;
        if (b) {
            newBeamed = 0x80;
        }
        rhythmFlags = (byte) ((rhythmFlags & 0x7f) | newBeamed);
    }

    /**
     * set whether the Note is tied to the next one
     *
     * @param b if true, this note IS tied out to the next one
     */
    public void setTiedOut(boolean b) {
        // Sets bit 2 only; ties are stored per note, so each pitch of a chord is tied separately
        // and getTiedIn matches them by pitch.
        int newTied = 0;
        if (b) {
            newTied = 1;
        }
        rhythmFlags = (byte) ((rhythmFlags & 0xfb) | (newTied << 2));
    }

    public boolean getTiedOut() {
        return 1 == ((rhythmFlags >> 2) & 1);
    }

    /**
     * set whether this Note is slurred to the next one
     */
    public void setSlurredOut(boolean b) {
        int newSlur = 0;
        if (b) {
            newSlur = 1;
        }
        // Bit 4 of spanFlags; mask 0xef leaves the other span bits unchanged.
        spanFlags = (byte) ((spanFlags & 0xef) | (newSlur << 4));
    }

    /**
     * is this note slurred out to the next one
     */
    public boolean getSlurredOut() {
        return 1 == ((spanFlags >> 4) & 1);
    }

    /**
     * set whether this Note is hidden or not
     */
    public void setVisible(boolean b) {
        // The stored bit means hidden, so the default zero byte makes a new note visible.
        int newHide = 1;
        if (b) {
            newHide = 0;
        }
        spanFlags = (byte) ((spanFlags & 0xdf) | (newHide << 5));
    }

    /**
     * is this note hidden or shown
     */
    public boolean isVisible() {
        return 0 == ((spanFlags >> 5) & 1);
    }

    /**
     * set this note to be cresc&-out to the next cresc&
     */
    public void setCrescOut(boolean b) {
        int cresc = 0;
        if (b) {
            cresc = 1;
        }
        // Hairpin bits 0-1 use 01 for cresc and 11 for decresc; false writes 00, so
        // setCrescOut(false) also clears a decresc.
        spanFlags = (byte) ((spanFlags & 0xfc) | (cresc));
    }

    /**
     * set this note to be decresc&-out to the next decresc&
     */
    public void setDecrescOut(boolean b) {
        int decresc = 0;
        if (b) {
            decresc = 3;
        }
        // Writes 11 into bits 0-1, or 00 for false, so this call also overrides or clears a cresc.
        spanFlags = (byte) ((spanFlags & 0xfc) | (decresc));
    }

    /**
     * is this note cresc&-out to the next cresc&
     */
    public boolean getCrescOut() {
        // Bit 0 set with bit 1 clear is the cresc pattern 01.
        return ((spanFlags & 1) == 1) && ((spanFlags & 2) == 0);
    }

    /**
     * is this note decresc&-out to the next decresc&
     */
    public boolean getDecrescOut() {
        // Both bits set is the decresc pattern 11.
        return ((spanFlags & 1) == 1) && ((spanFlags & 2) == 2);
    }

    /**
     * set this note to be 8va-out to the next 8va
     */
    public void set8vaOut(boolean b) {
        // Same flag as set8va; there is no separate out flag for the octave shift.
        set8va(b);
    }

    /**
     * set this note to be 8vb-out to the next 8vb
     */
    public void set8vbOut(boolean b) {
        set8vb(b);
    }

    /**
     * set this note to be 8va still active
     */
    public void set8va(boolean b) {
        int eightva = 0;
        if (b) {
            eightva = 0x01 << 2;
        }
        // Bits 2-3 take 01 for 8va; mask 0xf3 clears both shift bits first, so false removes an
        // 8vb as well.
        spanFlags = (byte) ((spanFlags & 0xf3) | (eightva));
    }

    /**
     * set this note to be 8vb still active
     */
    public void set8vb(boolean b) {
        int eightvb = 0;
        if (b) {
            eightvb = 0x03 << 2;
        }
        // Writes 11 into bits 2-3, replacing an 8va if one was set.
        spanFlags = (byte) ((spanFlags & 0xf3) | (eightvb));
    }

    /**
     * is the note 8va to the next one
     */
    public boolean get8vaOut() {
        return is8va();
    }

    /**
     * is the note 8vb to the next one
     */
    public boolean get8vbOut() {
        return is8vb();
    }

    /**
     * is this note 8va, on?
     */
    public boolean is8va() {
        // Reads bits 2-3 as a two-bit value: 1 means 8va, 3 means 8vb, 0 means no shift.
        return ((spanFlags >> 2) & 0x03) == 1;
    }

    /**
     * is this note 8vb, on?
     */
    public boolean is8vb() {
        return ((spanFlags >> 2) & 0x03) == 3;
    }

    /**
     * True on the first note of an 8va run: this note is shifted and the previous note is absent
     * or not shifted up.
     */
    public boolean startOf8va() {
        Note prev = prevNote();
        return is8va() && ((prev == null) || (!prev.is8va()));
    }

    /**
     * True on the last shifted note itself, unlike endOfCresc, which is true on the note after a
     * hairpin ends.
     */
    public boolean endOf8va() {
        Note next = nextNote();
        return is8va() && ((next == null) || (!next.is8va()));
    }

    public boolean startOf8vb() {
        Note prev = prevNote();
        return is8vb() && ((prev == null) || (!prev.is8vb()));
    }

    public boolean endOf8vb() {
        Note next = nextNote();
        return is8vb() && ((next == null) || (!next.is8vb()));
    }

    //methods to get VALENCE info from the appropriate previous note------------------
    Note findNoteWithPitch(double pitchData) {
        // Looks for the pitch on this note first, then in its intervals, by exact equality;
        // returns the matching note or null, so tie lookups can follow one voice of a chord.
        Note n = this;
        boolean found = pitchData == n.getPitchData();
        if (!found && isChord()) {
            Enumeration e = getIntervals().elements();
            while (e.hasMoreElements()) {
                n = (Note) e.nextElement();
                if (n.getPitchData() == pitchData) {
                    found = true;
                    break;
                }
                if (loopFlag) {
                    n = null;
                    break;
                }
            }
        }
        if (found) {
            return n;
        }
        return null;
    }

    /**
     * is this note's pitch tied in to one in the previous note? that is, is there
     * a tie to this pitch on this note?
     */
    public boolean getTiedIn() {
        // The track check comes first because prevNote needs a track; a note with no previous note
        // is not tied in.
        Note n = (getTrack() != null) ? prevNote() : null;
        if (n == null) {
            return false;
        }
        // A tie is matched by pitch: the previous note or one of its intervals at this exact pitch
        // must carry the tie-out flag.
        Note m = n.findNoteWithPitch(getPitchData());
        return ((m != null) && (m.getTiedOut()));
    }

    /**
     * does this note have a cresc& in from the previous note?
     */
    public boolean getCrescIn() {
        // True when the previous note has its cresc flag set.
        Note n = prevNote();
        if (n == null) {
            return false;
        }
        return n.getCrescOut();
    }

    /**
     * does this note have a decresc& in from the previous note?
     */
    public boolean getDecrescIn() {
        Note n = prevNote();
        if (n == null) {
            return false;
        }
        return n.getDecrescOut();
    }

    public boolean startOfCresc() {
        Note n = prevNote();
        boolean cresc = getCrescOut();
        // The start is the note whose own cresc flag begins a run, i.e. the previous note is
        // missing or not cresc.
        return cresc && ((n == null) || (!n.getCrescOut()));
    }

    public boolean endOfCresc() {
        Note n = prevNote();
        // True on the first note after a cresc run: this note has no cresc flag and the previous
        // one does.
        return (!getCrescOut()) && ((n != null) && n.getCrescOut());
    }

    public boolean startOfDecresc() {
        Note n = prevNote();
        boolean dcresc = getDecrescOut();
        // Same test as startOfCresc using the decresc pattern.
        return dcresc && ((n == null) || (!n.getDecrescOut()));
    }

    public boolean endOfDecresc() {
        Note n = prevNote();
        // True on the note right after a decresc run ends.
        return (!getDecrescOut()) && ((n != null) && n.getDecrescOut());
    }

    /**
     * is this note slurred in from the previous note?
     */
    public boolean getSlurredIn() {
        Note n = prevNote();
        if (n == null) {
            return false;
        }
        return n.getSlurredOut();
    }

    /**
     * is this note 8va in from the previous note?
     */
    public boolean get8vaIn() {
        Note n = prevNote();
        if (n == null) {
            return false;
        }
        return n.is8va();
    }

    /**
     * is this note 8vb in from the previous note?
     */
    public boolean get8vbIn() {
        Note n = prevNote();
        if (n == null) {
            return false;
        }
        return n.is8vb();
    }

    /**
     * a level, stored as an unsigned byte
     */
    public void setLevel(int i) {
        // Stored as a signed byte and read back unsigned: setLevel(200) stores -56 and getLevel
        // returns 200, while 300 wraps to 44.
        level = (byte) i;
    }

    public int getLevel() {
        return level & 0x0ff;
    }

    //---------------------------drawing calculation props-----------------------------------------
    /* the pixel anchor for rendering */
    public void setDrawingAnchor(Point p) {
        // Copies the coordinates into the existing Point; replaceDrawingAnchor swaps in another
        // Point object instead.
        drawingAnchor.setLocation(p);
    }

    public void replaceDrawingAnchor(Point p) {
        drawingAnchor = p;
    }

    public Point getDrawingAnchor() {
        return drawingAnchor;
    }

    // does nothing; the number of tails is calculated from the duration
    public void setNumTails(int m) {
    }

    /**
     * figure out the number of tails by calculating from the duration
     */
    public int getNumTails() {
        // Tails follow from the duration code: QUARTER (2) and longer give 0, EIGHTH (3) gives 1,
        // SIXTEENTH (4) gives 2.
        return Math.max(0, getNoteDur() - 2);
    }

    public void setStaffIndex(int i) {
        staffIndex = i;
    }

    public int getStaffIndex() {
        // The live staff index wins whenever the note's track has a staff; the stored field is
        // only a fallback.
        return (getTrack() != null && getTrack().getStaff() != null) ? getTrack().getStaff().getStaffIndex() : staffIndex;
    }

    public void setMeasureIndex(int i) {
        measureIndex = i;
    }

    public int getMeasureIndex() {
        // The live measure index wins whenever the track has a staff, which then must have a
        // measure; otherwise the stored field is returned.
        return (getTrack() != null && getTrack().getStaff() != null) ? getTrack().getStaff().getMeasure().getMeasureIndex() : measureIndex;
    }

    // helper core attributes
    public int getTuplet() {
        // Read as unsigned, 0..255; 0 means no tuplet.
        return tuplet & 0x0ff;
    }

    public void setTuplet(int i) {
        // Values above 255 wrap, so 259 is stored as 3.
        tuplet = (byte) (i & 0x0ff);
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Null for a note that is not on a track.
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

    public double[] getData() {
        // Returns the live array, so writes through it change the note; getDataCopy returns a
        // detached copy.
        return data;
    }

    public double[] getDataCopy() {
        double[] dataCopy = new double[getData().length];
        System.arraycopy(getData(), 0, dataCopy, 0, dataCopy.length);
        return dataCopy;
    }

    public void setData(double[] dat) {
        // Keeps the caller's array itself; later changes to that array change this note.
        data = dat;
    }

    public void setData(int i, double d) {
        data[i] = d;
    }

    public double getData(int i) {
        return data[i];
    }

    /**
     * Follows the tie chain forward through next notes at the same pitch and returns how long the
     * first note should sound: every tied duration except the last, plus the last note's hold.
     * Example: duration 1.0 tied to a note of duration .5 and hold .4 gives 1.5 - .5 + .4 = 1.4;
     * an untied note returns its own hold.
     */
    double getTiedDuration() {
        Note n = this;
        double pitch = n.getPitchData();
        double durationData = getDurationData();
        double actualNoteDurationData = durationData;
        double holdData = getHoldData();
        // The chain continues while the current note is tied out and the next note contains the
        // same pitch; a missing next note or pitch ends it.
        while (n != null && n.getTiedOut()) {
            Note next = n.nextNote();
            if (next != null) {
                n = next.findNoteWithPitch(pitch);
                if (loopFlag) {
                    n = null;
                }
            } else {
                n = null;
            }
            if (n != null) {
                actualNoteDurationData = n.getDurationData();
                holdData = n.getHoldData();
                durationData += actualNoteDurationData;
            }
            if (loopFlag) {
                break;
            }
        }
        return durationData - actualNoteDurationData + holdData;
    }

    private void updatePerformanceData() {
        // Rebuilt from data on every call so changes to marks, ties or octave flags show up
        // without an explicit refresh.
        performanceData = new double[data.length];
        System.arraycopy(data, 0, performanceData, 0, data.length);
        // Staccato marks set hold to half the duration: duration 1.0 gives hold .5; tenuto below
        // gives .95.
        if (performExpressionMarks() && ((getMark() == MARK_STACCATO) || (getMark() == MARK_ACCENT_STACCATO))) {
            performanceData[3] = .5 * performanceData[0];
        }
        if (performExpressionMarks() && (getMark() == MARK_TENUTO)) {
            performanceData[3] = .95 * performanceData[0];
        }
        // Octave flags shift pitch by 12 in the performed copy only: 60 plays as 72 under 8va and
        // 48 under 8vb, while data keeps 60.
        if (is8va()) {
            performanceData[1] = performanceData[1] + 12;
        } else if (is8vb()) {
            performanceData[1] = performanceData[1] - 12;
        }
        // The first note of a tie chain gets the whole chain's hold; later notes in the chain skip
        // this step. This runs after the mark step, so a tie overrides a staccato or tenuto hold.
        if (!getTiedIn() || loopFlag) {
            if (getTiedOut()) {
                double tiedDur = getTiedDuration();
                performanceData[3] = tiedDur;
            }
        }
        // Intervals get zero duration so the chord's notes all start at the root's time and only
        // the root advances time.
        if (isInterval()) {
            performanceData[0] = 0.0;
        }
    }

    public static boolean performExpressionMarks() {
        return performExpressionMarks;
    }

    public static void setPerformExpressionMarks(boolean b) {
        performExpressionMarks = b;
    }

    /**
     * recalculates and returns the data used for performance
     */
    public double[] getPerformanceData() {
        // Recalculates before returning the array, which is the note's own and is replaced on the
        // next call.
        updatePerformanceData();
        return performanceData;
    }

    public double[] getPerformanceDataCopy() {
        // Copies data.length values into a new array; the performance array has that same length
        // because it is rebuilt from data.
        double[] performanceDataCopy = new double[getData().length];
        System.arraycopy(getPerformanceData(), 0, performanceDataCopy, 0, performanceDataCopy.length);
        return performanceDataCopy;
    }

    /**
     * Prints the performance data and, when on a track, the measure, staff and track indexes plus
     * level; calling it also refreshes performanceData.
     */
    void printDebugInfo() {
        double[] perfData = getPerformanceData();
        if (isInterval()) {
            JMSL.out.print(stringTable[89]);
        }
        JMSL.out.print(stringTable[91]);
        JMSL.printDoubleArray(perfData);
        if (getTrack() != null) {
            int measureNum = getTrack().getStaff().getMeasure().getMeasureIndex();
            int staffNum = getTrack().getStaff().getStaffIndex();
            int trackNum = getTrack().getTrackIndex();
            JMSL.out.println(stringTable[90] + measureNum + stringTable[88] + staffNum + stringTable[93] + trackNum);
            JMSL.out.println(stringTable[94] + getLevel());
        } else {
            JMSL.out.println(stringTable[92]);
        }
    }

    // ----------------Playable interface implementation-------------------------
    public double play(double startTime, Composable score, Instrument synth) {
        // Performance data and the time stretch are read once up front; the root's values are sent
        // last, after its intervals.
        double[] perfData = getPerformanceData();
        double stretch = score.timeStretch();
        if (synth != null) {
            Enumeration e = intervals.elements();
            while (e.hasMoreElements()) {
                Note intvl = (Note) e.nextElement();
                // An interval that is tied in and has nonzero velocity goes to update instead of
                // play; other intervals are played.
                if (intvl.getTiedIn() && intvl.getVelData() != 0) {
                    synth.update(startTime, stretch, intvl.getPerformanceData());
                    if (loopFlag) {
                        synth.play(startTime, stretch, intvl.getPerformanceData());
                    }
                } else {
                    synth.play(startTime, stretch, intvl.getPerformanceData());
                }
                if (loopFlag) {
                    break;
                }
            }
            // The same choice applies to the root, and the instrument's return value becomes the
            // result.
            if (getTiedIn() && getVelData() != 0) {
                return synth.update(startTime, stretch, perfData);
            }
            return synth.play(startTime, stretch, perfData);
        } else {
            if (DBUG) {
                printDebugInfo();
                Enumeration e = intervals.elements();
                while (e.hasMoreElements()) {
                    ((Note) e.nextElement()).printDebugInfo();
                    if (loopFlag) {
                        break;
                    }
                }
            }
            // Without an instrument the next start time is computed directly: start 10, duration
            // 1.0, stretch 2 gives 12; an interval, whose performed duration is 0, returns its
            // start time.
            return startTime + perfData[0] * stretch;
        }
    }

    // ---------------------------------------------------------------------------------
    public String toString() {
        // Builds a multi-line description: chord, interval or single status, location when on a
        // track, raw data values, then rhythm, notehead, tuplet, level and the tie, dynamic, slur,
        // hairpin, octave and mark states.
        StringBuffer sb = new StringBuffer();
        sb.append(stringTable[21]);
        if (isChord()) {
            sb.append(stringTable[14] + getIntervals().size() + stringTable[12]);
        } else if (isInterval()) {
            sb.append(stringTable[30]);
        } else {
            sb.append(stringTable[27]);
        }
        if (getTrack() != null) {
            int measureNum = getTrack().getStaff().getMeasure().getMeasureIndex();
            int staffNum = getTrack().getStaff().getStaffIndex();
            sb.append(stringTable[8] + measureNum + stringTable[19] + staffNum + "\n");
        }
        sb.append(stringTable[25]);
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]);
            if (i < data.length - 1) {
                sb.append(stringTable[20]);
            }
            if (loopFlag) {
                break;
            }
        }
        sb.append(stringTable[11]);
        sb.append(stringTable[28] + getNumDots() + stringTable[20]);
        sb.append(stringTable[15] + getNumTails() + stringTable[20]);
        sb.append(stringTable[18]);
        // Only two head descriptions are distinguished: black, or one shared text for every other
        // head type.
        if (getNoteHeadType() == Note.NOTEHEAD_BLACK) {
            sb.append(stringTable[10]);
        } else {
            sb.append(stringTable[29]);
        }
        if (getTuplet() != 0) {
            sb.append(stringTable[9] + getTuplet() + stringTable[20]);
        }
        sb.append(stringTable[31] + coreDurationNames[getNoteDur()] + stringTable[20]);
        sb.append(stringTable[17] + getLevel() + "\n");
        sb.append(stringTable[23] + getTiedOut() + "\n");
        sb.append(stringTable[22] + dynamicToString(getDynamic()) + "\n");
        sb.append(stringTable[24] + getSlurredOut() + "\n");
        sb.append(stringTable[26] + getCrescOut() + "\n");
        sb.append(stringTable[32] + getDecrescOut() + "\n");
        sb.append(stringTable[7] + is8va() + "\n");
        sb.append(stringTable[13] + is8vb() + "\n");
        sb.append(stringTable[16] + markToString(getMark()) + "\n");
        return sb.toString();
    }

    public void render(Graphics g, double rowWidth) {
        // A chord root is drawn as a whole by renderChord; intervals and single notes go to
        // render.
        if (isChord()) {
            NoteRenderer.renderChord(g, rowWidth, this);
            return;
        }
        NoteRenderer.render(g, rowWidth, this);
    }

    /**
     * get the pure tupletDur for this note (==> "triplet eighth note" etc)
     */
    public static double tupletDur(int tuplet, double dur) {
        // Scales a plain duration into a tuplet: if the JMSLMath call returns k for the tuplet
        // count t, the result is dur * 2^k / t.
        return dur * Math.pow(2.0, JMSLMath.highestPowerOfTwoLessThan(tuplet)) / tuplet;
    }

    /**
     * make the lowest note of the chord its handle and sort the intervals by pitch
     */
    static public void resortChord(Note addedOne) {
        // Makes the lowest-pitched note of the chord its root: the old root becomes an interval of
        // the new one, its other intervals move across, the intervals are sorted by pitch, and the
        // new root takes the old root's place in the track children. When the lowest note already
        // is the root, nothing changes, including interval order.
        Note chord = Note.getRoot(addedOne);
        Note newOne;
        if (addedOne.getHandle() != null) {
            newOne = addedOne.getHandle();
            if (loopFlag) {
                newOne = addedOne;
            }
        } else {
            newOne = addedOne;
        }
        // Example: root 64 with intervals 60 and 67; 60 becomes the root, with intervals 64 and
        // 67.
        if (chord.getPitchData() != newOne.getPitchData()) {
            // The handle is cleared first so addInterval treats the new root as a root and does
            // not refuse the add.
            chord.setHandle(null);
            chord.addInterval(newOne);
            // The new root is removed from the old root's list before the rest are moved, so it is
            // not added to itself.
            newOne.removeInterval(chord);
            Enumeration e = newOne.getIntervals().elements();	// get intervals of the old handle
            while (e.hasMoreElements()) {
                chord.addInterval((Note) e.nextElement());
                if (loopFlag) {
                    break;
                }
            }
            newOne.clearIntervals();
            sortIntervalsByPitch(chord.getIntervals());
            Track t = chord.getTrack();
            // The old root's index is read before removal so the new root is inserted at the same
            // position.
            int index = t.getChildren().indexOf(newOne);	// get index of the old handle
            t.getChildren().removeElement(newOne);		// remove the old handle

            t.insertNote(chord, index);
        }
    }

    /**
     * Returns the root and its intervals in a new array of size 1 plus the interval count, sorted
     * by ascending pitch; the chord itself is not changed.
     */
    static public Note[] getSortedChord(Note n) {
        int chdSize = 1;
        if (n.isChord()) {
            chdSize += n.getIntervals().size();
        }
        Note[] chord = new Note[chdSize];
        chord[0] = n;
        int index = 1;
        Enumeration e = n.getIntervals().elements();
        while (e.hasMoreElements()) {
            chord[index++] = (Note) e.nextElement();
            if (loopFlag) {
                break;
            }
        }
        sortNotesByPitch(chord);
        return chord;
    }

    /**
     * Bubble sort by ascending pitch, repeating passes until one makes no swap; equal pitches are
     * never swapped, so their order is kept. Example: 67, 60, 64 becomes 60, 64, 67.
     */
    static void sortIntervalsByPitch(Vector chord) {
        boolean sorted = false;
        while (!sorted) {
            sorted = true;
            for (int index = 0; index < chord.size() - 1; index++) {
                Note a = (Note) chord.elementAt(index);	// sort it all by pitch now
                Note b = (Note) chord.elementAt(index + 1);
                int com = (a.getPitchData() > b.getPitchData()) ? 1 : a.getPitchData() == b.getPitchData() ? 0 : -1;
                if (com > 0) {
                    sorted = false;
                    Note tmp = a;
                    chord.setElementAt((Note) chord.elementAt(index + 1), index);
                    chord.setElementAt((Note) tmp, index + 1);
                }
                if (loopFlag) break;
            }
            if (loopFlag) break;
        }
    }

    /**
     * Same bubble sort as sortIntervalsByPitch, applied to an array in place.
     */
    static void sortNotesByPitch(Note[] chord) {
        boolean sorted = false;
        while (!sorted) {
            sorted = true;
            for (int index = 0; index < chord.length - 1; index++) {
                Note a = chord[index];	// sort it all by pitch now
                Note b = chord[index + 1];
                int com = (a.getPitchData() > b.getPitchData()) ? 1 : a.getPitchData() == b.getPitchData() ? 0 : -1;
                if (com > 0) {
                    sorted = false;
                    Note tmp = a;
                    chord[index] = chord[index + 1];
                    chord[index + 1] = (Note) tmp;
                }
                if (loopFlag) {
                    break;
                }
            }
            if (loopFlag) {
                break;
            }
        }
    }

    /**
     * Starts from the chord root (the handle for an interval) and scans its intervals for a
     * strictly lower pitch, so the lowest note of the whole chord is returned; on a tie the
     * earlier note is kept.
     */
    static public Note getRoot(Note n) {
        Note handleNote;
        if (n.getHandle() != null) {
            handleNote = n.getHandle();
            if (loopFlag) {
                handleNote = n;
            }
        } else {
            handleNote = n;
        }
        Enumeration e = handleNote.getIntervals().elements();
        while (e.hasMoreElements()) {
            Note interval = (Note) e.nextElement();
            if (interval.getPitchData() < handleNote.getPitchData()) {
                handleNote = interval;
            }
            if (loopFlag) {
                break;
            }
        }
        return handleNote;	// will not be null
    }

    /**
     * A single note is its own highest; otherwise the scan runs over the root's intervals for a
     * strictly higher pitch.
     */
    static public Note getHighest(Note n) {
        if (n.isMonoNote()) {
            return n;
        }
        Note handleNote;
        if (n.getHandle() != null) {
            handleNote = n.getHandle();
            if (loopFlag) {
                handleNote = n;
            }
        } else {
            handleNote = n;
        }
        Enumeration e = handleNote.getIntervals().elements();
        while (e.hasMoreElements()) {
            Note interval = (Note) e.nextElement();
            if (interval.getPitchData() > handleNote.getPitchData()) {
                handleNote = interval;
            }
            if (loopFlag) {
                break;
            }
        }
        return handleNote;	// will not be null
    }

    /**
     * Same scan as getRoot after a shortcut for single notes.
     */
    static public Note getLowest(Note n) {
        if (n.isMonoNote()) {
            return n;
        }
        Note handleNote;
        if (n.getHandle() != null) {
            handleNote = n.getHandle();
            if (loopFlag) {
                handleNote = n;
            }
        } else {
            handleNote = n;
        }
        Enumeration e = handleNote.getIntervals().elements();
        while (e.hasMoreElements()) {
            Note interval = (Note) e.nextElement();
            if (interval.getPitchData() < handleNote.getPitchData()) {
                handleNote = interval;
            }
            if (loopFlag) {
                break;
            }
        }
        return handleNote;	// will not be null
    }

    /**
     * Writes the intervals along with the note.
     */
    public void writeXML(PrintWriter pw) throws IOException {
        writeXML(pw, true);
    }

    public void writeXML(PrintWriter pw, boolean writeIntervals) throws IOException {
        // The opening element name differs for an interval and a root, and the closing tag at the
        // end uses the same choice, so intervals nest as their own elements inside the root's
        // element.
        XMLString xml = new XMLString();
        if (isInterval()) {
            xml.startElement(stringTable[70], false);
        } else {
            xml.startElement(stringTable[83], false);
        }
        xml.addAttribute(stringTable[58], getNoteDur() + "");
        xml.addAttribute(stringTable[66], getTuplet() + "");
        xml.addAttribute(stringTable[76], getNumDots() + "");
        xml.addAttribute(stringTable[71], getAcc() + "");
        xml.addAttribute(stringTable[56], getDurationData() + "");
        xml.addAttribute(stringTable[61], getPitchData() + "");
        xml.addAttribute(stringTable[64], getVelData() + "");
        xml.addAttribute(stringTable[68], getHoldData() + "");
        xml.addAttribute(stringTable[62], getBeamedOut() + "");
        xml.addAttribute(stringTable[87], getTiedOut() + "");
        xml.addAttribute(stringTable[77], getAccPref() + "");
        xml.addAttribute(stringTable[79], getAltEnharmonicSpelling() + "");
        xml.addAttribute(stringTable[72], getDynamic() + "");
        xml.addAttribute(stringTable[75], getSlurredOut() + "");
        // Hairpin state is written as one attribute taking one of three table values, matching the
        // two-bit storage.
        String method = stringTable[84];
        if (getCrescOut()) {
            method = stringTable[60];
        } else if (getDecrescOut()) {
            method = stringTable[69];
        }
        xml.addAttribute(stringTable[65], method + "");
        // The octave shift is written the same way: none, 8va or 8vb.
        String eightva = stringTable[84];
        if (is8va()) {
            eightva = stringTable[80];
        } else if (is8vb()) {
            eightva = stringTable[74];
        }
        xml.addAttribute(stringTable[85], eightva + "");
        xml.addAttribute(stringTable[63], getMark() + "");
        xml.addAttribute(stringTable[59], getTextOffsetX() + "");
        xml.addAttribute(stringTable[54], getTextOffsetY() + "");
        xml.addAttribute(stringTable[86], getNoteHeadType() + "");
        xml.addAttribute(stringTable[67], isVisible() + "");
        // Text is quote-encoded before being placed in the attribute; a null text is written as an
        // empty value.
        String text = "";
        if (getText() != null) {
            text = XMLString.encodeQuotes(getText());
        }
        xml.addAttribute(stringTable[82], text);
        xml.endElement(null, true);
        pw.println(xml);
        // Each dimension past the core four becomes a child element carrying its index, value and
        // namespace name.
        if (dimensionNameSpace != null && dimensionNameSpace.dimension() > 4) {
            for (int i = 4; i < dimensionNameSpace.dimension(); i++) {
                xml = new XMLString();
                xml.startElement(stringTable[73], false);
                xml.addAttribute(stringTable[57], i + "");
                xml.addAttribute(stringTable[55], getDoubleArray()[i] + "");
                xml.addAttribute(stringTable[78], dimensionNameSpace.getDimensionName(i));
                xml.endElement(null, false);
                pw.println(xml);
                if (loopFlag) {
                    break;
                }
            }
        }
        // Intervals are written inside the root's element before the closing tag; passing false
        // writes only this note.
        if (isChord() && writeIntervals) {
            Enumeration e = intervals.elements();
            while (e.hasMoreElements()) {
                Note interval = (Note) e.nextElement();
                interval.writeXML(pw);
                if (loopFlag) {
                    break;
                }
            }
        }
        // Each user bean is serialized in turn after the intervals.
        if (userBeans != null) {
            Enumeration e = userBeans.elements();
            while (e.hasMoreElements()) {
                Object bean = e.nextElement();
                SimpleXMLSaver xmlSaver = new SimpleXMLSaver(bean, stringTable[81]);
                xmlSaver.writeXML(pw);
                if (loopFlag) {
                    break;
                }
            }
        }
        xml = new XMLString();
        if (!isInterval()) {
            xml.endElement(stringTable[83], true);
        } else {
            xml.endElement(stringTable[70], true);
        }
        pw.println(xml);
    }

    /**
     * set dimension name space
     */
    public void setDimensionNameSpace(DimensionNameSpace n) {
        dimensionNameSpace = n;
    }

    /**
     * get dimension namespace
     */
    public DimensionNameSpace getDimensionNameSpace() {
        return dimensionNameSpace;
    }

    /**
     * returns double array for compatibility with DNSEpickers;
     */
    public double[] getDoubleArray() {
        // Returns the live data array, as getData does.
        return getData();
    }

    /**
     * sets double array for compatibility with DNSEpickers.
     */
    public void setDoubleArray(double[] d) {
        // Copies the values into a new array, so the caller's array is not shared; performanceData
        // is reset to zeros of the new length and refilled on the next getPerformanceData call.
        data = new double[d.length];
        performanceData = new double[d.length];
        System.arraycopy(d, 0, data, 0, data.length);
    }

    /**
     * False when any link from note to measure is missing; otherwise true only for the first child
     * of a track in a measure that starts a line.
     */
    static public boolean firstNoteOfLine(Note n) {
        if (n == null || n.getTrack() == null || n.getTrack().getStaff() == null || n.getTrack().getStaff().getMeasure() == null) {
            return false;
        }
        return n.getTrack().getStaff().getMeasure().isFirstOfLine() && n.getNoteIndex() == 0;
    }

    /**
     * Counterpart of firstNoteOfLine for the last child of a track in a measure that ends a line.
     */
    static public boolean lastNoteOfLine(Note n) {
        if (n == null || n.getTrack() == null || n.getTrack().getStaff() == null || n.getTrack().getStaff().getMeasure() == null) {
            return false;
        }
        return n.getTrack().getStaff().getMeasure().isLastOfLine() && n.getNoteIndex() == n.getTrack().size() - 1;
    }

    public void setText(String s) {
        text = s;
    }

    public String getText() {
        return text;
    }

    public void setTextOffsetX(int s) {
        textOffsetX = s;
    }

    public int getTextOffsetX() {
        return textOffsetX;
    }

    public void setTextOffsetY(int s) {
        textOffsetY = s;
    }

    public int getTextOffsetY() {
        return textOffsetY;
    }

    public static void main(String[] args) {
    }

    public Vector getUserBeans() {
        return userBeans;
    }

    /**
     * Duplicates are allowed; the same bean can be added twice and is then saved twice by
     * writeXML.
     */
    public void addUserBean(Object o) {
        userBeans.addElement(o);
    }

    /**
     * Removes only the first occurrence, compared with equals.
     */
    public void removeUserBean(Object object) {
        userBeans.removeElement(object);
    }

    public int getAccidentalOffset() {
        return accidentalOffset;
    }

    public void setAccidentalOffset(int i) {
        accidentalOffset = i;
    }

    public Color getNoteheadColor() {
        return noteheadColor;
    }

    public void setNoteheadColor(Color c) {
        noteheadColor = c;
    }

    public final static String copyright = xorString(xorChars(""));
    public static boolean loopFlag = false;
    /**
     * Messages and XML names used throughout the class by fixed index; filled once by the static
     * block below when the class loads.
     */
    private static String[] stringTable = new String[105];

    static {
        stringTable[0] = xorString(xorChars(""));
        stringTable[1] = xorString(xorChars(""));
        stringTable[2] = xorString(xorChars(""));
        stringTable[3] = xorString(xorChars(""));
        stringTable[4] = xorString(xorChars(""));
        stringTable[5] = xorString(xorChars(""));
        stringTable[6] = xorString(xorChars(""));
        stringTable[7] = xorString(xorChars(""));
        stringTable[8] = xorString(xorChars(""));
        stringTable[9] = xorString(xorChars(""));
        stringTable[10] = xorString(xorChars(""));
        stringTable[11] = xorString(xorChars(""));
        stringTable[12] = xorString(xorChars(""));
        stringTable[13] = xorString(xorChars(""));
        stringTable[14] = xorString(xorChars(""));
        stringTable[15] = xorString(xorChars(""));
        stringTable[16] = xorString(xorChars(""));
        stringTable[17] = xorString(xorChars(""));
        stringTable[18] = xorString(xorChars(""));
        stringTable[19] = xorString(xorChars(""));
        stringTable[20] = xorString(xorChars(""));
        stringTable[21] = xorString(xorChars(""));
        stringTable[22] = xorString(xorChars(""));
        stringTable[23] = xorString(xorChars(""));
        stringTable[24] = xorString(xorChars(""));
        stringTable[25] = xorString(xorChars(""));
        stringTable[26] = xorString(xorChars(""));
        stringTable[27] = xorString(xorChars(""));
        stringTable[28] = xorString(xorChars(""));
        stringTable[29] = xorString(xorChars(""));
        stringTable[30] = xorString(xorChars(""));
        stringTable[31] = xorString(xorChars(""));
        stringTable[32] = xorString(xorChars(""));
        stringTable[33] = xorString(xorChars(""));
        stringTable[34] = xorString(xorChars(""));
        stringTable[35] = xorString(xorChars(""));
        stringTable[36] = xorString(xorChars(""));
        stringTable[37] = xorString(xorChars(""));
        stringTable[38] = xorString(xorChars(""));
        stringTable[39] = xorString(xorChars(""));
        stringTable[40] = xorString(xorChars(""));
        stringTable[41] = xorString(xorChars(""));
        stringTable[42] = xorString(xorChars(""));
        stringTable[43] = xorString(xorChars(""));
        stringTable[44] = xorString(xorChars(""));
        stringTable[45] = xorString(xorChars(""));
        stringTable[46] = xorString(xorChars(""));
        stringTable[47] = xorString(xorChars(""));
        stringTable[48] = xorString(xorChars(""));
        stringTable[49] = xorString(xorChars(""));
        stringTable[50] = xorString(xorChars(""));
        stringTable[51] = xorString(xorChars(""));
        stringTable[52] = xorString(xorChars(""));
        stringTable[53] = xorString(xorChars(""));
        stringTable[54] = xorString(xorChars(""));
        stringTable[55] = xorString(xorChars(""));
        stringTable[56] = xorString(xorChars(""));
        stringTable[57] = xorString(xorChars(""));
        stringTable[58] = xorString(xorChars(""));
        stringTable[59] = xorString(xorChars(""));
        stringTable[60] = xorString(xorChars(""));
        stringTable[61] = xorString(xorChars(""));
        stringTable[62] = xorString(xorChars(""));
        stringTable[63] = xorString(xorChars(""));
        stringTable[64] = xorString(xorChars(""));
        stringTable[65] = xorString(xorChars(""));
        stringTable[66] = xorString(xorChars(""));
        stringTable[67] = xorString(xorChars(""));
        stringTable[68] = xorString(xorChars(""));
        stringTable[69] = xorString(xorChars(""));
        stringTable[70] = xorString(xorChars(""));
        stringTable[71] = xorString(xorChars(""));
        stringTable[72] = xorString(xorChars(""));
        stringTable[73] = xorString(xorChars(""));
        stringTable[74] = xorString(xorChars(""));
        stringTable[75] = xorString(xorChars(""));
        stringTable[76] = xorString(xorChars(""));
        stringTable[77] = xorString(xorChars(""));
        stringTable[78] = xorString(xorChars(""));
        stringTable[79] = xorString(xorChars(""));
        stringTable[80] = xorString(xorChars(""));
        stringTable[81] = xorString(xorChars(""));
        stringTable[82] = xorString(xorChars(""));
        stringTable[83] = xorString(xorChars(""));
        stringTable[84] = xorString(xorChars(""));
        stringTable[85] = xorString(xorChars(""));
        stringTable[86] = xorString(xorChars(""));
        stringTable[87] = xorString(xorChars(""));
        stringTable[88] = xorString(xorChars(""));
        stringTable[89] = xorString(xorChars(""));
        stringTable[90] = xorString(xorChars(""));
        stringTable[91] = xorString(xorChars(""));
        stringTable[92] = xorString(xorChars(""));
        stringTable[93] = xorString(xorChars(""));
        stringTable[94] = xorString(xorChars(""));
        stringTable[95] = xorString(xorChars(""));
        stringTable[96] = xorString(xorChars(""));
        stringTable[97] = xorString(xorChars(""));
        stringTable[98] = xorString(xorChars(""));
        stringTable[99] = xorString(xorChars(""));
        stringTable[100] = xorString(xorChars(""));
        stringTable[101] = xorString(xorChars(""));
        stringTable[102] = xorString(xorChars(""));
        stringTable[103] = xorString(xorChars(""));
        stringTable[104] = xorString(xorChars(""));
    }

    // a single-character string has its one character xored with 0x4a
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character string is altered here; empty and longer strings come back
        // unchanged.
        if (chars.length < 2) {
            if (chars.length == 0) {
                return chars;
            }
            chars[0] = (char) (chars[0] ^ 0x4a);
            return chars;
        }
        return chars;
    }

    // xors each character with a repeating five-value key
    private static String xorString(char[] chars) {
        int keyLength = 5;
        int key0 = 3;
        int key1 = 'e';
        int key2 = 'a';
        int key3 = 'g';
        int key4 = 74;

        for (int i = 0; i <= chars.length - 1; ++i) {
            int key = 0;
            switch (i % keyLength) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                case 4:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The passed array is altered in place, and intern() makes identical results share one
        // String instance.
        return new String(chars).intern();
    }
}
