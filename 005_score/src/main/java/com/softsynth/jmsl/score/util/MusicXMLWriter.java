/*
 * Converts a Score into XML text printed line by line on a PrintWriter. write() emits a header,
 * title, identification and part list, then one part per staff; each part walks every measure, and
 * within it the staff's tracks from highest index to lowest, writing each note followed by its
 * intervals. Element and attribute names come from a static string table filled once when the
 * class loads. Beam, slur and tie state sit in instance fields carried from note to note, with the
 * beam reset per track and slur and tie reset per part, so one instance should serialise one score
 * through a single sequential write() call. Durations become integer ticks at 960 per quarter.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.KeySignature;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NoteNamer;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.TimeSignature;
import com.softsynth.jmsl.util.XMLString;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Write a MusicXML file from a JMSL Score.
 */
public class MusicXMLWriter {

    private Score score;
    private PrintWriter writer;
    /**
     * Set true by the constructor and returned by getGoAhead; no method in this class changes it.
     */
    private boolean goAhead;
    /**
     * True while the previous note of the current track beamed out into the next one; writeTrack
     * clears it at the start of every track so beams never join across tracks.
     */
    private boolean inBeam;
    /**
     * True while a slur is open; cleared only at the start of each part, so a slur can run across
     * measure and track boundaries within one staff.
     */
    private boolean inSlur;
    /**
     * Changed only by writeTieNotations; writeTieElements reads it earlier for the same note, so
     * both see the state left by the previous note.
     */
    private boolean inTie;

    /**
     * Quarter-note durations are multiplied by this and truncated to int, e.g. a dotted eighth of
     * 0.75 becomes 720 and a whole measure of 4.0 becomes 3840.
     */
    public static final int TICKS_PER_QUARTER = 960;

    /**
     * Nine type names indexed by a note's duration code; writeDuration clamps the index to the
     * last entry and writeTimeModification uses it for the normal type.
     */
    private static String[] noteDurNames;
    /**
     * Holds the 242 strings built by the static block; every element name, attribute name and
     * fixed line below is read from here by index.
     */
    private static final String[] STRINGS;

    static {
        // Fixed capacity of 242; more chunks than that across both blocks would overflow this
        // array.
        String[] decoded = new String[242];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length comes from this initial value rather than from the packed text;
        // later lengths are read from the character after each chunk.
        char chunkLength = '\n';
        int position = -1;
        int key = 86;
        boolean lastBlock = false;
        // Each chunk is preceded by its length and is XOR-encoded with a key and a rotating mask.
        while (true) {
            // Steps past the length character; starting position at -1 makes the first pass begin
            // at index 0.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // A do-while runs the body at least once, so a chunk must hold at least one character.
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 62;
                    break;
                }
                // Index 7 wraps back to the first mask because the switch uses index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets identical strings share one instance across the table.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // More text remains, so the next character is the following chunk's length and the
            // loop continues.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the second block is used up the table is complete; otherwise the loop restarts
            // on the second block with its own first length and key.
            if (lastBlock)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 83;
            lastBlock = true;
        }
        STRINGS = decoded;
        // Fills the nine duration names from the finished table, so it must run after STRINGS is
        // assigned.
        noteDurNames = new String[] { STRINGS[237], STRINGS[6], STRINGS[48], STRINGS[130], STRINGS[30], STRINGS[52],
                STRINGS[230], STRINGS[93], STRINGS[193] };
    }

    /**
     * Only stores the score and writer; nothing is printed until write() is called.
     */
    public MusicXMLWriter(Score score, PrintWriter writer) {
        this.score = score;
        this.writer = writer;
        goAhead = true;
    }

    public boolean getGoAhead() {
        return goAhead;
    }

    /**
     * Prints two fixed lines that come before the root element opened in write().
     */
    private void writeDoctype() {
        writer.println(STRINGS[173]);
        writer.println(STRINGS[213]);
    }

    /**
     * The composer line is printed only when the composer is non-null and non-empty, with the name
     * concatenated directly between two table strings; the remaining fixed lines always follow.
     */
    private void writeIdentification() {
        writer.println(STRINGS[86]);
        if ((score.getComposer() != null) && (score.getComposer().length() > 0))
            writer.println(STRINGS[202] + score.getComposer() + STRINGS[29]);
        writer.println(STRINGS[178]);
        writer.print(STRINGS[53]);
        writer.print(STRINGS[16]);
        writer.println(STRINGS[76]);
        writer.println(STRINGS[103]);
        writer.println(STRINGS[139]);
    }

    /**
     * Measure 0 always counts as changed so the first measure declares its clef; after that the
     * clef types of this staff in this and the previous measure are compared, e.g. type 0 followed
     * by type 2 triggers a clef element.
     */
    boolean clefChanged(int mIdx, int sIdx) {
        if (mIdx == 0)
            return true;
        Measure m1 = score.getMeasure(mIdx);
        Measure m2 = score.getMeasure(mIdx - 1);
        return (m1.getStaff(sIdx).getClef().getClefType() != m2.getStaff(sIdx).getClef().getClefType());
    }

    /**
     * Measure 0 always counts as changed; later measures compare with the previous one using
     * TimeSignature.equals.
     */
    boolean timeSigChanged(int mIdx) {
        if (mIdx == 0)
            return true;
        Measure m1 = score.getMeasure(mIdx);
        Measure m2 = score.getMeasure(mIdx - 1);
        return (!m1.getTimeSig().equals(m2.getTimeSig()));

    }

    /**
     * Opens the measure with a 1-based number attribute (index 0 gives "1"), adds an optional
     * repeat start, then one attributes block holding fixed text, the key, the time signature and
     * clef only when changed, and finally tempo lines when asked.
     */
    private void writeMeasure(int mIdx, int sIdx, boolean tempoChanged) {
        Measure m = score.getMeasure(mIdx);
        XMLString au = new XMLString();
        au.startElement(STRINGS[206], false);
        au.addAttribute(STRINGS[66], "" + (mIdx + 1));
        au.endElement(null, true);
        writer.println(au);

        if (m.getRepeatStart())
            writeRepeatStart();

        au.clear();
        au.startElement(STRINGS[5], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[239], true);
        au.append(STRINGS[27]);
        au.endElement(STRINGS[21], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[131], true);
        au.startElement(STRINGS[185], true);
        KeySignature ks = m.getStaff(sIdx).getKeySignature();
        // Type 1 key signatures get a negative count, so the two types are told apart by sign,
        // e.g. three accidentals of type 1 give -3.
        int nae = ks.getNumAccidentals();
        if (ks.getKeySignatureType() == 1)
            nae *= -1;
        au.append("" + nae);
        au.endElement(STRINGS[115], true);
        au.endElement(STRINGS[3], true);
        writer.println(au);

        boolean timeSigChanged = timeSigChanged(mIdx);
        // Prints the measure index and the time-signature flag to standard output for every
        // measure of every staff.
        System.out.println(STRINGS[154] + mIdx + STRINGS[129] + timeSigChanged);
        if (timeSigChanged) {
            writeTimeSignature(m, au);
        }

        // Clef changes are judged per staff, so one staff can declare a new clef while another
        // does not.
        if (clefChanged(mIdx, sIdx)) {
            writeClef(sIdx, m, au);
        }
        au.clear();
        au.endElement(STRINGS[72], true);
        writer.println(au);

        // The tempo is rounded to a whole number, e.g. 119.6 gives 120, and the value is printed
        // twice between fixed table lines.
        if (tempoChanged) {
            int bpm = (int) Math.round(m.getTempo().getBPM());
            au.clear();
            writer.println(STRINGS[172]);
            writer.println(STRINGS[223]);
            writer.println(STRINGS[170]);
            writer.println(STRINGS[204]);
            writer.println(STRINGS[8] + bpm + STRINGS[82]);
            writer.println(STRINGS[14]);
            writer.println(STRINGS[122]);
            writer.println(STRINGS[110]);
            writer.println(STRINGS[126] + bpm + STRINGS[196]);
            writer.println(STRINGS[228]);
        }

    }

    /**
     * The line child is skipped for clef type 4, which is also the only type for which clefSign
     * returns a table string.
     */
    private void writeClef(int sIdx, Measure m, XMLString au) {
        au.clear();
        au.startElement(STRINGS[192], true);
        Clef clef = m.getStaff(sIdx).getClef();
        au.startElement(STRINGS[81], true);
        au.append(clefSign(clef));
        au.endElement(STRINGS[56], true);
        if (clef.getClefType() != 4) {
            au.startElement(STRINGS[234], true);
            au.append(clefLine(clef));
            au.endElement(STRINGS[186], true);
        }

        au.endElement(STRINGS[12], true);
        writer.println(au);

    }

    /**
     * Numerator and denominator are written as plain decimal text inside a single time element.
     */
    private void writeTimeSignature(Measure m, XMLString au) {
        au.clear();
        au.startElement(STRINGS[171], true);
        TimeSignature ts = m.getTimeSig();
        au.startElement(STRINGS[205], true);
        au.append("" + ts.getNumerator());
        au.endElement(STRINGS[32], true);
        au.startElement(STRINGS[158], true);
        au.append("" + ts.getDenominator());
        au.endElement(STRINGS[43], true);
        au.endElement(STRINGS[18], true);
        writer.println(au);
    }

    /**
     * The ending number is printed between table strings, followed by fixed lines.
     */
    private void writeEndingStart(int num) {
        writer.println(STRINGS[169]);
        writer.println(STRINGS[210]);
        writer.println(STRINGS[108] + num + STRINGS[69]);
        writer.println(STRINGS[166]);
        writer.println(STRINGS[57]);
    }

    private void writeRepeatStart() {
        writer.println(STRINGS[163]);
        writer.println(STRINGS[125]);
        writer.println(STRINGS[113]);
        writer.println(STRINGS[123]);
    }

    /**
     * A count other than 1 is incremented before use, e.g. 2 gives times text and an ending
     * numbered 3. A count of 0 becomes 1, so the times text is added but no ending starts. Endings
     * open only on staff 0.
     */
    private void writeRepeatEnd(int nRepeats, int staffInQuestion) {
        String times = "";
        if (nRepeats != 1) {
            nRepeats++;
            times = STRINGS[60] + nRepeats + "";
        }
        writer.println(STRINGS[232]);
        writer.println(STRINGS[156]);
        // print rather than println, so the next fixed line continues this same output line.
        writer.print(STRINGS[51] + times + STRINGS[208]);
        writer.println(STRINGS[123]);
        if ((nRepeats != 1) && (staffInQuestion == 0))
            writeEndingStart(nRepeats);
    }

    private void writeDoubleBar() {
        writer.println(STRINGS[65]);
        writer.println(STRINGS[224]);
        writer.println(STRINGS[59]);
    }

    private void writePeriodBar() {
        writer.println(STRINGS[232]);
        writer.println(STRINGS[62]);
        writer.println(STRINGS[123]);
    }

    /**
     * At most one barline style is written, chosen in order: repeat end, then double bar, then
     * period double bar; the measure element is closed in every case.
     */
    private void writeMeasureEnd(int measureIndex, int staffIndex) {
        Measure m = score.getMeasure(measureIndex);
        if (m.getRepeatEnd()) {
            int nRepeats = m.getNumRepeats();
            writeRepeatEnd(nRepeats, staffIndex);
        } else if (m.getDoubleBar()) {
            writeDoubleBar();
        } else if (m.getPeriodDoubleBar()) {
            writePeriodBar();
        }

        XMLString au = new XMLString();
        au.endElement(STRINGS[10], true);
        writer.println(au);

    }

    /**
     * A clef type outside 0 to 4 leaves the initial value unchanged.
     */
    private String clefSign(Clef clef) {
        String sign = "";
        switch (clef.getClefType()) {
        case 0:
            sign = "";
            break;
        case 1:
            sign = "";
            break;
        case 2:
            sign = "";
            break;
        case 3:
            sign = "";
            break;
        case 4:
            sign = STRINGS[183];
            break;
        }
        return sign;
    }

    /**
     * No case exists for type 4; writeClef does not call this method for that type.
     */
    private String clefLine(Clef clef) {
        String sign = "";
        switch (clef.getClefType()) {
        case 0:
            sign = "";
            break;
        case 1:
            sign = "";
            break;
        case 2:
            sign = "";
            break;
        case 3:
            sign = "";
            break;
        }
        return sign;
    }

    /**
     * Writes the tick duration (e.g. 1.5 quarters gives 1440), then any tie elements, the voice as
     * track index plus one, the type name, and one empty element per dot.
     */
    private void writeDuration(Note note) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[128], true);
        au.append("" + (int) (note.getDurationData() * TICKS_PER_QUARTER));
        au.endElement(STRINGS[201], true);
        writer.println(au);

        // Must come before writeNotations, which updates inTie for this note.
        writeTieElements(note);

        au.clear();
        au.startElement(STRINGS[90], true);
        au.append("" + ((note.getTrack().getTrackIndex() + 1)));
        au.endElement(STRINGS[212], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[105], true);
        // Duration codes above 8 reuse the last name rather than indexing past the array.
        int index = Math.min(noteDurNames.length - 1, note.getNoteDur());
        au.append(noteDurNames[index]);
        au.endElement(STRINGS[105], true);
        writer.println(au);
        for (int i = 0; i < note.getNumDots(); i++) {
            au.clear();
            // One empty element is written per dot, so a double-dotted note gives two.
            au.startElement(STRINGS[216], false);
            au.endElement(null, false);
            writer.println(au);
        }

    }

    /**
     * Step and octave come from NoteNamer using the note's level and the clef offset; the alter
     * child appears only when alter is non-null.
     */
    private void writePitch(Note note, int clefOffset, String alter) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[78], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[104], true);
        au.append(NoteNamer.getPitchName(note.getLevel(), clefOffset));
        au.endElement(STRINGS[92], true);
        writer.println(au);

        if (alter != null) {
            au.clear();
            au.startElement(STRINGS[157], true);
            au.append(alter);
            au.endElement(STRINGS[143], true);
            writer.println(au);
        }

        au.clear();
        au.startElement(STRINGS[218], true);
        // 8va adds one octave and 8vb subtracts one; when both are set 8vb wins because it is
        // checked second, e.g. octave 4 with 8va gives 5.
        int octShift = 0;
        if (note.is8va())
            octShift = +1;
        if (note.is8vb())
            octShift = -1;
        au.append("" + (NoteNamer.getOctaveName(note.getLevel(), clefOffset) + octShift));
        au.endElement(STRINGS[153], true);
        writer.println(au);

        au.clear();
        au.endElement(STRINGS[98], true);
        writer.println(au);
    }

    /**
     * The opening beam text is built first but printed only when a beam is starting, continuing or
     * ending. For three beamed notes A, B, C, where C does not beam out, the output is begin,
     * continue, end. A note outside any beam prints nothing.
     */
    private void writeBeam(Note note) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[231], false);
        au.addAttribute(STRINGS[100], "");
        au.endElement(null, true);
        boolean any = note.getBeamedOut() || inBeam;
        if (note.getBeamedOut()) {
            if (inBeam) {
                au.append(STRINGS[226]);
            } else {
                au.append(STRINGS[99]);
            }
            inBeam = true;
        } else if (inBeam) {
            au.append(STRINGS[187]);
            inBeam = false;
        }
        if (any) {
            au.endElement(STRINGS[58], true);
            writer.println(au);
        }
    }

    /**
     * A dynamic of 0 writes nothing; otherwise a complete direction block is written whose
     * innermost empty element is named by Note.dynamicToString. writeNote calls this before
     * opening the note so the direction comes first.
     */
    private void writeDynamics(int dyn) {
        if (dyn == 0)
            return;
        XMLString au = new XMLString();
        au.startElement(STRINGS[73], false);
        au.addAttribute(STRINGS[116], STRINGS[89]);
        au.endElement(null, true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[235], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[109], false);
        au.addAttribute(STRINGS[111], STRINGS[144]);
        au.endElement(null, true);
        writer.println(au);

        au.clear();
        au.startElement(Note.dynamicToString(dyn), false);
        au.endElement(null, false);
        writer.println(au);

        au.clear();
        au.endElement(STRINGS[38], true);
        writer.println(au);

        au.clear();
        au.endElement(STRINGS[198], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[197], true);
        au.append("");
        au.endElement(STRINGS[137], true);
        writer.println(au);

        au.clear();
        au.endElement(STRINGS[40], true);
        writer.println(au);

    }

    /**
     * Handles marks 1 to 7. The tag is the lowercased mark name, except that mark 4 is replaced by
     * one table tag and marks 5 to 7 each expand into two tags. Every tag gets a placement that
     * switches when stem info is 2.
     */
    private void writeArticulations(Note note) {
        if (note.getMark() == 0)
            return;
        if ((note.getMark() == 1) || (note.getMark() == 2) || (note.getMark() == 3) || (note.getMark() == 4)
                || (note.getMark() == 5) || (note.getMark() == 6) || (note.getMark() == 7)) {
            String[] artTags = { Note.markToString(note.getMark()).toLowerCase() };
            switch (note.getMark()) {
            case 4:
                artTags[0] = STRINGS[25];
                break;
            case 5:
                artTags = new String[] { STRINGS[87], STRINGS[106] };
                break;
            case 6:
                artTags = new String[] { STRINGS[150], STRINGS[34] };
                break;
            case 7:
                artTags = new String[] { STRINGS[63], STRINGS[83] };
                break;
            }
            XMLString au = new XMLString();
            au.startElement(STRINGS[39], true);
            writer.println(au);
            for (int i = 0; i < artTags.length; i++) {
                au.clear();
                au.startElement(artTags[i], false);
                String placement = STRINGS[1];
                if (note.getStemInfo() == 2)
                    placement = STRINGS[114];
                au.addAttribute(STRINGS[146], placement);
                au.endElement(null, false);
                writer.println(au);
            }
            au.clear();
            au.endElement(STRINGS[121], true);
            writer.println(au);
        }
    }

    /**
     * Handles marks 10 to 15; the tag is the lowercased mark name unless it starts with a table
     * prefix, in which case one fixed tag is used, and placement is always the same value.
     */
    private void writeOrnaments(Note note) {
        if (note.getMark() == 0)
            return;
        if ((note.getMark() == 10) || (note.getMark() == 11) || (note.getMark() == 12) || (note.getMark() == 13)
                || (note.getMark() == 14) || (note.getMark() == 15)) {
            XMLString au = new XMLString();
            au.startElement(STRINGS[4], true);
            writer.println(au);
            String tag = Note.markToString(note.getMark()).toLowerCase();
            String placement = STRINGS[114];
            if (tag.startsWith(STRINGS[180]))
                tag = STRINGS[182];
            au.clear();
            au.startElement(tag, false);
            au.addAttribute(STRINGS[146], placement);
            au.endElement(null, false);
            writer.println(au);

            au.clear();
            au.endElement(STRINGS[50], true);
            writer.println(au);
        }
    }

    /**
     * Only mark 9 produces output, as one empty element named from the lowercased mark name inside
     * its own wrapper.
     */
    private void writeSimpleMark(Note note) {
        if (note.getMark() == 0)
            return;
        if (note.getMark() == 9) {
            XMLString au = new XMLString();
            au.startElement(STRINGS[54], true);
            writer.println(au);
            String tag = Note.markToString(note.getMark()).toLowerCase();
            au.clear();
            au.startElement(tag, false);
            au.endElement(null, false);
            writer.println(au);

            au.clear();
            au.endElement(STRINGS[46], true);
            writer.println(au);
        }
    }

    /**
     * Writes only at transitions: a start on the first slurred-out note and a stop on the first
     * note that no longer slurs out. Notes in the middle of a slur write nothing, e.g. A and B
     * slurred out and C not gives start at A and stop at C.
     */
    private void writeSlur(Note note) {
        if (!inSlur && !note.getSlurredOut())
            return;
        String value;
        if (inSlur && !note.getSlurredOut()) {
            value = STRINGS[95];
            inSlur = false;
        } else if (!inSlur && note.getSlurredOut()) {
            value = STRINGS[215];
            inSlur = true;
        } else
            return;

        XMLString au = new XMLString();
        au.startElement(STRINGS[88], false);
        au.addAttribute(STRINGS[105], value);
        au.addAttribute(STRINGS[100], "");
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Writes one empty element carrying a single attribute from table entry 105 set to the given
     * value.
     */
    private void writeTypedElement(String elName, String value) {
        XMLString au = new XMLString();
        au.startElement(elName, false);
        au.addAttribute(STRINGS[105], value);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Same decision table as writeTieElements but updates inTie. A note that is tied in and also
     * ties out writes a stop and then a start, and inTie stays true.
     */
    private void writeTieNotations(Note note) {
        if (!inTie && !note.getTiedOut())
            return;

        if (inTie && !note.getTiedOut()) {
            writeTypedElement(STRINGS[84], STRINGS[95]);
            inTie = false;
            return;
        }
        if (!inTie && note.getTiedOut()) {
            writeTypedElement(STRINGS[225], STRINGS[20]);
            inTie = true;
            return;
        }
        if (inTie && note.getTiedOut()) {
            writeTypedElement(STRINGS[225], STRINGS[95]);
            writeTypedElement(STRINGS[225], STRINGS[215]);
        }
    }

    /**
     * Leaves inTie untouched; writeTieNotations, called later for the same note, performs the
     * update. Calling them in the other order would make this method act on the next note's state.
     */
    private void writeTieElements(Note note) {
        if (!inTie && !note.getTiedOut())
            return;

        if (inTie && !note.getTiedOut()) {
            writeTypedElement(STRINGS[91], STRINGS[95]);
            return;
        }
        if (!inTie && note.getTiedOut()) {
            writeTypedElement(STRINGS[179], STRINGS[215]);
            return;
        }
        if (inTie && note.getTiedOut()) {
            writeTypedElement(STRINGS[179], STRINGS[95]);
            writeTypedElement(STRINGS[179], STRINGS[215]);
        }
    }

    /**
     * Placement is chosen by the caller's bottom flag.
     */
    private void writeTupletStart(boolean bottom) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[107], false);
        au.addAttribute(STRINGS[105], STRINGS[215]);
        if (bottom) {
            au.addAttribute(STRINGS[146], STRINGS[1]);
        } else {
            au.addAttribute(STRINGS[146], STRINGS[114]);
        }
        au.endElement(null, false);
        writer.println(au);
    }

    private void writeTupletStop() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[136], false);
        au.addAttribute(STRINGS[105], STRINGS[95]);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * A tuplet starts when there is no previous note, the previous note has a different tuplet
     * value, or it does not beam into this note. It stops when there is no next note, the next
     * note has another tuplet value, or this note does not beam out. For three beamed triplet
     * notes this gives a start on the first and a stop on the third.
     */
    private void writeTuplet(Note note) {
        int tuplet = note.getTuplet();
        if (tuplet == 0)
            return;
        Note prevNote = note.prevNote();
        if ((prevNote == null) || (prevNote.getTuplet() != tuplet)
                || (!prevNote.getBeamedOut() && note.getBeamedOut()) || (!prevNote.getBeamedOut() && !note.getBeamedOut())) {
            // Placement follows stem info 2, but for multi-track notes the track's bottom flag
            // decides instead.
            boolean bottom = note.getStemInfo() == 2;
            if (NoteFactory.isMultiTrack(note)) {
                note.getTrack().getTrackIndex();
                bottom = note.getTrack().isBottomTrack();
            }
            writeTupletStart(bottom);
        }
        Note nextNote = note.nextNote();
        if ((nextNote == null) || (nextNote.getTuplet() != tuplet) || (!note.getBeamedOut())) {
            writeTupletStop();
        }
    }

    /**
     * Only marks 8 and 21 produce output, each mapped to its own type value on the same element.
     */
    private void writeAccentMark(Note note) {
        if ((note.getMark() != 8) && (note.getMark() != 21))
            return;
        String type = (note.getMark() == 8) ? STRINGS[162] : STRINGS[199];
        XMLString au = new XMLString();
        au.startElement(STRINGS[165], false);
        au.addAttribute(STRINGS[105], type);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * The notations wrapper is always written, even when nothing goes inside. Intervals get
     * accent, tuplet and tie notations but no slur, ornament, simple mark or articulation, so
     * inSlur follows only the main notes.
     */
    private void writeNotations(Note note) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[26], true);
        writer.println(au);

        writeAccentMark(note);
        writeTuplet(note);
        writeTieNotations(note);

        if (!note.isInterval()) {
            writeSlur(note);
            writeOrnaments(note);
            writeSimpleMark(note);
            writeArticulations(note);
        }
        au.clear();
        au.endElement(STRINGS[229], true);
        writer.println(au);
    }

    /**
     * Sums durations from the root while each note beams out and keeps the same tuplet value. For
     * three beamed triplet notes of 1/3 each, the loop adds the second and third notes and returns
     * 1.0. The last note is counted even though it does not beam out.
     */
    private double tupletDuration(Note root) {
        int tuplet = root.getTuplet();
        double duration = root.getDurationData();
        Note nextNote = root;
        while ((nextNote != null) && nextNote.getBeamedOut() && (nextNote.getTuplet() == tuplet)) {
            nextNote = nextNote.nextNote();
            if ((nextNote != null) && (nextNote.getTuplet() == tuplet))
                duration += nextNote.getDurationData();
        }
        return duration;
    }

    /**
     * Returns false when the previous note has the same tuplet value and either beams out or this
     * note does not. Unlike the start test in writeTuplet, an unbeamed note following an unbeamed
     * note of the same tuplet returns false here.
     */
    private boolean startsTupletGroup(Note note) {
        Note prev = note.prevNote();
        if ((prev != null) && (prev.getTuplet() == note.getTuplet())) {
            if ((prev.getBeamedOut()) || (!note.getBeamedOut()))
                return false;
        }
        return true;
    }

    /**
     * The actual count is the tuplet value and the normal count is 2 raised to
     * JMSLMath.highestPowerOfTwoLessThan of it. The normal type is written only on a group's first
     * note.
     */
    private void writeTimeModification(Note note) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[164], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[11], true);
        au.append("" + note.getTuplet());
        au.endElement(STRINGS[97], true);
        writer.println(au);

        au.clear();
        au.startElement(STRINGS[134], true);
        au.append("" + (int) Math.pow(2, JMSLMath.highestPowerOfTwoLessThan(note.getTuplet())));
        au.endElement(STRINGS[207], true);
        writer.println(au);

        if (startsTupletGroup(note)) {
            double tupletDur = tupletDuration(note);
            // The group's total duration is split over the normal count, e.g. a total of 1.0 with
            // a normal count of 2 gives 0.5, which findClosestDur then snaps to a core duration.
            double dur = tupletDur / (int) Math.pow(2, JMSLMath.highestPowerOfTwoLessThan(note.getTuplet()));
            double coreDur = NoteFactory.findClosestDur(dur);
            int index = Note.getIndexOfCoreDuration(coreDur);
            String normalType;
            // When the snapped duration has no core index, the note's own duration name is used
            // and the values are reported on standard error.
            if (index != -1) {
                normalType = noteDurNames[index];
            } else {
                normalType = noteDurNames[note.getNoteDur()];
                System.err.println(STRINGS[133] + tupletDur + STRINGS[101] + dur + STRINGS[77] + coreDur);
                System.err.println(STRINGS[24] + normalType + STRINGS[67]);
            }

            au.clear();
            au.startElement(STRINGS[13], true);
            au.append(normalType);
            au.endElement(STRINGS[168], true);
            writer.println(au);
        }

        au.clear();
        au.endElement(STRINGS[195], true);
        writer.println(au);
    }

    /**
     * Maps accidental codes 1 to 9 to display text and an alter value; code 3 sets no alter, so
     * only the accidental is shown. Any other code writes neither. Children follow a fixed order:
     * chord marker, rest or pitch, duration, accidental, time modification, stem, notehead, beam,
     * notations and lyric.
     */
    private void writeNote(Note note, int clef) {
        String accidental = "";
        String alter = null;
        boolean doWriteAlter = false;
        switch (note.getAcc()) {
        case 1:
            accidental = STRINGS[71];
            alter = "";
            doWriteAlter = true;
            break;
        case 2:
            accidental = STRINGS[120];
            alter = STRINGS[64];
            doWriteAlter = true;
            break;
        case 3:
            accidental = STRINGS[41];
            doWriteAlter = true;
            break;
        case 4:
            accidental = STRINGS[79];
            alter = STRINGS[42];
            doWriteAlter = true;
            break;
        case 5:
            accidental = STRINGS[190];
            alter = "";
            doWriteAlter = true;
            break;
        case 6:
            accidental = STRINGS[33];
            alter = STRINGS[31];
            doWriteAlter = true;
            break;
        case 7:
            accidental = STRINGS[191];
            alter = STRINGS[45];
            doWriteAlter = true;
            break;
        case 8:
            accidental = STRINGS[203];
            alter = STRINGS[55];
            doWriteAlter = true;
            break;
        case 9:
            accidental = STRINGS[141];
            alter = STRINGS[159];
            doWriteAlter = true;
            break;
        }
        // A hidden accidental suppresses only the displayed accidental; alter is kept, so the
        // pitch still carries it.
        if (note.getAccHidden()) {
            accidental = "";
            doWriteAlter = false;
        }
        // Dynamics are written before the note element opens and only for main notes, not
        // intervals.
        if (!note.isInterval())
            writeDynamics(note.getDynamic());
        XMLString au = new XMLString();
        au.startElement(STRINGS[49], true);
        writer.println(au);

        // Marks each interval as sounding with the note written just before it.
        if (note.isInterval()) {
            au.clear();
            au.startElement(STRINGS[68], false);
            au.endElement(null, false);
            writer.println(au);
        }

        if (note.isRest()) {
            au.clear();
            au.startElement(STRINGS[135], false);
            au.endElement(null, false);
            writer.println(au);
        } else {
            writePitch(note, clef, alter);
        }

        writeDuration(note);

        if (!note.isRest()) {
            writeAccidental(doWriteAlter, accidental);
        }

        if (note.getTuplet() != 0) {
            writeTimeModification(note);
        }

        // Stems are written only for multi-track notes; other notes leave the stem direction
        // unstated.
        if (NoteFactory.isMultiTrack(note)) {
            writeStem(note);
        }
        writeNotehead(note);

        // Intervals skip beams so inBeam follows the main notes only.
        if (!note.isInterval())
            writeBeam(note);

        writeNotations(note);
        writeLyric(note);

        au.clear();
        au.endElement(STRINGS[155], true);
        writer.println(au);
    }

    /**
     * Stem info 1 and 2 each print one fixed line; 0 and any other value print nothing.
     */
    private void writeStem(Note note) {
        switch (note.getStemInfo()) {
        case 0:
            break;
        case 1:
            writer.println(STRINGS[36]);
            break;
        case 2:
            writer.println(STRINGS[112]);
            break;
        }
    }

    /**
     * Types 0 and 1 and all rests write nothing. Type 4 only reports on standard error, and types
     * 11 and above 12 match no case. Every other type prints a table prefix followed by a closing
     * line, which most types share.
     */
    private void writeNotehead(Note note) {
        if (note.getNoteHeadType() <= 1) {
            return;
        }
        if (note.isRest())
            return;
        switch (note.getNoteHeadType()) {
        case 2:
            writer.print(STRINGS[152]);
            writer.println(STRINGS[184]);
            break;
        case 3:
            writer.print(STRINGS[200]);
            writer.println(STRINGS[9]);
            break;
        case 4:
            System.err.println(STRINGS[7]);
            break;
        case 5:
            writer.print(STRINGS[181]);
            writer.println(STRINGS[9]);
            break;
        case 6:
            writer.print(STRINGS[211]);
            writer.println(STRINGS[9]);
            break;
        case 7:
            writer.print(STRINGS[220]);
            writer.println(STRINGS[9]);
            break;
        case 8:
            writer.print(STRINGS[47]);
            writer.println(STRINGS[9]);
            break;
        case 9:
            writer.print(STRINGS[149]);
            writer.println(STRINGS[9]);
            break;
        case 10:
            writer.print(STRINGS[17]);
            writer.println(STRINGS[9]);
            break;
        case 12:
            writer.print(STRINGS[132]);
            writer.println(STRINGS[9]);
            break;
        }
    }

    /**
     * Only main notes with non-empty text get a lyric, and the text is placed between table
     * strings.
     */
    private void writeLyric(Note note) {
        if (note.isInterval())
            return;
        if ((note.getText() != null) && (note.getText().length() > 0)) {
            writer.println(STRINGS[19]);
            writer.println(STRINGS[194]);
            writer.println(STRINGS[160] + note.getText() + STRINGS[117]);
            writer.println(STRINGS[124]);
        }
    }

    /**
     * Nothing is written when the flag is false, e.g. for hidden accidentals or codes outside 1 to
     * 9.
     */
    private void writeAccidental(boolean doWriteAlter, String accidental) {
        if (doWriteAlter) {
            XMLString au = new XMLString();
            au.startElement(STRINGS[2], true);
            au.append(accidental);
            au.endElement(STRINGS[80], true);
            writer.println(au);
        }
    }

    /**
     * Opens the element that writeDirectionEnd closes. The placement attribute is added only when
     * rel is true and switches when stem info is 2.
     */
    private void writeElementStart(Note note, boolean rel) {
        XMLString au = new XMLString();
        au.startElement(STRINGS[40], false);
        if (rel) {
            String placement = STRINGS[1];
            if (note.getStemInfo() == 2)
                placement = STRINGS[35];
            au.addAttribute(STRINGS[146], placement);
        }
        au.endElement(null, true);
        writer.println(au);
    }

    /**
     * Closes the element opened by writeElementStart.
     */
    private void writeDirectionEnd() {
        XMLString au = new XMLString();
        au.endElement(STRINGS[40], false);
        writer.println(au);
    }

    /**
     * Paired with writeDirectionTypeEnd, which closes the same table name.
     */
    private void writeDirectionTypeStart() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[198], false);
        au.endElement(null, true);
        writer.println(au);
    }

    private void writeDirectionTypeEnd() {
        XMLString au = new XMLString();
        au.endElement(STRINGS[198], false);
        writer.println(au);
    }

    /**
     * Writes one empty wedge element with a type, a blank attribute and a fixed third attribute;
     * the note is not read.
     */
    private void writeCrescendoStart(Note note) {
        String placement = STRINGS[15];
        XMLString au = new XMLString();
        au.startElement(STRINGS[37], false);
        au.addAttribute(STRINGS[105], STRINGS[240]);
        au.addAttribute(STRINGS[147], "");
        au.addAttribute(STRINGS[44], placement);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Writes the crescendo stop under its own element name, with two fixed attribute values.
     */
    private void writeCrescendoStop() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[127], false);
        au.addAttribute(STRINGS[148], STRINGS[241]);
        au.addAttribute(STRINGS[175], STRINGS[233]);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Same element as the crescendo start, but with a different type and fixed attribute values.
     */
    private void writeDecrescendoStart(Note note) {
        String placement = STRINGS[151];
        XMLString au = new XMLString();
        au.startElement(STRINGS[37], false);
        au.addAttribute(STRINGS[105], STRINGS[22]);
        au.addAttribute(STRINGS[147], STRINGS[142]);
        au.addAttribute(STRINGS[44], placement);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Reuses the wedge element name with the stop value and a blank attribute.
     */
    private void writeDecrescendoStop() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[37], false);
        au.addAttribute(STRINGS[105], STRINGS[95]);
        au.addAttribute(STRINGS[147], "");
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Each start is wrapped in its own direction and direction-type pair; a note that starts both
     * wedges writes the crescendo first.
     */
    private void writeWedgeStarts(Note note) {
        if (note.startOfCresc()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeCrescendoStart(note);
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
        if (note.startOfDecresc()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeDecrescendoStart(note);
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
    }

    /**
     * Called before the note is written, so a wedge stop comes before its note in the output.
     */
    private void writeWedgeStops(Note note) {
        if (note.endOfCresc()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeCrescendoStop();
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
        if (note.endOfDecresc()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeDecrescendoStop();
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
    }

    /**
     * Writes one empty shift element with a type, a blank attribute and a fixed size value; the
     * note is not read.
     */
    private void writeOttavaStart(Note note) {
        String size = STRINGS[102];
        XMLString au = new XMLString();
        au.startElement(STRINGS[217], false);
        au.addAttribute(STRINGS[105], STRINGS[138]);
        au.addAttribute(STRINGS[94], "");
        au.addAttribute(STRINGS[44], size);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Uses a different element and attribute name from the other shift methods, with the stop
     * value.
     */
    private void writeOttavaStop() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[75], false);
        au.addAttribute(STRINGS[105], STRINGS[95]);
        au.addAttribute(STRINGS[28], "");
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Same element as the 8va start, with its own type and size values.
     */
    private void writeOttavaBassStart(Note note) {
        String size = STRINGS[61];
        XMLString au = new XMLString();
        au.startElement(STRINGS[217], false);
        au.addAttribute(STRINGS[105], STRINGS[189]);
        au.addAttribute(STRINGS[94], "");
        au.addAttribute(STRINGS[44], size);
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Reuses the shift element name with the stop value and a blank attribute.
     */
    private void writeOttavaBassStop() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[217], false);
        au.addAttribute(STRINGS[105], STRINGS[95]);
        au.addAttribute(STRINGS[94], "");
        au.endElement(null, false);
        writer.println(au);
    }

    /**
     * Written before the note so the shift covers it; 8va is checked before 8vb.
     */
    private void writeOttavaStarts(Note note) {
        if (note.startOf8va()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeOttavaStart(note);
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
        if (note.startOf8vb()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeOttavaBassStart(note);
            writeDirectionTypeEnd();
            writeDirectionEnd();
        }
    }

    /**
     * Each stop adds one extra fixed line between the direction-type end and the direction end.
     * writeTrack calls this after the note and its intervals, so the stop follows the chord.
     */
    private void writeOttavaStops(Note note) {
        if (note.endOf8va()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeOttavaStop();
            writeDirectionTypeEnd();
            writer.println(STRINGS[74]);
            writeDirectionEnd();
        }
        if (note.endOf8vb()) {
            writeElementStart(note, false);
            writeDirectionTypeStart();
            writeOttavaBassStop();
            writeDirectionTypeEnd();
            writer.println(STRINGS[209]);
            writeDirectionEnd();
        }
    }

    /**
     * Every note and interval in the track is named with the offset of the staff's current clef.
     * For each note the order is wedge starts, wedge stops, ottava starts, the note, its
     * intervals, then ottava stops.
     */
    private void writeTrack(Track t) {
        int clefOffset = 0;
        Staff staff = t.getStaff();
        Clef clef = staff.getClef();
        clefOffset = clef.getClefLevelOffset();

        inBeam = false;
        Enumeration enm = t.elements();
        while (enm.hasMoreElements()) {
            Note n = (Note) enm.nextElement();
            writeWedgeStarts(n);
            writeWedgeStops(n);
            writeOttavaStarts(n);
            writeNote(n, clefOffset);
            Enumeration intervals = n.getIntervals().elements();
            while (intervals.hasMoreElements()) {
                Note intn = (Note) intervals.nextElement();
                writeNote(intn, clefOffset);
            }
            writeOttavaStops(n);
        }
    }

    /**
     * Writes one part whose id, sIdx plus one, matches the part list. inSlur and inTie are reset
     * here so state never crosses staves.
     */
    private void writePart(int sIdx) {
        inSlur = false;
        inTie = false;
        XMLString au = new XMLString();
        au.startElement(STRINGS[85], false);
        au.addAttribute(STRINGS[214], "" + (sIdx + 1));
        au.endElement(null, true);
        writer.println(au);

        // -1 cannot equal a real tempo, so the first measure always counts as a tempo change. Only
        // staff 0 writes tempo, e.g. tempos 120, 120, 90 give directions in measures 1 and 3.
        double oldBPM = -1.0;
        int nMeasures = score.size();
        for (int mIdx = 0; mIdx < nMeasures; mIdx++) {
            Measure m = score.getMeasure(mIdx);
            double bpm = m.getTempo().getBPM();
            boolean tempoChanged = (bpm != oldBPM) && (sIdx == 0);
            oldBPM = bpm;
            writeMeasure(mIdx, sIdx, tempoChanged);
            Staff s = m.getStaff(sIdx);
            int nTrack = s.getNonEmptyTrackCount();
            int trackCount = 0;
            // Tracks go from the highest index to the lowest. A backup follows every non-empty
            // track except the last, rewinding time to the measure start for the next voice; e.g.
            // with two non-empty tracks, one backup is written. Empty tracks are still passed to
            // writeTrack but are not counted.
            for (int tIdx = 0; tIdx < s.size(); tIdx++) {
                // reverse order...
                Track t = s.getTrack(s.size() - tIdx - 1);
                // Layout runs before writing, and writeTrack reads values that depend on it, such
                // as beam and tuplet flags.
                t.layoutChildren();
                writeTrack(t);
                if (t.isEmpty())
                    continue;
                trackCount++;
                if (trackCount < nTrack) {
                    writeBackup(t);
                }
            }
            writeMeasureEnd(mIdx, sIdx);
        }
        au.clear();
        au.endElement(STRINGS[227], true);
        writer.println(au);
    }

    /**
     * The rewind length is the track's duration in ticks, e.g. 4.0 quarters gives 3840, printed
     * between fixed lines.
     */
    private void writeBackup(Track t) {
        int dur = (int) (t.getDuration() * TICKS_PER_QUARTER);
        writer.println(STRINGS[236]);
        writer.println(STRINGS[0] + dur + STRINGS[238]);
        writer.println(STRINGS[118]);
    }

    /**
     * Writes one entry per staff with id staffIdx plus one. The name defaults to a table prefix
     * plus that number and is replaced by the instrument name of track 0 in measure 0 when one is
     * set, so the score needs at least one measure.
     */
    private void writePartList() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[70], true);
        writer.println(au);

        for (int staffIdx = 0; staffIdx < score.getNumStaves(); staffIdx++) {
            au.clear();
            au.startElement(STRINGS[23], false);
            au.addAttribute(STRINGS[119], "" + (staffIdx + 1));
            au.endElement(null, true);
            writer.println(au);

            au.clear();
            au.startElement(STRINGS[140], true);
            String partName = STRINGS[161] + (staffIdx + 1);
            if (score.getMeasure(0).getStaff(staffIdx).getTrack(0).getInstrument() != null)
                partName = score.getMeasure(0).getStaff(staffIdx).getTrack(0).getInstrument().getName();
            au.append(partName);
            au.endElement(STRINGS[176], true);
            writer.println(au);

            au.clear();
            au.endElement(STRINGS[188], true);
            writer.println(au);

        }

        au.clear();
        au.endElement(STRINGS[177], true);
        writer.println(au);

    }

    /**
     * The score name is appended as given between the title element's start and end.
     */
    private void writeMovementTitle() {
        XMLString au = new XMLString();
        au.startElement(STRINGS[174], true);
        writer.println(au);
        
        au.clear();
        au.startElement(STRINGS[145], true);
        au.append(score.getName());
        au.endElement(STRINGS[221], true);
        writer.println(au);
        
        au.clear();
        au.endElement(STRINGS[167], true);
        writer.println(au);
    }

    /**
     * The sections go out in a fixed order: doctype, root start, title, identification, part list,
     * one part per staff, then the root end. Nothing here flushes or closes the writer; that is
     * left to the caller.
     */
    public void write() {

        writeDoctype();
        XMLString au = new XMLString();
        au.startElement(STRINGS[96], true);
        writer.println(au);

        writeMovementTitle();
        
        writeIdentification();

        writePartList();

        for (int staffIdx = 0; staffIdx < score.getNumStaves(); staffIdx++) {
            writePart(staffIdx);
        }
        au = new XMLString();
        au.endElement(STRINGS[222], true);
        writer.println(au);
    }

}
