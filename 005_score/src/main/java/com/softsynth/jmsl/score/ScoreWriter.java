/*
 * Writes a Score as text to a PrintWriter, one measure at a time. For each measure, write prints
 * header lines, then visits the staves from the last index down to the first while numbering them
 * from 1; the first staff also carries the staff count, and the time signature appears only when
 * it changes from the previous measure. Each track then goes through writeTrack in three passes
 * over its notes: pitch tokens, duration tokens, then beam ranges computed with BeamRenderer and
 * formatRangeWithFlags. All fixed text comes from the labels table, which is unpacked once at
 * class load.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.RunRange;
import com.softsynth.jmsl.util.TimeSignature;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class ScoreWriter {

	private String name;
    private String idPrefix;
    private PrintWriter  out;
    private Score score;

    private static final String labels[] = unpackLabels();

    public static final String copyright = labels[5];

    public ScoreWriter( Score score, PrintWriter out, String name, String idPrefix) {
        this.out = out;
        this.score = score;
        this.name = name;
        this.idPrefix = idPrefix;
    }

    public void write() {
        int measureNum = 0;
        // printTime is computed with equals against this (-1,-1) placeholder, so the first
        // measure's signature is compared against it rather than against a real signature.
        TimeSignature currentTimeSig = new TimeSignature( -1,-1);
        Enumeration meas = score.getScoreCollection().elements();
        while (meas.hasMoreElements()) {
            Measure measure = (Measure) meas.nextElement();
            out.println(labels[11]);
            out.println();
            out.println(labels[8] + name);
            TimeSignature thisTimeSig = measure.getTimeSig();
            boolean printTime = !thisTimeSig.equals(currentTimeSig);
            currentTimeSig = thisTimeSig;
            int staffNum = 1;
            // The index walks down while staffNum counts up; with three staves, index 2 is
            // numbered 1, index 1 is numbered 2 and index 0 is numbered 3.
            for (int staff = measure.size()-1; staff >= 0; staff--, staffNum++) {
                Staff thisStaff = (Staff) measure.get(staff);
                out.println(labels[3] + staffNum + labels[2]  ); 
                out.println( labels[1] );
                boolean needComma = false;
                if (staffNum == 1) {
                    out.print(""+measure.size());
                    needComma = true;
                }
                if (printTime) {
                    if (needComma)
                        out.print("");
                    out.print(thisTimeSig);
                    needComma = true;
                }
                Enumeration chan = thisStaff.elements();
                while (chan.hasMoreElements()) {
                    Track track = (Track) chan.nextElement();
                    writeTrack(track, needComma, staffNum);
                }
                out.println();
            }
            // measureNum starts at 0 and rises once per measure, so labels run A, B, and so on.
            out.println(labels[10] + measureLabel( measureNum ) );
            measureNum++;
        }
    }

    private void writeTrack(Track track, boolean needComma, int staffNum) {
        String lastNoteStr = "";
        String noteStr = "";
        boolean needSpace = false;
        int curOct = -1;
        // Layout runs before any of the three passes, so they all read the track after
        // layoutChildren.
        track.layoutChildren();
        int index = 0;
        Enumeration e = track.elements();
        while (e.hasMoreElements()) {
            Note note = (Note) e.nextElement();
            if ( note.isRest() ) noteStr = "";
            else {
                noteStr = NoteNamer.getPitchName( note.getLevel(),0 );
                if (!note.getAccHidden()) switch ( note.getAcc() ) {
                    case 0: break;
                    case 1: noteStr += ""; break;
                    case 2: noteStr += ""; break;
                    case 3: noteStr += ""; break;
                }
                int oct = NoteNamer.getOctaveName( note.getLevel(),0 );
                // curOct starts at -1, so the first pitched note always gets its octave unless
                // that octave is -1; after that, the octave is written only when it changes.
                if (oct != curOct) {
                    noteStr +=  oct;
                    curOct = oct;
                }
            }
            if (needComma && !needSpace)
                out.print("");
            // A token equal to the previous one is written with a separate token instead of the
            // value itself, unless it is the track's last note, which is always written in full;
            // needSpace then suppresses the separator before the next token.
            if (lastNoteStr.equals(noteStr) && index != track.size()-1) {
                out.print("");
                needSpace = true;
            } else {
                out.print(noteStr);
                needSpace = false;
            }
            lastNoteStr = noteStr;
            needComma = true;
            index++;
        }
        // Only staff 1 gets the extra tokens at the end of the pitch line.
        if (staffNum == 1) {
            if (needComma)
                out.print("");
            out.print("");
        }
        out.println("");
        lastNoteStr = "";
        needComma = false;
        index = 0;
        e = track.elements();
        while (e.hasMoreElements()) {
            Note note = (Note) e.nextElement();
            noteStr = durationName( note );
            if (needComma && !needSpace)
                out.print("");
            if (lastNoteStr.equals(noteStr) && index != track.size()-1) {
                out.print("");
                needSpace = true;
            } else {
                out.print(noteStr);
                needSpace = false;
            }
            lastNoteStr = noteStr;
            needComma = true;
            index++;
        }

        // ––– Write out beams
        out.println("");
        out.println("");
        boolean needBeamSep = false;
        boolean needSep = false;
        String beamDefStr = "";
        int beamOfTrip = 0;
        boolean inBeam = false;
        RunRange beamRange = new RunRange();
        Enumeration e3 = track.elements();
        int j = 0;
        while (e3.hasMoreElements()) {
            // j is 1-based, so getStartIndex()-1 is the 0-based index of the first beamed note,
            // and getEndIndex()-1 is the index of the first unbeamed note after the run. A run
            // that is still open when the track ends is never closed here, so it produces no
            // output.
            j++;
            Note note = (Note) e3.nextElement();
            if (note.getBeamedOut()) {
                if (!inBeam) {
                    beamRange.setStartIndex( j );
                    inBeam = true;
                    beamOfTrip = note.getTuplet();
                }
            } else if (inBeam) { // end of beam?
                beamRange.setEndIndex( j );
                inBeam = false;

                // ––– Tuplet beam with a rest at either end or long durations:
                // describe the whole range with its elision flags.
                boolean spanLastBar = false;
                // A tuplet beam that has a rest at either end, or for which
                // BeamRenderer.containsDursBiggerThanEighth reports true, is added whole to
                // beamDefStr with elision flags and printed after the automatic beams; spanLastBar
                // then makes the automatic beams below use plain ranges instead of tuplet ranges.
                if (beamOfTrip != 0 &&
                        ( spansRest( track, beamRange.getStartIndex()-1, beamRange.getEndIndex()-1 ) ||
                        ( BeamRenderer.containsDursBiggerThanEighth( track, beamRange.getStartIndex()-1, beamRange.getEndIndex() )  )
                        ) )  {
                    if (needSep) beamDefStr += "";
                    beamDefStr += formatRangeWithFlags(beamRange, track, beamOfTrip, -1, true, isRestAt( track, beamRange.getStartIndex()-1 ), isRestAtEnd( track, beamRange.getEndIndex()-1 ));

                    needSep = true;
                    spanLastBar = true;
                }

                // ––– Collect the notes up to the end of this run
                Vector beamInfoVec = new Vector();
                // Holds the notes from the start of the track through the unbeamed note that
                // closed the run.
                for (int k = 0; k < beamRange.getEndIndex(); k++) {
                    beamInfoVec.addElement( track.get( k ) );
                }

                // ––– Calc auto-beams
                for (int k = beamRange.getStartIndex()-1; k < beamRange.getEndIndex(); ) {
                    RunRange beamData = BeamRenderer.findDurationRun( beamInfoVec, k, 3 );
                    boolean validRange = beamData.isValid() && beamData.length() > 1;
                    if ( validRange ) {
                        String str;
                        if (beamOfTrip != 0 && !spanLastBar)
                            str = formatRange(beamData, track, beamOfTrip, 0, false ); // inTuplet
                        else
                            str = formatRange(beamData, track, 0, 0, false );
                        if (str.length() > 0) {
                            if (needBeamSep) out.print("");
                            out.print(str);
                            needBeamSep = true;
                        }
                        k = beamData.getEndIndex();// bump
                    } 
                    k++;
                }
            }
        } // while notes

        out.println("");
        out.print( beamDefStr );
        out.println("");
    }

    static String formatRange( RunRange range, Track track, int beamOfTrip, int startArg, boolean elide ) {
        return formatRangeWithFlags( range, track, beamOfTrip, startArg, elide, false, false );
    }

    /**
     * Track indexes become 1-based counts of beamable notes, and startArg shifts both indexes (-1
     * turns the 1-based indexes of the tuplet path into 0-based ones). When elide is set and both
     * ends map to the same note, start drops by one and both ends are marked. A range that still
     * has start equal to end yields an empty result. For a tuplet, the end is encoded as
     * beamOfTrip*100+end; for example, a triplet ending at 5 gives 305.
     */
    static String formatRangeWithFlags( RunRange range, Track track, int beamOfTrip, int startArg, boolean elide, boolean startElide, boolean endElide ) {
        int start = 1+ countBeamedNotes( track, range.getStartIndex() + startArg, true );
        int end = 1+ countBeamedNotes( track, range.getEndIndex() + startArg, false );
        String suffix = "";
        String endStr = "";
        if (elide && start == end) {
            start--;
            suffix = labels[4];
            endStr = labels[7];
        } else {
            if (elide && startElide) {
                start--;
                suffix = labels[0];
            }
            if (elide && endElide) {
                endStr = labels[9];
            }
        }
        if (start == end)
            return "";
        else if (beamOfTrip == 0)
            return ""+start+suffix+" "+end + endStr;
        else
            return ""+start+suffix+" "+(beamOfTrip*100+end) + endStr;
    }

    /** Counts the beamable notes up to and including index end, less one.
     * If mayBeTwoStarted and the note at end is not beamable, a later beamable note adds one more.
     */
    static int countBeamedNotes( Track track, int end, boolean mayBeTwoStarted ) {
        // Starting at -1 makes the count one less than the number of beamable notes; for example,
        // with beamable notes at 0 and 2 and end 2, the result is 1.
        int j = -1;
        for (int j2 = 0; j2 <= end; j2++) {
            if (((Note) track.get(j2)).isBeamable()) j++;
        }
        // If end falls on a non-beamable note (for example a rest at 1 between beamable notes at 0
        // and 2), finding a later beamable note adds one, so the start maps to that next note: 0
        // becomes 1.
        if (mayBeTwoStarted && !((Note) track.get(end)).isBeamable()) {
            boolean foundBeamable = false;
            for ( ; end < track.size() && !foundBeamable; ) {
                foundBeamable = ((Note) track.get(end)).isBeamable();
                end++;
            }
            if ( foundBeamable) j++;
        }
        return j;
    }

    /** Returns true if the note at either index is a rest. */
    boolean spansRest( Track track, int indexStart, int indexEnd ) {
        // The two indexes are 0-based and must both lie inside the track.
        Note note1 = (Note) track.get(indexStart);
        Note note2 = (Note) track.get(indexEnd);
        if (note1.isRest() || note2.isRest()) {
            return true;
        } else return false;
    }

    boolean isRestAt( Track track, int ind ) {
        return ((Note) track.get( ind )).isRest();
    }

    boolean isRestAtEnd( Track track, int ind ) {
        return ((Note) track.get( ind )).isRest();
    }

    /** Builds a measure label from the prefix, two digits and a letter. */
    private String measureLabel( int num ) {
        // With num 27: letter is 27%26 = 1, giving 'B'; the low digit is 27/26 = 1; the high digit
        // is 27/260 = 0; so the result is the prefix plus "01B" plus labels[6]. Labels repeat
        // after 2600 measures.
        char letter = (char) (num % 26 + 'A');
        char lowDigit = (char) (num / 26 % 10 + '0');
        char highDigit = (char) (num / 260 % 10 + '0');
        return idPrefix + highDigit + lowDigit + letter + labels[6];
    }

    String durationName( Note note ) {
        String durationName;
        // Plain notes, and triplets with a duration code of 4 or less, use the core name table;
        // other tuplets use 4 divided by the duration, truncated, so 0.5 gives 8. Each dot then
        // appends one more token.
        if (note.getTuplet() == 0)
            durationName = Note.coreDurationNames[ note.getNoteDur() ];
        else if (note.getTuplet() == 3 && note.getNoteDur() <= 4)
            durationName = ""+Note.coreDurationNames[ note.getNoteDur() ];
        else
            durationName = ""+(int)(4.0/note.getDurationData());
        for (int d = 0; d < note.getNumDots(); d++)
            durationName += "";
        return durationName;
    }

    private static String[] unpackLabels() {
        // The second call writes from the slot returned by the first, so the two packed sources
        // fill the table in sequence.
        String[] table = new String[12];
        int next = unpackInto(table, 0, "", 2, 42);
        unpackInto(table, next, "", 3, 113);
        return table;
    }

    /** Reads length-prefixed entries from a packed string, unmasks them and stores them
     * from the given slot on; returns the next free slot.
     */
    private static int unpackInto(String[] table, int slot, String packed, int firstLength, int seed) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The same per-entry scheme as the other unpacker, but with this class's own mask
                // cycle; k restarts at each entry.
                chars[k] = (char) (chars[k] ^ (seed ^ mask(k)));
            }
            table[slot++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return slot;
            }
            // Later entry lengths are read from the char that precedes each entry.
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 83;
            case 1: return 123;
            case 2: return 73;
            case 3: return 82;
            case 4: return 27;
            case 5: return 109;
            default: return 41;
        }
    }
}
