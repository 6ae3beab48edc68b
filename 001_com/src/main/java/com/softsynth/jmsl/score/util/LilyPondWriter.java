/*
 * Converts a JMSL Score into LilyPond text files by walking it staff by staff, then measure by
 * measure, then track by track and note by note. The constructor checks the file name and runs a
 * duration reporter and a repeat reporter over the score. write() then produces one file per
 * staff, a main score file that includes them, and one part file per staff, all in the directory
 * of the given file. One PrintWriter field is reassigned for each file. Per-staff fields (last
 * clef, time signature, tempo, open tuplet, beam, slur, crescendo, ottava and notehead command)
 * let the print helpers emit a command only when a value changes, so resetState must run before
 * each staff's measures. Most fixed output text comes from the static strings table built in the
 * static initializer, and staffFileNames, filled during the staff pass, drives the score and part
 * files written afterwards.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.KeySignature;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteNamer;
import com.softsynth.jmsl.score.Orchestra_2;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.operators.DurationReporter;
import com.softsynth.jmsl.score.operators.UnbalancedRepeatsReporter;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes a {@link Score} as LilyPond input: one file per staff, a score
 * file that lists the staff files, and one part file per staff.
 */
public class LilyPondWriter {

    /**
     * Assigned once in the static initializer, before the string table, through the same
     * toKeyChars and decodeChars pair used for the table entries.
     */
    public static final String LY_VERSION;

    /**
     * Starts as table entry 80. The constructor replaces it with the file name cut at its first
     * separator, and it then prefixes every staff file name and part file name.
     */
    private String baseName = strings[80];
    /**
     * Absolute path of the directory holding the score file; every staff file and part file is
     * created there.
     */
    private String outputDir = null;
    private Score score;
    /**
     * Writer for whichever file is being produced. writeStaffFile, writeScore and writePartFiles
     * each reassign it, and every print helper writes through it, so the helpers may only run
     * while one of those files is open.
     */
    private PrintWriter out;
    /**
     * Last time signature printed on the current staff; null makes the next measure print its
     * signature.
     */
    private TimeSignature lastTimeSig = null;
    /**
     * Last key signature printed, one slot per staff index, sized from the score's staff count.
     * Unlike the other per-staff fields it is not cleared by resetState, but each staff has its
     * own slot.
     */
    private KeySignature[] keySignatures;
    /**
     * Last clef printed on the current staff; null makes the first measure print its clef.
     */
    private Clef lastClef = null;
    /**
     * Tuplet value of the tuplet block currently open in the output, 0 when none is open.
     * updateTuplet, write and finishStaffFile read it to decide whether an end line is needed.
     */
    private int tupletLevel = 0;
    /**
     * Last tempo printed on the current staff; null makes the next measure print its tempo.
     */
    private Tempo lastTempo = null;
    /**
     * Notehead command last printed for a single note. Chords and intervals never update it, and
     * printNoteResetIfNeeded clears it.
     */
    private String lastNoteName = "";
    /**
     * False while a notehead command printed for a single note is in effect;
     * printNoteResetIfNeeded prints the reset text and sets it back to true.
     */
    private boolean atPhraseStart = true;
    /**
     * True between the note that opened a beam and the note that closes it.
     */
    private boolean inBeam = false;
    /**
     * True between the note that opened a slur and the first later note that does not slur out.
     */
    private boolean inSlur = false;
    /**
     * Covers both crescendo and decrescendo, since the two share this one flag.
     */
    private boolean inCrescendo = false;
    /** 0 = no ottava active, -1 = 8vb, +1 = 8va. */
    private int ottavaState = 0;
    /**
     * True when the open beam was judged short by isShortBeamed; such a beam gets neither opening
     * nor closing text.
     */
    private boolean beamShort = false;
    /**
     * Set when the first tempo of the current staff is printed, so the extra line before it
     * appears once per staff file.
     */
    private boolean tempoWritten = false;
    /**
     * Names of the staff files in staff order, filled by writeStaffFile during write().
     * writeScore, printIncludes, printStaffLayout and writePartFiles all read it, and
     * writePartFiles pairs entry n with staff n.
     */
    private Vector staffFileNames;
    /**
     * Target of the main score file. Its name and its parent directory also fix baseName and
     * outputDir.
     */
    private File file;
    /**
     * Result text of the DurationReporter, with a heading added when durationErrorsInScore finds
     * errors.
     */
    private String durationReport;
    /**
     * Result text of the UnbalancedRepeatsReporter, with a heading added when errors are found.
     */
    private String repeatReport;

    /**
     * True if this writer collects note texts of the current staff as lyrics.
     */
    private boolean hasLyrics = false;
    /** Texts of the notes of the current staff, in order. */
    private Vector lyrics = new Vector();

    /**
     * Substrings not allowed in the base file name; hasForbiddenChars tests them in turn.
     */
    private static final String[] separators;

    /** True after a repeat-end measure has been written. */
    private boolean repeatEndPending = false;

    /**
     * Color of the last notehead color command emitted, or null for none. It is shared by all
     * notes, tracks and staves and never reset, so a change is always judged against whatever was
     * printed last, even if that was in an earlier file.
     */
    Color noteheadColor = null;

    /**
     * Characters used by encodeIndex to turn a staff index into a two-character file suffix.
     */
    static String alphabet;
    /**
     * Table of 209 fixed output texts, addressed by number throughout the class and filled once in
     * the static initializer.
     */
    private static String[] strings;

    static {
        // Each entry is produced by passing its source text through toKeyChars and then
        // decodeChars. The filled array is published to strings only after every slot has been
        // set.
        String[] table = new String[209];
        LY_VERSION = decodeChars(toKeyChars(""));
        table[0] = decodeChars(toKeyChars(""));
        table[1] = decodeChars(toKeyChars(""));
        table[2] = decodeChars(toKeyChars(""));
        table[3] = decodeChars(toKeyChars(""));
        table[4] = decodeChars(toKeyChars(""));
        table[5] = decodeChars(toKeyChars(""));
        table[6] = decodeChars(toKeyChars(""));
        table[7] = decodeChars(toKeyChars(""));
        table[8] = decodeChars(toKeyChars(""));
        table[9] = decodeChars(toKeyChars(""));
        table[10] = decodeChars(toKeyChars(""));
        table[11] = decodeChars(toKeyChars(""));
        table[12] = decodeChars(toKeyChars(""));
        table[13] = decodeChars(toKeyChars(""));
        table[14] = decodeChars(toKeyChars(""));
        table[15] = decodeChars(toKeyChars(""));
        table[16] = decodeChars(toKeyChars(""));
        table[17] = decodeChars(toKeyChars(""));
        table[18] = decodeChars(toKeyChars(""));
        table[19] = decodeChars(toKeyChars(""));
        table[20] = decodeChars(toKeyChars(""));
        table[21] = decodeChars(toKeyChars(""));
        table[22] = decodeChars(toKeyChars(""));
        table[23] = decodeChars(toKeyChars(""));
        table[24] = decodeChars(toKeyChars(""));
        table[25] = decodeChars(toKeyChars(""));
        table[26] = decodeChars(toKeyChars(""));
        table[27] = decodeChars(toKeyChars(""));
        table[28] = decodeChars(toKeyChars(""));
        table[29] = decodeChars(toKeyChars(""));
        table[30] = decodeChars(toKeyChars(""));
        table[31] = decodeChars(toKeyChars(""));
        table[32] = decodeChars(toKeyChars(""));
        table[33] = decodeChars(toKeyChars(""));
        table[34] = decodeChars(toKeyChars(""));
        table[35] = decodeChars(toKeyChars(""));
        table[36] = decodeChars(toKeyChars(""));
        table[37] = decodeChars(toKeyChars(""));
        table[38] = decodeChars(toKeyChars(""));
        table[39] = decodeChars(toKeyChars(""));
        table[40] = decodeChars(toKeyChars(""));
        table[41] = decodeChars(toKeyChars(""));
        table[42] = decodeChars(toKeyChars(""));
        table[43] = decodeChars(toKeyChars(""));
        table[44] = decodeChars(toKeyChars(""));
        table[45] = decodeChars(toKeyChars(""));
        table[46] = decodeChars(toKeyChars(""));
        table[47] = decodeChars(toKeyChars(""));
        table[48] = decodeChars(toKeyChars(""));
        table[49] = decodeChars(toKeyChars(""));
        table[50] = decodeChars(toKeyChars(""));
        table[51] = decodeChars(toKeyChars(""));
        table[52] = decodeChars(toKeyChars(""));
        table[53] = decodeChars(toKeyChars(""));
        table[54] = decodeChars(toKeyChars(""));
        table[55] = decodeChars(toKeyChars(""));
        table[56] = decodeChars(toKeyChars(""));
        table[57] = decodeChars(toKeyChars(""));
        table[58] = decodeChars(toKeyChars(""));
        table[59] = decodeChars(toKeyChars(""));
        table[60] = decodeChars(toKeyChars(""));
        table[61] = decodeChars(toKeyChars(""));
        table[62] = decodeChars(toKeyChars(""));
        table[63] = decodeChars(toKeyChars(""));
        table[64] = decodeChars(toKeyChars(""));
        table[65] = decodeChars(toKeyChars(""));
        table[66] = decodeChars(toKeyChars(""));
        table[67] = decodeChars(toKeyChars(""));
        table[68] = decodeChars(toKeyChars(""));
        table[69] = decodeChars(toKeyChars(""));
        table[70] = decodeChars(toKeyChars(""));
        table[71] = decodeChars(toKeyChars(""));
        table[72] = decodeChars(toKeyChars(""));
        table[73] = decodeChars(toKeyChars(""));
        table[74] = decodeChars(toKeyChars(""));
        table[75] = decodeChars(toKeyChars(""));
        table[76] = decodeChars(toKeyChars(""));
        table[77] = decodeChars(toKeyChars(""));
        table[78] = decodeChars(toKeyChars(""));
        table[79] = decodeChars(toKeyChars(""));
        table[80] = decodeChars(toKeyChars(""));
        table[81] = decodeChars(toKeyChars(""));
        table[82] = decodeChars(toKeyChars(""));
        table[83] = decodeChars(toKeyChars(""));
        table[84] = decodeChars(toKeyChars(""));
        table[85] = decodeChars(toKeyChars(""));
        table[86] = decodeChars(toKeyChars(""));
        table[87] = decodeChars(toKeyChars(""));
        table[88] = decodeChars(toKeyChars(""));
        table[89] = decodeChars(toKeyChars(""));
        table[90] = decodeChars(toKeyChars(""));
        table[91] = decodeChars(toKeyChars(""));
        table[92] = decodeChars(toKeyChars(""));
        table[93] = decodeChars(toKeyChars(""));
        table[94] = decodeChars(toKeyChars(""));
        table[95] = decodeChars(toKeyChars(""));
        table[96] = decodeChars(toKeyChars(""));
        table[97] = decodeChars(toKeyChars(""));
        table[98] = decodeChars(toKeyChars(""));
        table[99] = decodeChars(toKeyChars(""));
        table[100] = decodeChars(toKeyChars(""));
        table[101] = decodeChars(toKeyChars(""));
        table[102] = decodeChars(toKeyChars(""));
        table[103] = decodeChars(toKeyChars(""));
        table[104] = decodeChars(toKeyChars(""));
        table[105] = decodeChars(toKeyChars(""));
        table[106] = decodeChars(toKeyChars(""));
        table[107] = decodeChars(toKeyChars(""));
        table[108] = decodeChars(toKeyChars(""));
        table[109] = decodeChars(toKeyChars(""));
        table[110] = decodeChars(toKeyChars(""));
        table[111] = decodeChars(toKeyChars(""));
        table[112] = decodeChars(toKeyChars(""));
        table[113] = decodeChars(toKeyChars(""));
        table[114] = decodeChars(toKeyChars(""));
        table[115] = decodeChars(toKeyChars(""));
        table[116] = decodeChars(toKeyChars(""));
        table[117] = decodeChars(toKeyChars(""));
        table[118] = decodeChars(toKeyChars(""));
        table[119] = decodeChars(toKeyChars(""));
        table[120] = decodeChars(toKeyChars(""));
        table[121] = decodeChars(toKeyChars(""));
        table[122] = decodeChars(toKeyChars(""));
        table[123] = decodeChars(toKeyChars(""));
        table[124] = decodeChars(toKeyChars(""));
        table[125] = decodeChars(toKeyChars(""));
        table[126] = decodeChars(toKeyChars(""));
        table[127] = decodeChars(toKeyChars(""));
        table[128] = decodeChars(toKeyChars(""));
        table[129] = decodeChars(toKeyChars(""));
        table[130] = decodeChars(toKeyChars(""));
        table[131] = decodeChars(toKeyChars(""));
        table[132] = decodeChars(toKeyChars(""));
        table[133] = decodeChars(toKeyChars(""));
        table[134] = decodeChars(toKeyChars(""));
        table[135] = decodeChars(toKeyChars(""));
        table[136] = decodeChars(toKeyChars(""));
        table[137] = decodeChars(toKeyChars(""));
        table[138] = decodeChars(toKeyChars(""));
        table[139] = decodeChars(toKeyChars(""));
        table[140] = decodeChars(toKeyChars(""));
        table[141] = decodeChars(toKeyChars(""));
        table[142] = decodeChars(toKeyChars(""));
        table[143] = decodeChars(toKeyChars(""));
        table[144] = decodeChars(toKeyChars(""));
        table[145] = decodeChars(toKeyChars(""));
        table[146] = decodeChars(toKeyChars(""));
        table[147] = decodeChars(toKeyChars(""));
        table[148] = decodeChars(toKeyChars(""));
        table[149] = decodeChars(toKeyChars(""));
        table[150] = decodeChars(toKeyChars(""));
        table[151] = decodeChars(toKeyChars(""));
        table[152] = decodeChars(toKeyChars(""));
        table[153] = decodeChars(toKeyChars(""));
        table[154] = decodeChars(toKeyChars(""));
        table[155] = decodeChars(toKeyChars(""));
        table[156] = decodeChars(toKeyChars(""));
        table[157] = decodeChars(toKeyChars(""));
        table[158] = decodeChars(toKeyChars(""));
        table[159] = decodeChars(toKeyChars(""));
        table[160] = decodeChars(toKeyChars(""));
        table[161] = decodeChars(toKeyChars(""));
        table[162] = decodeChars(toKeyChars(""));
        table[163] = decodeChars(toKeyChars(""));
        table[164] = decodeChars(toKeyChars(""));
        table[165] = decodeChars(toKeyChars(""));
        table[166] = decodeChars(toKeyChars(""));
        table[167] = decodeChars(toKeyChars(""));
        table[168] = decodeChars(toKeyChars(""));
        table[169] = decodeChars(toKeyChars(""));
        table[170] = decodeChars(toKeyChars(""));
        table[171] = decodeChars(toKeyChars(""));
        table[172] = decodeChars(toKeyChars(""));
        table[173] = decodeChars(toKeyChars(""));
        table[174] = decodeChars(toKeyChars(""));
        table[175] = decodeChars(toKeyChars(""));
        table[176] = decodeChars(toKeyChars(""));
        table[177] = decodeChars(toKeyChars(""));
        table[178] = decodeChars(toKeyChars(""));
        table[179] = decodeChars(toKeyChars(""));
        table[180] = decodeChars(toKeyChars(""));
        table[181] = decodeChars(toKeyChars(""));
        table[182] = decodeChars(toKeyChars(""));
        table[183] = decodeChars(toKeyChars(""));
        table[184] = decodeChars(toKeyChars(""));
        table[185] = decodeChars(toKeyChars(""));
        table[186] = decodeChars(toKeyChars(""));
        table[187] = decodeChars(toKeyChars(""));
        table[188] = decodeChars(toKeyChars(""));
        table[189] = decodeChars(toKeyChars(""));
        table[190] = decodeChars(toKeyChars(""));
        table[191] = decodeChars(toKeyChars(""));
        table[192] = decodeChars(toKeyChars(""));
        table[193] = decodeChars(toKeyChars(""));
        table[194] = decodeChars(toKeyChars(""));
        table[195] = decodeChars(toKeyChars(""));
        table[196] = decodeChars(toKeyChars(""));
        table[197] = decodeChars(toKeyChars(""));
        table[198] = decodeChars(toKeyChars(""));
        table[199] = decodeChars(toKeyChars(""));
        table[200] = decodeChars(toKeyChars(""));
        table[201] = decodeChars(toKeyChars(""));
        table[202] = decodeChars(toKeyChars(""));
        table[203] = decodeChars(toKeyChars(""));
        table[204] = decodeChars(toKeyChars(""));
        table[205] = decodeChars(toKeyChars(""));
        table[206] = decodeChars(toKeyChars(""));
        table[207] = decodeChars(toKeyChars(""));
        table[208] = decodeChars(toKeyChars(""));
        strings = table;
        // Thirteen entries, checked one after another by hasForbiddenChars.
        separators = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", " " };
        // Built the same way as the table entries; encodeIndex takes single characters from it.
        alphabet = decodeChars(toKeyChars(""));
    }

    /**
     * Creates a writer for the given score. The staff and part files are
     * written into the directory of the given file.
     *
     * @throws IOException if the file name contains a forbidden character
     */
    public LilyPondWriter(Score score, File file) throws IOException {
        // The score must be set before the reporters run, because both of them operate on this
        // field.
        this.score = score;

        this.file = file;
        // The raw file name is checked first and only trimmed later, so a forbidden piece anywhere
        // in the full name is rejected.
        baseName = file.getName();

        // If the file name contains forbidden characters, throw an exception.
        if (hasForbiddenChars(baseName)) {
            throw new IOException(strings[81] + baseName + "");
        }

        // Check the durations and the repeat structure.
        reportDurations();
        // Both reports are computed here, once, so durationErrorsInScore and
        // unbalancedRepeatsErrorsInScore give the same answer before and after write().
        reportUnbalancedRepeats();

        // Cuts baseName at the first occurrence of the separator text, if there is one, so staff
        // and part file names are built from the part before it.
        if (!(baseName.indexOf("") == -1)) {
            baseName = baseName.substring(0, baseName.indexOf(""));
        }

        // Calling getAbsoluteFile first means a bare relative file name still has a parent
        // directory.
        outputDir = file.getAbsoluteFile().getParentFile().getAbsolutePath();

        // Create internal variables to store information about the score.
        keySignatures = new KeySignature[score.getNumStaves()];
    }

    /**
     * Runs a DurationReporter over the whole score and keeps its result text. When
     * durationErrorsInScore reports errors, a heading is prepended that is built from entry 89,
     * the score name and entries 90 and 91.
     */
    private void reportDurations() {
        DurationReporter reporter = new DurationReporter();
        reporter.operate(score);
        durationReport = reporter.getResultString();

        if (durationErrorsInScore()) {
            durationReport = strings[89] + score.getName() + strings[90] + strings[91] + durationReport;
        }
    }

    /**
     * Runs an {@link UnbalancedRepeatsReporter} over the score and
     * stores the result for {@link #unbalancedRepeatsErrorsInScore()}.
     */
    private void reportUnbalancedRepeats() {
        UnbalancedRepeatsReporter reporter = new UnbalancedRepeatsReporter();
        reporter.operate(score);
        repeatReport = reporter.getResultString();
        if (unbalancedRepeatsErrorsInScore()) {
            // The heading is built from entry 89, the score name and entries 143 and 142, in that
            // order.
            repeatReport = strings[89] + score.getName() + strings[143] + strings[142] + repeatReport;
        }
    }

    /**
     * Returns true if the base file name contains any forbidden
     * character.
     */
    private boolean hasForbiddenChars(String name) {
        // Stops at the first separator found and inverts the result on return, so true means a
        // forbidden piece was found. It reads the baseName field, which the constructor has just
        // set to the name passed in.
        boolean result = true;
        int i = 0;
        while (i < separators.length) {
            if (!(baseName.indexOf(separators[i]) == -1)) {
                result = false;
                break;
            }
            i++;
        }
        return !result;
    }

    /**
     * Checks whether every sounding note of the staff carries text. The
     * outcome of the check is not used; this method always returns false.
     */
    boolean checkStaffIndex(int i) {
        // Walks every measure of the score and every track of staff i. screen stays true only
        // while each note that is tested has non-empty text.
        boolean screen = true;
        int j = 0;
        while (j < score.size()) {
            Staff s = score.getMeasure(j).getStaff(i);
            int k = 0;
            while (k < s.size()) {
                Enumeration e = s.getTrack(k).elements();
                while (e.hasMoreElements()) {
                    Note n = (Note) e.nextElement();
                    // Rests and notes tied in from the previous note are not required to carry
                    // text.
                    if (!(n.isRest() || n.getTiedIn())) {
                        screen = screen
                                && n.getText() != null && n.getText().length() > 0;
                        // The break only leaves the enumeration of the current track; the loops
                        // over tracks and measures keep running.
                        if (!screen) {
                            break;
                        }
                    }
                }
                k++;
            }
            j++;
        }
        boolean result = false;
        // Prints table entry 70 to standard output on every call.
        System.out.println(strings[70]);
        return result;
    }

    /**
     * Writes the score to the file specified in the constructor.
     *
     * @throws IOException if the output cannot be written
     */
    public void write() throws IOException {
        // The outer loop writes one complete staff file per staff. After all staves, the score
        // file and the part files are written, and both of those read the names collected here.
        int numStaves = score.getNumStaves();
        staffFileNames = new Vector();

        for (int i = 0; i < numStaves; i++) {
            // Decides per staff whether note texts are gathered into a lyrics block or attached to
            // each note as markup.
            hasLyrics = checkStaffIndex(i);

            if (hasLyrics) {
                // A fresh vector for each staff keeps one staff's texts out of the next staff's
                // lyrics.
                lyrics = new Vector();
                System.out.println(strings[64] + i + strings[65]);
            }

            // Opens the staff file before any other call, since every later print call writes to
            // out.
            writeStaffFile(i);
            // Runs after the header, so nothing left from the previous staff stops this staff's
            // first clef, time signature or tempo from being printed.
            resetState();
            printLyricsSpacer();
            for (int j = 0; j < score.size(); j = j + 1) {
                Measure m = score.getMeasure(j);
                // Marker line with the one-based measure number; the first measure is marked 1.
                out.println(strings[63] + (j + 1));
                // A tuplet block left open at the end of the previous measure is closed here, so
                // tuplet blocks never span a bar line.
                if (tupletLevel != 0) {
                    printEndLine();
                }
                tupletLevel = 0;
                Staff s = m.getStaff(i);
                // The instrument name is printed only with the first measure, and only when that
                // staff has an instrument.
                if (j == 0 && s.getInstrument() != null) {
                    printInstrumentName(s);
                }
                writeStaff(s);
            }

            // Take care that a partial Ottava, Crescendo, Slur or Beam will
            // not remain open.
            closeSpanners();
            // Lyrics follow the closed spanners and come before the file's final end line.
            printLyrics();
            finishStaffFile();
        }
        // Now write the score file, followed by the part files.
        writeScore();
        // Part files come last because they reuse the names in staffFileNames and the settings
        // texts the score file also prints.
        writePartFiles();
    }

    /**
     * Writes a line only when lyrics are collected for this staff.
     */
    private void printLyricsSpacer() {
        if (hasLyrics) {
            out.println("");
        }
    }

    /**
     * Prints a blank line, the lyrics heading from entry 104, and then every collected text
     * followed by a space, in note order.
     */
    private void printLyrics() {
        if (hasLyrics) {
            out.println("");
            out.println(strings[104]);
            Enumeration e = lyrics.elements();
            while (e.hasMoreElements()) {
                out.print((String) e.nextElement() + " ");
            }
            out.println("");
        }
    }

    /**
     * Only non-null, non-empty measure text is printed, as two lines built from entries 30 and 29.
     */
    private void printMeasureText(Measure measure) {
        if (measure.getMeasureText() != null
                && measure.getMeasureText().length() > 0) {
            out.println(strings[30]);
            out.println(strings[29] + measure.getMeasureText() + "");
        }
    }

    /**
     * Each spanner still open at the end of a staff gets its closing text. A short beam printed no
     * opening, so it gets no closing either. The flags are not cleared here; resetState clears
     * them for the next staff.
     */
    private void closeSpanners() {
        if (ottavaState != 0) {
            out.println(strings[31]);
        }
        if (inCrescendo) {
            out.print(strings[69]);
        }
        if (inSlur) {
            out.print(strings[68]);
        }
        if (inBeam && !beamShort) {
            out.print(strings[67]);
        }
    }

    /**
     * Determines whether the duration report contains errors.
     */
    public boolean durationErrorsInScore() {
        // Errors are assumed whenever a report exists that does not contain the text of entry 162;
        // a null report counts as no errors.
        return (!(durationReport == null))
                && (durationReport.indexOf(strings[162]) == -1);
    }

    public String getDurationErrorReport() {
        return durationReport;
    }

    /**
     * Determines whether the repeats report contains unbalanced
     * repeat structure errors.
     */
    public boolean unbalancedRepeatsErrorsInScore() {
        // The report is lower-cased before it is searched for entry 71, so the match ignores the
        // case of the report text.
        return (!(repeatReport == null))
                && (!(repeatReport.toLowerCase().indexOf(strings[71]) == -1));
    }

    /**
     * Returns the report produced by {@link #reportUnbalancedRepeats()}.
     */
    public String getUnbalancedRepeatsErrorReport() {
        return repeatReport;
    }

    /**
     * Prints the name of the {@link Instrument}, split at the separator
     * into a long and a short name.
     */
    private void printInstrumentName(Staff s) {
        // With no separator in the name, the long and short names are both the full name.
        // Otherwise the long name is the text before the first separator and the short name is
        // everything after it.
        String name = s.getInstrument().getName();
        String nameB = name;
        if (!(name.indexOf("") == -1)) {
            nameB = name.substring(name.indexOf("") + 1,
                    name.length());
            name = name.substring(0, name.indexOf(""));
        }
        // println of a line break writes two line ends, leaving a blank line before the names.
        out.println("\n");
        out.println(strings[124] + name + strings[123]);
        out.println(strings[125] + nameB + strings[123]);
    }

    /**
     * Writes the score file, which lists all the staff files.
     */
    private void writeScore() throws IOException {
        // Overwrites the main file given to the constructor. This runs after every staff file
        // exists, because printIncludes and printStaffLayout read staffFileNames.
        out = new PrintWriter(new FileWriter(file));
        printHeader();
        printGeneratedHeader();
        printPaper();
        printSettingsBlock();
        out.println(strings[76]);
        printHeaderBlock();
        printIncludes();
        printLilyPondHeader();
        printPaperSettings();
        printBlankLine();
        printIncludeLine();
        printStaffLayout();
        printEndLine();
        out.close();
    }

    /**
     * Walks staffFileNames together with a counter, so entry num belongs to staff num. Each part
     * gets its own file, header, metadata with its part name, and a layout block that references
     * only that staff.
     */
    private void writePartFiles() throws IOException {
        int num = 0;
        Enumeration e = staffFileNames.elements();
        while (e.hasMoreElements()) {
            // The part name comes from the staff's instrument in the first measure. Without an
            // instrument it is entry 206 followed by the staff index.
            Staff tempStaff = score.getMeasure(0).getStaff(num);
            String temp = strings[206] + num;
            if (tempStaff.getInstrument() != null) {
                temp = tempStaff.getInstrument().getName();
                if (!(temp.indexOf("") == -1)) {
                    temp = temp.substring(0, temp.indexOf(""));
                }
            }
            String staffFileName = (String) e.nextElement();
            // Same cut at the first separator that printStaffName applied, so the reference
            // matches the name given inside the staff file.
            String includeName = staffFileName.substring(0, staffFileName
                    .indexOf(""));
            // sanitizeFileName turns spaces into underscores, so an instrument named French Horn
            // gives French_Horn in the part file name.
            String fileName = baseName
                    + "" + sanitizeFileName(temp) + strings[106];
            // Reports each part file name on standard output.
            System.out.println(strings[208] + fileName);
            File partFile = new File(outputDir, fileName);
            // Each part file reassigns out and is closed at the end of its own iteration.
            out = new PrintWriter(new FileWriter(partFile));
            printHeader();
            printGeneratedHeader();
            printSettingsBlock();
            printHeaderBlock();
            printIncludes();
            // Unlike the score file, which passes null, the part passes its name so the metadata
            // gets a part line.
            printMetadata(temp);
            printPaperSettings();
            printBlankLine();
            printIncludeLine();
            out.println(strings[207]);
            out.println(strings[163]);
            out.println(strings[165] + includeName);
            out.println(strings[164]);
            printEndLine();
            out.close();
            num++;
        }
    }

    private void printIncludeLine() {
        out.println(strings[85]);
    }

    /**
     * Replaces spaces in a file name with underscores.
     */
    private String sanitizeFileName(String name) {
        // Only spaces are replaced; every other character of the name is kept as is.
        return name.replace(' ', '_');
    }

    /**
     * Writes a line for each of the staff files.
     */
    private void printIncludes() {
        // One include line per staff file, in staff order.
        Enumeration e = staffFileNames.elements();
        while (e.hasMoreElements()) {
            String temp = (String) e.nextElement();
            out.println(strings[88] + temp + "");
        }
    }

    /**
     * Prints the block that lists all staves of the score.
     */
    private void printStaffLayout() {
        // Each staff is referenced by its file name cut at the first separator, wrapped between
        // entries 163 and 164.
        out.println(strings[163]);
        Enumeration e = staffFileNames.elements();
        while (e.hasMoreElements()) {
            String tempOut = (String) e.nextElement();
            String realName = tempOut.substring(0, tempOut
                    .indexOf(""));
            out.println(strings[165] + realName);
        }
        out.println(strings[164]);
    }

    /**
     * Resets the per-staff output state.
     */
    private void resetState() {
        // Every flag is set back so the next staff starts with no spanner, tuplet or notehead
        // command open, and with its clef, time signature and tempo printed afresh. keySignatures,
        // noteheadColor and repeatEndPending are outside this reset.
        lastTimeSig = null;
        lastClef = null;
        tupletLevel = 0;
        inBeam = false;
        inSlur = false;
        inCrescendo = false;
        beamShort = false;
        lastNoteName = "";
        atPhraseStart = true;
        ottavaState = 0;
        tempoWritten = false;
        lastTempo = null;
    }

    /* ******* Create and close new staff file ****** */

    /**
     * Opens the file of a staff and writes its header.
     *
     * @param staffNum the index of the staff to use
     */
    private void writeStaffFile(int staffNum) throws IOException {
        // The name is added to staffFileNames before the file is opened, so its position in the
        // vector matches staffNum.
        String temp = buildStaffFileName(staffNum);
        staffFileNames.addElement(temp);
        out = new PrintWriter(new FileWriter(new File(outputDir, temp)));
        printHeader();
        printGeneratedHeader();
        // Header line with the one-based staff number, followed by a blank line.
        out.println(strings[118] + (staffNum + 1) + "\n");
        printStaffName(temp);
        printBlankLine();
        printLayoutHeader();
        printStaffClose();
    }

    /**
     * Prints the last two header lines of a staff file.
     */
    private void printStaffClose() {
        out.println(strings[61]);
        out.println(strings[62]);
    }

    /**
     * Prints the layout lines of a staff file header.
     */
    private void printLayoutHeader() {
        out.println(strings[120]);
        out.println(strings[122]);
        out.println(strings[119]);
        out.println(strings[121]);
    }

    /**
     * Prints the header block lines.
     */
    private void printHeaderBlock() {
        out.println(strings[168]);
        out.println(strings[171]);
        out.println(strings[170]);
        out.println(strings[167]);
        out.println(strings[172]);
        out.println(strings[173]);
        out.println(strings[169]);
        out.println(strings[166]);
    }

    /**
     * Prints the paper line of the score file.
     */
    private void printPaper() {
        out.println(strings[126]);
    }

    /**
     * Prints the settings block lines.
     */
    private void printSettingsBlock() {
        out.println(strings[98]);
        out.println(strings[102]);
        out.println(strings[97]);
        out.println(strings[101]);
        out.println(strings[103]);
        out.println(strings[100]);
        out.println(strings[99]);
    }

    /**
     * Prints the opening of the staff, named after the file name up to
     * the separator.
     *
     * @param fileName the file name to use
     */
    private void printStaffName(String fileName) {
        // The label is the file name up to the first separator followed by entry 161. It is
        // printed without a line end, and the blank line that writeStaffFile prints next ends it.
        String tempName = fileName.substring(0, fileName.indexOf(""));
        out.print("" + tempName + "" + strings[161]);
    }

    private void finishStaffFile() {
        // Writes one end line for a tuplet still open, and then one more end line on every call,
        // before closing the file.
        if (tupletLevel != 0) {
            printEndLine();
        }
        printEndLine();
        out.close();
    }

    /**
     * Checks whether all tracks of the staff are empty.
     *
     * @return boolean whether or not the staff is empty
     */
    private boolean isStaffEmpty(Staff s) {
        // A staff with no tracks also counts as empty. The loop stops at the first track that
        // holds notes.
        boolean result = true;
        int j = 0;
        while (j < s.size()) {
            result = s.getTrack(j).size() == 0;
            if (result) {
                j++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Writes a Staff.
     */
    private void writeStaff(Staff s) throws IOException {
        // Measure items are printed in a fixed order before any note: text, repeat start, tempo,
        // key signature, time signature, clef.
        printMeasureText(s.getMeasure());
        printRepeatStart(s);
        printTempo(s);
        printKeySignature(s);
        printTimeSignature(s);
        printClefChange(s);
        // A staff with no notes still gets its inline time signature and its repeat end, then
        // returns before any voice markup.
        if (isStaffEmpty(s)) {
            printInlineTimeSig(s);
            printRepeatEnd(s);
            return;
        }

        boolean multiTrack = s.isMultiTrack();

        // Multi-track staves are wrapped in entry 107 at the start and entry 108 at the end.
        if (multiTrack) {
            out.print(strings[107]);
        }
        // Tracks are written from the highest index down to track 0, and each track is laid out
        // before its notes are read.
        for (int t = s.size() - 1; t >= 0; t = t - 1) {
            Track track = s.getTrack(t);
            track.layoutChildren();

            if (multiTrack) {
                printBlankLine();
            }

            for (int n = 0; n < track.size(); n++) {
                Note note = track.getNote(n);

                // Per note the order matters. A notehead reset must come before the new notehead
                // command, and the crescendo, slur and beam texts follow the note they start or
                // end on.
                printNoteResetIfNeeded(note);
                printNoteNameIfChanged(note);
                printOttava(note);
                printNote(s, note);
                printCrescendo(note);
                printSlur(note);
                printBeam(note);
            }

            if (multiTrack) {
                printEndLine();
            }
            // Entry 109 separates voices and is left out after track 0, the last one written.
            if (multiTrack && t != 0) {
                out.println(strings[109]);
            }
        }
        if (multiTrack) {
            out.println(strings[108]);
        }

        printRepeatEnd(s);
    }

    /**
     * Odd track indices get entry 82 and even ones entry 83; for example track 1 uses 82, while
     * tracks 0 and 2 use 83.
     */
    private String withTrackSuffix(int trackIndex, String command) {
        String suffix;
        if (trackIndex % 2 == 1) {
            suffix = strings[82];
        } else {
            suffix = strings[83];
        }
        return "" + command + suffix;
    }

    /**
     * Prints the KeySignature of the staff if it differs from the last
     * one printed for that staff.
     */
    private void printKeySignature(Staff s) {
        // The count and the sharp or flat type select a name from KeySignature's name arrays.
        int numAccidentals = s.getKeySignature().getNumAccidentals();
        int action = s.getKeySignature().getKeySignatureType();
        String temp = null;

        KeySignature k = keySignatures[s.getStaffIndex()];
        if (k != null && k.equals(s.getKeySignature())) {
            // the same keySignature as last time.
            keySignatures[s.getStaffIndex()] = s.getKeySignature();
            return;
        }
        // remember for next time.
        keySignatures[s.getStaffIndex()] = s.getKeySignature();

        // With no accidentals, entry 205 is printed and the name lookup is skipped, since that
        // lookup would otherwise use index -1.
        if (numAccidentals == 0) {
            out.println(strings[205]);
            return;
        }

        // Type 0 selects the sharp names and any other value selects the flat names. The index is
        // the accidental count minus one, so three accidentals read element 2.
        if (action == 0) {
            temp = KeySignature.KEYSIG_SHARP_NAMES[numAccidentals - 1];
        } else {
            temp = KeySignature.KEYSIG_FLAT_NAMES[numAccidentals - 1];
        }
        // Keeps only the part before the '/', so every name in both arrays must contain '/' or
        // substring throws.
        temp = temp.substring(0, temp.indexOf('/'));
        // A name ending in the first suffix keeps its first letter plus entry 193. A two-letter
        // name ending in the second suffix keeps its first letter plus entry 195. These are the
        // same texts getAccidental uses for accidental codes 1 and 2.
        if (temp.endsWith("")) {
            temp = temp.substring(0, 1) + strings[193];
        } else if (temp.endsWith("") && temp.length() == 2) {
            temp = temp.substring(0, 1) + strings[195];
        }
        String pitch = temp.toLowerCase();

        out.println(strings[204] + pitch + strings[203]);
    }

    /**
     * Determines whether the note ends a beam group within its tuplet.
     */
    private boolean isPartOfTupletBeam(Note note) {
        // Starts true for a tuplet note. It is cleared when the note beams out to a next note in
        // the same tuplet, or when a previous note in the same tuplet beams out to it. In a
        // 3-tuplet A B C with A and B beamed out, A and B fail the first test and C fails the
        // second, so none of them gets the postfix. A tuplet note with no beam on either side
        // keeps true.
        boolean inTupletCplusTwo = true;
        if (note.getTuplet() == 0) {
            inTupletCplusTwo = false;
        } else {
            int thisTuplet = note.getTuplet();
            if (note.nextNote() != null
                    && note.nextNote().getTuplet() == thisTuplet) {
                inTupletCplusTwo = !note.getBeamedOut();
            }
            if (note.prevNote() != null
                    && note.prevNote().getTuplet() == thisTuplet) {
                inTupletCplusTwo = inTupletCplusTwo && !note.prevNote().getBeamedOut();
            }
        }
        return inTupletCplusTwo;
    }

    /**
     * Prints ottava start/stop commands when the note's
     * {@code is8va} / {@code is8vb} state changes.
     */
    private void printOttava(Note note) {
        // The tests run in order: entering 8va, entering 8vb, leaving both. A note that stays in
        // the current state prints nothing, and ottavaState records the state after the note.
        if (ottavaState != 1 && note.is8va()) {
            out.println(strings[33]);
            ottavaState = 1;
        } else if (ottavaState != -1 && note.is8vb()) {
            out.println(strings[32]);
            ottavaState = -1;
        } else if (ottavaState != 0 && (!note.is8va())
                && (!note.is8vb())) {
            out.println(strings[31]);
            ottavaState = 0;
        }
    }

    /**
     * If the measure of this Staff starts a repeat, prints the repeat
     * opening with the repeat count.
     */
    private void printRepeatStart(Staff s) {
        // The repeat count is looked up ahead, because the count belongs to the measure that ends
        // the repeat.
        if (s.getMeasure().getRepeatStart()) {
            int count = countRepeats(s.getMeasure());
            out.println(strings[92] + count);
            printBlankLine();
            // For more than two plays a second line with the count plus one and an ordinal is
            // added, so a count of 3 prints 4. The ordinal is entry 95 when the measure just
            // written on this staff closed a repeat, and entry 94 otherwise.
            if (count > 1) {
                String ordinal = strings[94];
                if (repeatEndPending) {
                    ordinal = strings[95];
                }
                out.println(strings[96] + (count + 1) + strings[93] + ordinal + "");
            }
        }
    }

    /**
     * Looks ahead from the repeat-start measure to find how many times
     * the block is played, taken from the next repeat-end measure;
     * 2 if there is none.
     */
    private int countRepeats(Measure start) {
        // Scanning starts at the start measure itself, so a measure that both starts and ends a
        // repeat uses its own count. With no repeat end up to the last measure, the default 2
        // holds.
        int result = 2;
        for (int i = start.getMeasureIndex(); i < start.getScore().size(); i++) {
            Measure m = start.getScore().getMeasure(i);
            if (m.getRepeatEnd()) {
                result = m.getNumRepeats();
                break;
            }
        }
        return result;
    }

    /**
     * If the measure of this staff ends a repeat, closes the repeat
     * block; otherwise prints a double bar if the measure has one.
     */
    private void printRepeatEnd(Staff s) {
        // Cleared at every measure so the flag describes only the measure just written;
        // printRepeatStart of the following measure reads it.
        repeatEndPending = false;
        if (s.getMeasure().getRepeatEnd()) {
            repeatEndPending = true;
            // The two extra lines appear only when the repeat plays more than once; the end line
            // is printed in every repeat-end case.
            if (s.getMeasure().getNumRepeats() > 1) {
                out.println(strings[113]);
                out.println(strings[115]);
            }
            printEndLine();
        } else if (s.getMeasure().getDoubleBar()) {
            String type = strings[117];
            out.print(strings[112] + type + strings[114]);
        } else if (s.getMeasure().getPeriodDoubleBar()) {
            String type = strings[116];
            out.print(strings[112] + type + strings[114]);
        }
    }

    /**
     * Prints the {@link com.softsynth.jmsl.util.TimeSignature} of a
     * staff without notes.
     */
    private void printInlineTimeSig(Staff s) {
        // Here the denominator is printed before the numerator, the reverse of printTimeSignature.
        int num = s.getMeasure().getTimeSig().getNumerator();
        int denom = s.getMeasure().getTimeSig().getDenominator();
        String temp = "" + denom + "" + num;
        out.print(" " + temp + " ");
    }

    /**
     * Prints the notehead command of a {@link Note} when it differs from
     * the last one printed.
     */
    private void printNoteNameIfChanged(Note note) {
        // The command is worked out before the checks, because both the print decision and the
        // remembered name use it.
        String currentName = getNoteName(note);
        // Only notehead types above 1 are considered, and only when the command differs from the
        // one last remembered.
        if (note.getNoteHeadType() > 1 && !currentName.equals(lastNoteName)) {
            // Entry 66 is the value getNoteName gives types 9, 10 and 11; it is remembered but
            // never printed.
            if (!currentName.equals(strings[66])) {
                out.println(currentName);
                if (!(note.isChord() || note.isInterval())) {
                    atPhraseStart = false;
                }
            }
            if (!(note.isChord() || note.isInterval())) {
                lastNoteName = currentName; // not remembered for chords and intervals
            }
        }
    }

    /**
     * Prints the reset command before a chord, a normal notehead or a
     * notehead without command, if a notehead command is in effect.
     */
    private void printNoteResetIfNeeded(Note note) {
        // A reset is needed only while a command is in effect, and only before a chord, a notehead
        // type of 0 or 1, or a type that maps to entry 66. Clearing lastNoteName makes the next
        // styled note print its command again.
        if ((!atPhraseStart)
                && (note.isChord() || note.getNoteHeadType() <= 1 || getNoteName(
                        note).equals(strings[66]))) {
            out.println(strings[160]);
            atPhraseStart = true;
            lastNoteName = "";
        }
    }

    /**
     * Returns the notehead command for the note's notehead type, or an
     * empty string.
     */
    private String getNoteName(Note note) {
        // Chords and intervals use entry 128 as the prefix and other notes use entry 130. Types 4
        // and 6 share one command, as do 7 and 8. Types 9, 10 and 11 give entry 66 with no prefix,
        // while 0, 1, 5 and any unlisted type give the empty string.
        String name = "";
        String startup = strings[130];
        if (note.isChord() || note.isInterval()) {
            startup = strings[128];
        }
        switch (note.getNoteHeadType()) {
        case 2:
            name = startup + strings[132];
            break;
        case 3:
            name = startup + strings[131];
            break;
        case 4:
            name = startup + strings[133];
            break;
        case 6:
            name = startup + strings[133];
            break;
        case 7:
            name = startup + strings[129];
            break;
        case 8:
            name = startup + strings[129];
            break;
        case 9:
            name = strings[66];
            break;
        case 10:
            name = strings[66];
            break;
        case 11:
            name = strings[66];
            break;
        case 12:
            name = startup + strings[127];
            break;
        }
        return name;
    }

    /**
     * Prints markup when a {@link Note}'s crescendo state changes.
     */
    private void printCrescendo(Note note) {
        // Crescendo and decrescendo share one flag, so a note with either flag keeps an open
        // hairpin going. The end text, entry 69, comes only on a note with neither flag, and when
        // an opening note has both flags the crescendo text is chosen.
        if ((!inCrescendo) && note.getCrescOut()) {
            out.print(strings[175]);
            inCrescendo = true;
        } else if ((!inCrescendo) && note.getDecrescOut()) {
            out.print(strings[174]);
            inCrescendo = true;
        } else if (inCrescendo && (!note.getDecrescOut())
                && (!note.getCrescOut())) {
            out.print(strings[69]);
            inCrescendo = false;
        }
    }

    /**
     * Prints markup when a {@link Note}'s slur state changes.
     */
    private void printSlur(Note note) {
        // The slur opens with entry 157 on the first note that slurs out and closes with entry 68
        // on the first note that does not.
        if ((!inSlur) && note.getSlurredOut() == true) {
            out.print(strings[157]);
            inSlur = true;
        } else if (inSlur && note.getSlurredOut() == false) {
            out.print(strings[68]);
            inSlur = false;
        }
    }

    /**
     * Returns true if the beamed tuplet run starting at the note contains
     * a note with a core duration of at most 2.
     */
    private boolean isShortBeamed(Note note) {
        // Returns false at once for notes outside a tuplet. Otherwise it walks forward while the
        // notes stay in the same tuplet and beam out, stopping at the first core duration of 2 or
        // less. Then the first note after that run, if it is still in the tuplet and not beamed
        // out, is tested too. Same-tuplet core durations 3, 3, 2 with the first two beamed out
        // give true at the third note.
        boolean result = false;
        int thisTuplet = note.getTuplet();
        while (note != null && thisTuplet == note.getTuplet()
                && thisTuplet != 0 && note.getBeamedOut()) {
            result = note.getCoreDuration() <= 2;
            if (result) {
                break;
            }
            note = note.nextNote();
        }
        if (!result && note != null && thisTuplet == note.getTuplet() && thisTuplet != 0
                && (!note.getBeamedOut())) {
            result = note.getCoreDuration() <= 2;
        }
        return result;
    }

    /**
     * Prints markup when a {@link Note}'s beaming state changes. Short
     * beamed tuplets get no beam markup. Ending a beam also ends the tuplet.
     */
    private void printBeam(Note note) {
        // Shortness is decided once, at the note that opens the beam, and holds until the closing
        // note.
        if ((!inBeam) && note.getBeamedOut()) {
            beamShort = isShortBeamed(note);
            if (!beamShort) {
                out.print(strings[111]);
            }
            inBeam = true;
        } else if (inBeam && (!note.getBeamedOut())) {
            if (!beamShort) {
                out.print(strings[67]);
            }
            inBeam = false;
            beamShort = false;
            // Closing a beam also closes any open tuplet block, so a tuplet block never outlasts
            // its beam.
            updateTuplet(0);
        }
    }

    /**
     * Prints the Clef of the staff if it differs from the last one printed.
     */
    private void printClefChange(Staff s) {
        // Clef types 0 to 4 map to entries 40, 45, 41, 44 and 42. Any other type still prints
        // entry 43, with nothing after it.
        Clef clef = s.getClef();

        if (lastClef == null || !lastClef.equals(clef)) {
            String temp = "";
            switch (clef.getClefType()) {
            case 0:
                temp = strings[40];
                break;
            case 1:
                temp = strings[45];
                break;
            case 2:
                temp = strings[41];
                break;
            case 3:
                temp = strings[44];
                break;
            case 4:
                temp = strings[42];
                break;
            default:
                break;
            }
            out.println(strings[43] + temp);
            lastClef = clef;
        }
    }

    /**
     * Inserts a blank line.
     */
    private void printBlankLine() {
        out.println("");
    }

    /**
     * Prints the closing line of a block.
     */
    private void printEndLine() {
        out.println(strings[39]);
    }

    /**
     * Returns the prefix for a grace note, which depends on whether the
     * note has mark 19.
     */
    private String getMarkPrefix(Note note) {
        // Scans the note's marks list; the first 19 found switches the result to entry 201.
        String result = strings[202];
        int i = 0;
        while (i < note.getMarks().size()) {
            int mark = ((Integer) note.getMarks().elementAt(i)).intValue();
            if (mark == 19) {
                result = strings[201];
                break;
            }
            i++;
        }
        return result;
    }

    /* ******* Format Note Text & Durations ******* */

    /**
     * Returns the level for the first of marks 16, 17 or 18 of a
     * {@link Note}, or 0.
     */
    int getMarkLevel(Note o) {
        // Scans the marks in list order and uses the first of 16, 17 or 18 found, mapping them to
        // 2, 3 and 4. Marks [5, 17, 16] give 3.
        int result = 0;
        int i = 0;
        while (i < o.getMarks().size()) {
            int mark = ((Integer) o.getMarks().elementAt(i)).intValue();
            if (mark == 16) {
                result = 2;
                break;
            }
            if (mark == 17) {
                result = 3;
                break;
            }
            if (mark == 18) {
                result = 4;
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Returns the core duration minus one, but at least 1.
     */
    int getDotCount(Note o) {
        // Core duration 4 gives 3, while 0, 1 and 2 all give 1.
        return Math.max(1, o.getCoreDuration() - 1);
    }

    /**
     * Returns 2 raised to the mark level plus the dot count. Mark 17 (level 3) with core duration
     * 3 (count 2) gives 2^5 = 32. It also prints a trace line with these values to standard
     * output.
     */
    private int computeDenominator(Note o) {
        int otherlevel = getMarkLevel(o);
        int numDots = getDotCount(o);

        System.out.println(strings[78] + o.getCoreDuration()
                + strings[79] + otherlevel + strings[77] + numDots);
        return (int) Math.pow(2, otherlevel + numDots);
    }

    /**
     * Returns the extra duration text of a {@link Note}, or an empty
     * string if it has no mark level.
     */
    private String getDurationText(Note note) {
        // Notes without mark 16, 17 or 18 get nothing, and computeDenominator is not called for
        // them.
        String result = "";
        if (getMarkLevel(note) != 0) {
            result = "" + computeDenominator(note);
        }
        return result;
    }

    /**
     * Prints a note with its grace notes, color, chord intervals,
     * duration, dots, tie, dynamic, articulation, tuplet and text.
     */
    private void printNote(Staff s, Note n) {
        // An invisible note gets entry 57 before and entry 55 after. A visible note with a hidden
        // stem gets entry 58 before and entry 47 after.
        if (!n.isVisible()) {
            out.print(strings[57]);
        } else if (!n.isStemVisible()) {
            out.print(strings[58]);
        }
        // Worked out once and used after grace notes, so the following main note returns to its
        // own voice.
        String trackSuffix = getTrackSuffix(s, n);

        if (n.getGraceNotes().size() > 1) {
            boolean chordBeamedOut = false;
            for (int i = 0; i < n.getGraceNotes().size(); i++) {
                Note gracenote = (Note) n.getGraceNotes().elementAt(i);
                String graceNoteText = getNoteText(s, gracenote);
                String graceNoteDuration = getNoteDurationValue(gracenote);
                // Only the first grace note carries the voice prefix on a multi-track staff, the
                // mark prefix and entry 46.
                if (i == 0) {
                    if (s.isMultiTrack()) {
                        String prefix = withTrackSuffix(n.getTrack().getTrackIndex(),
                                strings[49]);
                        out.print(prefix + " ");
                    }
                    out.print("" + getMarkPrefix(gracenote) + strings[46] + graceNoteText
                        + graceNoteDuration);
                    // The first grace note alone decides whether the group is beamed. Its beam
                    // opens with entry 59 and closes with entry 50 after the last grace note.
                    chordBeamedOut = gracenote.getBeamedOut();
                    if (chordBeamedOut) {
                        out.print(strings[59]);
                    }
                } else {
                    out.print(" " + graceNoteText + graceNoteDuration);
                }
                if (i == n.getGraceNotes().size() - 1) {
                    // done with grace notes
                    if (chordBeamedOut) {
                        out.print(strings[50]);
                    }
                    out.println(strings[60]);
                    out.println(trackSuffix);
                }
            }
        } else if (n.getGraceNotes().size() == 1) {
            // A single grace note is written on one line with its mark prefix, text, duration and
            // the track suffix, with no beam handling.
            Note gracenote = (Note) n.getGraceNotes().elementAt(0);
            String graceNoteText = getNoteText(s, gracenote);
            String graceNoteDuration = getNoteDurationValue(gracenote);
            if (s.isMultiTrack()) {
                String prefix = withTrackSuffix(n.getTrack().getTrackIndex(), strings[49]);
                out.print(prefix + " ");
            }
            out.print("" + getMarkPrefix(gracenote)
                    + " " + graceNoteText + graceNoteDuration + " "
                    + trackSuffix);
        }
        // The tuplet is updated before the note is written, so a new tuplet block opens, or the
        // old one closes, ahead of this note.
        updateTuplet(n.getTuplet());
        String noteTextRaw = getNoteText(s, n);
        // Write color line.
        out.println(getNoteheadColorCommand(n));

        // A tied note on a multi-track staff gets a voice prefix built from entry 48 and its track
        // parity.
        if (isTiedOut(n) && s.isMultiTrack()) {
            String prefix = withTrackSuffix(n.getTrack().getTrackIndex(), strings[48]);
            out.print(prefix + " ");
        }

        String noteName;
        // A chord is the root text followed by each interval's color command and text, wrapped in
        // entries 54 and 53. Color changes inside the chord also update the shared noteheadColor.
        if (n.isChord()) {
            noteName = strings[54] + noteTextRaw;
            Enumeration enumerator = n.getIntervals().elements();
            while (enumerator.hasMoreElements()) {
                Note dummy = (Note) enumerator.nextElement();
                noteName = noteName + getNoteheadColorCommand(dummy);
                noteName = noteName + " " + getNoteText(s, dummy);
            }
            noteName = noteName + strings[53];
        } else {
            noteName = noteTextRaw;
        }

        // The pieces are joined in a fixed order: pitch or chord, duration, dots, mark-level text,
        // tie, dynamic, articulation, tuplet postfix, text, and then the beam-follow text.
        String duration = getNoteDurationValue(n);
        String dotText = getDotsText(n);
        String tieText = getTieSuffix(n);
        String dynamicText = getDynamicMarking(n);
        String articulations = getArticulation(n);
        // Merge contribution .. first duration info ..
        String firstcontrib = noteName + duration;
        // then dots.
        String secondcontrib = firstcontrib + dotText;
        String thirdcontrib = secondcontrib + getDurationText(n);
        // then tie if it's not chord.
        String fourthcontrib = thirdcontrib;
        // Chords skip the note-level tie because getNoteText already adds the tie suffix to the
        // root and to each interval.
        if (!n.isChord()) {
            fourthcontrib = fourthcontrib + tieText;
        }
        String outNote = fourthcontrib + dynamicText;
        outNote = outNote + articulations;

        // Tuplet postfix.
        if (isPartOfTupletBeam(n)) {
            // The postfix is entry 52, the tuplet number and entry 56.
            outNote = outNote + strings[52] + n.getTuplet() + strings[56];
        }

        // Note text goes to the lyrics when they are collected, else onto the note.
        if (!(n.getText() == null)) {
            if (n.getText().length() > 0) {
                // A non-empty text goes to the lyrics vector when lyrics are collected, and
                // otherwise onto the note as markup.
                if (hasLyrics) {
                    lyrics.addElement(n.getText());
                } else {
                    outNote = outNote + getTextMarkup(n);
                }
            }
        }

        // Added when a previous note exists and did not beam out to this one; the first note of a
        // track never gets it.
        if (!(n.prevNote() == null) && !(n.prevNote().getBeamedOut())) {
            outNote = outNote + strings[51];
        }

        out.print(outNote + " ");

        if (!n.isVisible()) {
            out.println(strings[55]);
        } else if (!n.isStemVisible()) {
            out.print(strings[47]);
        }
    }

    /**
     * Returns the per-track suffix for a note on a multi-track staff,
     * chosen by the parity of its track index, or an empty String.
     *
     * @param staff The Staff owning the note.
     * @param note The Note whose suffix is wanted.
     */
    private String getTrackSuffix(Staff staff, Note note) {
        // Odd track indices get entry 177 and even ones entry 176; single-track staves get
        // nothing.
        String result = "";
        if (staff.isMultiTrack()) {
            int trackIndex = note.getTrack().getTrackIndex();
            result = (trackIndex % 2 == 1) ? strings[177] : strings[176];
        }
        return result;
    }

    /**
     * Gets the notehead color command when the note's notehead color
     * differs from the last one, otherwise an empty string.
     */
    private String getNoteheadColorCommand(Note note) {
        // A command is produced only when the note's color differs from noteheadColor, counting
        // changes from null to a color and from a color to null. A null color is written as 0 0 0.
        // Components are scaled to 0 to 1, so a red of 255 gives 1.0 and 51 gives 0.2.
        String result = "";
        if ((note.getNoteheadColor() == null && noteheadColor != null)
                || (note.getNoteheadColor() != null && noteheadColor == null)
                || (note.getNoteheadColor() != null && noteheadColor != null && !noteheadColor
                        .equals(note.getNoteheadColor()))) {
            double red, green, blue;
            red = green = blue = 0;
            if (note.getNoteheadColor() != null) {
                red = (note.getNoteheadColor().getRed() / 255.0);
                green = (note.getNoteheadColor().getGreen() / 255.0);
                blue = (note.getNoteheadColor().getBlue() / 255.0);
            }
            // Intervals wrap the components between entries 36 and 37; other notes use entry 38.
            if (!note.isInterval()) {
                result = strings[38] + red + " " + green + " " + blue + "";
            } else {
                // Intervals get their own command.
                result = strings[36] + red + " " + green + " " + blue + strings[37];
            }
            // Remembered for the next comparison, including null, so a return to no color also
            // prints a command.
            noteheadColor = note.getNoteheadColor();
        }
        return result;
    }

    /**
     * Returns the note's text as markup attached to the note.
     */
    private String getTextMarkup(Note note) {
        return strings[34] + note.getText() + strings[35];
    }

    /**
     * Returns the text markup for an interval note.
     */
    private String getIntervalTextMarkup(Note note) {
        return strings[156] + note.getText() + strings[114];
    }

    /**
     * Returns the dynamic marking of the note, or an empty String for
     * rests and for no dynamic.
     */
    private String getDynamicMarking(Note n) {
        // Dynamics 1 to 8 map to table entries, while 0 and any value outside that range give the
        // empty string.
        if (n.isRest()) {
            return "";
        }
        String result = "";

        switch (n.getDynamic()) {
        case 0:
            result = "";
            break;
        case 1:
            result = strings[138];
            break;
        case 2:
            result = strings[141];
            break;
        case 3:
            result = strings[140];
            break;
        case 4:
            result = strings[137];
            break;
        case 5:
            result = strings[136];
            break;
        case 6:
            result = strings[135];
            break;
        case 7:
            result = strings[139];
            break;
        case 8:
            result = strings[134];
            break;
        }
        return result;
    }

    /**
     * Get the tie suffix for a note.
     */
    private String getTieSuffix(Note note) {
        // Supplies both the tie of a single note in printNote and the tie of chord members in
        // getNoteText.
        return isTiedOut(note) ? "" : "";
    }

    /**
     * Returns true if the note is tied out and not a rest.
     */
    private boolean isTiedOut(Note note) {
        return (note.getTiedOut() && !note.isRest());
    }

    /**
     * Closes the current tuplet and opens a new one when the tuplet
     * changes; 0 means no tuplet.
     */
    private void updateTuplet(int newLevel) {
        // From 0 to 3 only a start is printed, from 3 to 5 an end line and then a start, and from
        // 3 to 0 only an end line. An unchanged value prints nothing.
        if (newLevel != tupletLevel) {
            if (tupletLevel != 0) {
                printEndLine();
            }
            tupletLevel = newLevel;
            if (tupletLevel != 0) {
                printTupletStart(newLevel);
                printBlankLine();
                tupletLevel = newLevel;
            }
        }
    }

    /**
     * Prints the start of the specified tuplet.
     */
    private void printTupletStart(int tupplet) {
        // The start line is entry 110 followed by the ratio text.
        out.println(strings[110] + getTupletText(tupplet) + " ");
    }

    /**
     * Returns the ratio text for the specified tuplet, built from the
     * power of two below it and the tuplet itself.
     */
    private String getTupletText(int tupplet) {
        // Joins 2 raised to the value returned by JMSLMath.highestPowerOfTwoLessThan with the
        // tuplet value itself.
        int power = (int) (Math.pow(2, JMSLMath.highestPowerOfTwoLessThan(tupplet)));
        String result = power + "" + tupplet;
        return result;
    }

    /**
     * Returns the text for a Note's pitch with accidental and octave marks.
     */
    private String getNoteText(Staff s, Note n) {
        String result = "";
        // Chord and interval notes get their notehead command inline, unless it maps to entry 66.
        if ((n.isChord() || n.isInterval()) && getNoteName(n).indexOf(strings[66]) == -1) {
            result = result + getNoteName(n) + " ";
        }
        String labelName = result + getPitchName(n, s).toLowerCase();
        // Both the pitch name and the octave come from NoteNamer using the staff's clef offset.
        int octave = getOctave(n, s);
        // An 8va note raises the octave number by one and an 8vb note lowers it by one. Rests skip
        // this, so their -1 stays and yields no octave marks.
        if (!n.isRest() && n.is8va()) {
            octave++;
        }
        if (!n.isRest() && n.is8vb()) {
            octave--;
        }

        String label3 = getAccidental(n);
        String label4 = getTieSuffix(n);
        String label5 = getOctaveMarks(octave);
        String str6 = labelName + label3;
        String str7 = str6 + label5;
        result = str7;
        // Chord roots and intervals carry their own tie here; single notes get theirs later in
        // printNote.
        if (n.isChord() || n.isInterval()) {
            result = result + label4;
        }
        // An interval with text gets that text as markup right after its pitch.
        if (n.isInterval() && n.getText() != null) {
            result = result + getIntervalTextMarkup(n);
        }
        return result;
    }

    /**
     * Codes 1, 2 and 4 to 9 map to table entries, while 0, 3 and any other code give nothing, as
     * do rests.
     */
    private String getAccidental(Note n) {
        if (n.isRest()) {
            return "";
        }
        String result = "";
        switch (n.getAcc()) {
        case 0:
            result = "";
            break;
        case 1:
            result = strings[193];
            break;
        case 2:
            result = strings[195];
            break;
        case 4:
            result = strings[198];
            break;
        case 5:
            result = strings[196];
            break;
        case 6:
            result = strings[197];
            break;
        case 7:
            result = strings[199];
            break;
        case 8:
            result = strings[200];
            break;
        case 9:
            result = strings[194];
            break;
        }
        return result;
    }

    /**
     * Returns the articulation for the note's mark, or an empty String
     * for rests and unknown marks.
     */
    private String getArticulation(Note n) {
        // Reads the single getMark value, not the getMarks list that getMarkLevel and
        // getMarkPrefix read. Marks 10 to 13 share entry 149, and 0 or values above 15 give
        // nothing.
        if (n.isRest()) {
            return "";
        }
        String result = "";

        switch (n.getMark()) {
        case 1:
            result = strings[151];
            break;
        case 2:
            result = strings[145];
            break;
        case 3:
            result = strings[153];
            break;
        case 4:
            result = strings[144];
            break;
        case 5:
            result = strings[148];
            break;
        case 6:
            result = strings[154];
            break;
        case 7:
            result = strings[155];
            break;
        case 8:
            result = strings[150];
            break;
        case 9:
            result = strings[146];
            break;
        case 10:
            result = strings[149];
            break;
        case 11:
            result = strings[149];
            break;
        case 12:
            result = strings[149];
            break;
        case 13:
            result = strings[149];
            break;
        case 14:
            result = strings[147];
            break;
        case 15:
            result = strings[152];
            break;
        default:
            break;
        }

        if (result.length() > 0) {
            result = "" + result;
        }
        return result;
    }

    private String getNoteDurationValue(Note n) {
        // 2 raised to getNoteDur and truncated to an int: 0 gives 1, 2 gives 4 and 3 gives 8.
        int result = (int) (Math.pow(2, n.getNoteDur()));
        return result + "";
    }

    /**
     * Appends one piece per dot, and nothing for zero dots.
     */
    private String getDotsText(Note n) {
        String result = "";
        int i = 0;
        while (i < n.getNumDots()) {
            result = result + "";
            i++;
        }
        return result;
    }

    /**
     * Returns the octave marks for the specified octave. Octaves 3 and -1
     * (rests) get none.
     */
    private String getOctaveMarks(int octave) {
        // Octave 3 is the reference and gets no marks. Above 3 the mark count is the octave minus
        // 4, so 6 gives 2. Below 3 it is 2 minus the octave, using the adjust text set in that
        // branch, so 0 gives 2. Octaves 4 and 2 therefore get no marks either.
        if (octave == 3 || octave == -1) {
            return "";
        }
        String result = "";
        String adjust = "";
        int delta = octave - 4;
        if (octave < 3) {
            result = "";
            adjust = "";
            delta = 2 - octave;
        }
        int i = 0;
        while (i < delta) {
            result = result + adjust;
            i++;
        }
        return result;
    }

    /**
     * Prints the {@link TimeSignature} of a {@link Staff} when it differs
     * from the last one printed, preceded by an extra line for 4/4 and 2/2.
     */
    private void printTimeSignature(Staff s) {
        // TimeSignature.equals decides whether the signature changed, and 4/4 and 2/2 get entry
        // 158 on the line before it.
        TimeSignature actual = s.getMeasure().getTimeSig();
        if (lastTimeSig == null || (!lastTimeSig.equals(actual))) {
            if (isCommonTime(actual)) {
                out.println(strings[158]);
            }
            out.println(strings[159] + actual.getNumerator()
                    + "" + actual.getDenominator());
            lastTimeSig = actual;
        }
    }

    /**
     * Determines whether the specified TimeSignature is 4/4 or 2/2.
     */
    private boolean isCommonTime(TimeSignature sig) {
        return (sig.getNumerator() == 4 && sig.getDenominator() == 4 || sig
                .getNumerator() == 2 && sig.getDenominator() == 2);
    }

    /**
     * Prints the {@link Tempo} of the measure of the {@link Staff} when it
     * differs from the last one printed. The first time, an extra line is
     * printed before it.
     */
    private void printTempo(Staff s) {
        // BPM is truncated to an int, so 92.7 prints 92. tempoWritten is cleared per staff, so
        // each staff file gets entry 87 before its first tempo only.
        if (lastTempo == null
                || !(lastTempo.equals(s.getMeasure().getTempo()))) {
            Tempo temp = s.getMeasure().getTempo();
            String temp2 = strings[86] + (int) temp.getBPM();
            if (!tempoWritten) {
                out.println(strings[87]);
                tempoWritten = true;
            }
            out.println(temp2);
            lastTempo = temp;
        }
    }

    /* ********* Write file headers section ********* */

    // Printed at the beginning of the generated file.
    private void printGeneratedHeader() {
        out.println(strings[75]);
        // Stamps each file with the time at which it is written.
        out.println(strings[74] + new Date());
        out.println(strings[72]);
        out.println(strings[73]);
    }

    /**
     * Returns the pitch name of the Note for the clef of the staff, or an
     * empty string for rests.
     */
    private String getPitchName(Note n, Staff s) {
        if (n.isRest()) {
            return "";
        }
        // Rests return before the clef is consulted, so a rest never needs a clef offset.
        int c = getClefOffset(s);
        return NoteNamer.getPitchName(n.getLevel(), c);
    }

    private int getClefOffset(Staff s) {
        // A percussion clef adds 6 to its level offset. getPitchName and getOctave both use this
        // same offset, which keeps a note's name and octave consistent.
        int result = s.getClef().getClefLevelOffset();
        if (s.getClef().getClefType() == Clef.PERCUSSION_CLEF.getClefType()) {
            result = result + 6;
        }
        return result;
    }

    /**
     * Returns the octave of the {@link Note} for the clef of the staff,
     * or -1 for rests.
     */
    private int getOctave(Note n, Staff s) {
        // -1 is the value getOctaveMarks treats as needing no marks.
        if (n.isRest()) {
            return -1;
        }
        int c = getClefOffset(s);
        return NoteNamer.getOctaveName(n.getLevel(), c);
    }

    /**
     * Prints the first line of each file.
     */
    private void printHeader() {
        out.println(strings[84]);
    }

    /**
     * Prints the header with the score's name, subtitle, composer and
     * copyright.
     */
    private void printLilyPondHeader() {
        // Passing null leaves out the part line and keeps the score name alone on the last line.
        printMetadata((String) null);
    }

    private void printMetadata(String partName) {
        out.println(strings[25]);
        out.println(strings[23] + score.getName() + "");
        if (!(score.getSubtitle() == null)) {
            if (score.getSubtitle().length() > 0) {
                out.println(strings[26] + score.getSubtitle()
                        + "");
            }
        }
        out.println(strings[21] + score.getComposer() + "");
        if (!(score.getCopyright() == null)) {
            if (score.getCopyright().length() > 0) {
                out.println(strings[27] + score.getCopyright() + "");
            }
        }
        String composer = score.getName();
        if (partName != null) {
            composer = composer + strings[28] + partName + "";
            out.println(strings[24] + partName + "");
        }
        out.println(strings[22] + composer + "");
        out.println("");
    }

    /**
     * Prints the fixed layout settings.
     */
    private void printPaperSettings() {
        // Entries 181 and 180 are each printed twice in this sequence, and a blank line ends it.
        out.println(strings[184]);
        out.println(strings[179]);
        out.println(strings[187]);
        out.println(strings[189]);
        out.println(strings[186]);
        out.println(strings[178]);
        out.println(strings[182]);
        out.println(strings[181]);
        out.println(strings[190]);
        out.println(strings[191]);
        out.println(strings[180]);
        out.println(strings[181]);
        out.println(strings[188]);
        out.println(strings[185]);
        out.println(strings[183]);
        out.println(strings[180]);
        out.println(strings[192]);
        out.println("");
    }

    /**
     * Index 27 gives div 1 and mod 1, so the suffix is the second character of alphabet twice, and
     * index 0 gives the first character twice. Distinct suffixes for indices 0 to 675 need
     * alphabet to have at least 26 characters.
     */
    private static String encodeIndex(int index) {
        // Two characters of the alphabet in base 26.
        int mod = index % 26;
        int div = index / 26;
        String num1 = alphabet.substring(div, div + 1);
        String num2 = alphabet.substring(mod, mod + 1);
        return num1 + num2;
    }

    private String buildStaffFileName(int i) {
        String postfix = encodeIndex(i);
        // baseName, entry 105, the two-character suffix, and entry 106 as the ending that part
        // file names also use.
        return baseName + strings[105] + postfix + strings[106];
    }

    /**
     * Testing method.
     */
    public static void main(String[] args) {
        // Builds a ten-staff score that exercises clefs, repeats, tempo, dynamics, tuplets,
        // chords, ties, a second track, noteheads, ottava and note texts, then writes it.
        int numStaves = 10;
        // Instruments take their names from these seven entries in turn, so staff 7 reuses the
        // first name.
        String[] names = { strings[13], strings[1], strings[3], strings[16], strings[19], strings[0], strings[12] };
        int numNames = names.length;
        Orchestra_2 orchestra = new Orchestra_2();
        for (int s = 0; s < numStaves; s++) {
            Instrument instrument = new InstrumentAdapter();
            instrument.setName(names[s % numNames]);
            orchestra.addInstrument(instrument, instrument.getName());
        }
        Score score = new Score(numStaves, 800, 600);
        score.setComposer(strings[10]);
        score.setCopyright(strings[7]);
        score.setName(strings[9]);

        // A 5/4 measure, a 4/4 measure opening a repeat at 90 BPM, a 4/4 measure closing it with 3
        // repeats, then two default measures, the first with a double bar.
        score.addMeasure(5, 4);
        score.setOrchestra(orchestra);
        score.getMeasure(0).getStaff(1).setClef(Clef.BASS_CLEF);
        score.getMeasure(0).getStaff(5).setClef(Clef.PERCUSSION_CLEF);

        Measure m = score.addMeasure(4, 4);
        m.setRepeatStart(true);
        m.setTempo(90);
        m = score.addMeasure(4, 4);
        m.setRepeatEnd(true);
        m.setRepeats(3);
        m = score.addMeasure();
        m.setDoubleBar(true);
        m = score.addMeasure();
        m.setDoubleBar(false);

        score.rewind();
        score.setCurrentStaffNumber(0);
        // Staff 0: 24 groups of four quarter notes at rising levels with mixed accidental
        // preferences and spellings, slurred in two of every three groups.
        for (int i = 0; i < 24; i++) {
            boolean slur = (i % 3) != 2;
            double dur = 1.0 / 4.0;
            double level = i + 60;
            Note note;
            note = score.addNote(dur, level, 1.0, 0.4);
            note.setBeamedOut(true);
            note.setSlurredOut(slur);
            note = score.addNote(dur, level, 1.0, 0.4);
            note.setAccPref(1);
            note.setBeamedOut(true);
            note.setSlurredOut(slur);
            note = score.addNote(dur, level, 1.0, 0.4);
            note.setAltEnharmonicSpelling(true);
            note.setBeamedOut(true);
            note.setSlurredOut(slur);
            note = score.addNote(dur, level, 1.0, 0.4);
            note.setAccPref(1);
            note.setAltEnharmonicSpelling(true);

            note.setSlurredOut(slur);
        }
        score.addNote(1.0, 0, 0, 1.0);
        score.rewind();
        score.setCurrentStaffNumber(1);
        int[] allDynamics = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        int nDyn = allDynamics.length;
        double[] durs = { 3.0 / 4.0, 1.0 / 4.0 };
        int nDurs = durs.length;
        // Staff 1: 48 triads with levels +4 and +7, alternating durations of 3/4 and 1/4, dynamics
        // cycling 0 to 8, beams on every other note and slurs broken every fifth note.
        for (int i = 0; i < 48; i++) {
            boolean slur = (i % 5 != 4);
            double dur = durs[i % nDurs];
            int level = 60 + i - 24;
            Note note;
            note = score.addNote(dur, level, 1.0 / 2, 0.4);
            note.setSlurredOut(slur);
            note.setBeamedOut(i % 2 == 0);
            note.addInterval(level + 4);
            note.addInterval(level + 7);
            note.setDynamic(allDynamics[i % nDyn]);
        }
        score.addNote(1.0, 0, 0, 1.0);
        score.rewind();
        score.setCurrentStaffNumber(2);
        int allTuplets[] = {};
        int nTup = allTuplets.length;
        // Staff 2: groups of t notes each lasting 1/t. The second note of each group uses pitch 0,
        // notes 3 and 4 are tied, and all but the last note beam out and crescendo.
        for (int i = 0; i < 24; i++) {
            int t = allTuplets[i % nTup];
            double durCycle = 1.0 / t;
            for (int c = 0; c < t; c++) {
                int pitch = 60 + i;
                if (c == 1) {
                    pitch = 0;
                }
                boolean slur = ((c != t - 1));
                Note note = score.addNote(durCycle, pitch, 1.0 / 2,
                        durCycle * 0.8);
                note.setBeamedOut(c != t - 1);
                note.setTiedOut((c == 3 || c == 4));
                note.setCrescOut(slur);
            }
        }
        score.addNote(1.0, 0, 0, 1.0);
        score.rewind();

        // Staff 3: runs with durations near thirds and of 0.8, with beams that break at the end of
        // each run.
        score.setCurrentStaffNumber(3);
        score.addNote(0.6666, 72, 1.0 / 2, 0.5).setBeamedOut(true);
        score.addNote(0.3333, 72, 1.0 / 2, 0.5).setBeamedOut(false);
        for (int i = 0; i < 3; i++) {
            score.addNote(0.3333, 72, 1.0 / 2, 0.5).setBeamedOut(i != 2);
        }
        score.addNote(0.3333, 72, 1.0 / 2, 0.5).setBeamedOut(true);
        score.addNote(0.6666, 72, 1.0 / 2, 0.5).setBeamedOut(false);
        for (int i = 0; i < 3; i++) {
            score.addNote(0.666, 72, 1.0 / 2, 0.5).setBeamedOut(i != 2);
        }
        for (int i = 0; i < 5; i++) {
            score.addNote(0.8, 72, 1.0 / 2, 0.5).setBeamedOut(i != 4);
        }
        score.rewind();

        // Staff 4: two chords with intervals at +8 and +12; the first chord's +8 interval is tied.
        score.setCurrentStaffNumber(4);
        Note note;
        note = score.addNote(1.0 * 2, 60, 1.0 / 2, 0.8);
        note.addInterval(60 + 8).setTiedOut(true);
        note.addInterval(60 + 12);
        note = score.addNote(1.0 * 3, 60, 1.0 / 2, 0.8);
        note.addInterval(60 + 8);
        note.addInterval(60 + 12);
        score.rewind();

        // Staff 5 uses a percussion clef, a tied note, and a second track of half-beat notes with
        // notehead type 2, which makes it multi-track.
        score.setCurrentStaffNumber(5);
        score.addNote(3.0, 72, 1.0 / 2, 2.0).setTiedOut(true);
        score.addNote(2.0, 72, 1.0 / 2, 2.0);
        for (int i = 0; i < 4; i++) {
            score.addNote(1.0, 62 + i % 2 * 10, 1.0 / 2, 0.8);
        }

        score.setCurrentTrackNumber(1);
        for (int i = 0; i < 8; i++) {
            note = score.addNote(1.0 / 2, 79, 1.0 / 2, 0.4);
            note.setBeamedOut(i % 2 == 0);
            note.setNoteHeadType(2);
        }
        score.setCurrentTrackNumber(0);

        score.addNote(4.0, 72, 1.0 / 2, 2.0);
        score.rewind();

        // Staff 6 gives each note one mark from mtypes and ends with a long note at level 0.
        score.setCurrentStaffNumber(6);
        int[] mtypes = {};
        for (int i = 0; i < mtypes.length; i++) {
            score.addNote(1.0, 66, 1.0 / 2, 0.8).setMark(mtypes[i]);
        }
        score.addNote(2.0, 0, 0, 0.8);
        score.rewind();

        // Staff 7 combines notehead types with intervals, with 8va and 8vb ranges selected by
        // position in notehs.
        score.setCurrentStaffNumber(7);
        int[] notehs = {};
        score.addNote(1.0, 72, 1.0 / 2, 0.4).setNoteHeadType(notehs[0]);
        score.addNote(1.0, 72, 1.0 / 2, 0.4).setNoteHeadType(notehs[0]);
        score.addNote(1.0, 72, 1.0 / 2, 0.4).setNoteHeadType(notehs[notehs.length - 1]);
        for (int i = 0; i < notehs.length; i++) {
            note = score.addNote(1.0 / 4, 72, 1.0 / 2, 0.4);
            note.setNoteHeadType(notehs[i]);
            note.addInterval(72 + 4);
        }
        for (int i = 0; i < notehs.length; i++) {
            note = score.addNote(1.0 / 4, 72, 1.0 / 2, 0.4);
            note.setNoteHeadType(notehs[i]);
            if (i > 1 && i < 8) {
                note.set8va(true);
            } else if (i > 9 && i < 13) {
                note.set8vb(true);
            }
        }
        for (int i = 0; i < notehs.length; i++) {
            note = score.addNote(2.0, 72, 1.0 / 2, 0.4);
            note.setNoteHeadType(notehs[i]);
        }

        score.rewind();

        // Staff 8: 24 half-beat notes rising in half-level steps, then 24 falling with an
        // accidental preference, beamed in pairs.
        score.setCurrentStaffNumber(8);
        for (int i = 0; i < 24; i++) {
            double durCycle = 1.0 / 2;
            note = score.addNote(durCycle, 60 + i * durCycle, 1.0 / 2,
                    durCycle * 0.8);
            note.setBeamedOut(i % 2 == 0);
        }
        for (int i = 0; i < 24; i++) {
            double durCycle = 1.0 / 2;
            note = score.addNote(durCycle, 72 - i * durCycle, 1.0 / 2,
                    durCycle * 0.8);
            note.setAccPref(1);
            note.setBeamedOut(i % 2 == 0);
        }
        score.addNote(1.0, 0, 0, 1.0);

        String[] lyricText = { strings[15], strings[11], strings[4], strings[5], strings[2],
                strings[8], strings[18], strings[2], strings[20] };
        score.rewind();

        // Staff 9: 66 descending notes, each with a random text from lyricText; the staff switches
        // to bass clef once the level drops below 60.
        score.setCurrentStaffNumber(9);
        for (int i = 0; i < 66; i++) {
            double durCycle = 1.0 / 2;
            double level = 84 - i;
            note = score.addNote(durCycle, level, 1.0 / 2, durCycle * 0.8);
            note.setAccPref(1);
            note.setBeamedOut(i % 4 == 0);
            String temp = lyricText[JMSLRandom.choose(lyricText.length)];
            note.setText(temp);
            if (level < 60) {
                note.getTrack().getStaff().setClef(Clef.BASS_CLEF);
            }
        }
        score.getMeasure(score.size() - 1).setDoubleBar(true);

        // The output name comes from entry 6; staff and part files land in the same directory.
        File outFile = new File(strings[6]);
        try {
            System.out.println(strings[17]);
            // The constructor can already throw for a forbidden name, before any file is written.
            LilyPondWriter writer = new LilyPondWriter(score, outFile);
            writer.write();
            if (writer.durationErrorsInScore()) {
                System.err.println(writer.getDurationErrorReport());
            }
            System.out.println(strings[14]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays of two or more characters are returned as given; a one-character array has its
     * character XORed with 3.
     */
    private static char[] toKeyChars(String value) {
        char[] buffer = value.toCharArray();
        int length;
        do {
            length = buffer.length;
            if (length >= 2) {
                return buffer;
            }
        } while (length == 0);
        buffer[0] ^= 3;
        return buffer;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (48, 108, 53, 73,
     * then 3) and returns the interned string. checkEnd starts false for a one-character buffer,
     * so that single character is still processed before the loop ends.
     */
    private static String decodeChars(char[] buffer) {
        int length = buffer.length;
        int i = 0;
        boolean checkEnd = length > 1;
        while (true) {
            if (checkEnd && length <= i) {
                return new String(buffer).intern();
            }
            int key;
            switch (i % 5) {
            case 0:
                key = 48;
                break;
            case 1:
                key = 108;
                break;
            case 2:
                key = 53;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 3;
                break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
            i++;
            checkEnd = true;
        }
    }
}
