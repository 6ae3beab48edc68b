/*
 * Serializes a Score to MusicXML partwise text on the given PrintWriter, one part per staff and
 * one measure element per score measure. write drives the whole run: prolog, score-partwise root,
 * work title, identification, part list, then each part in staff order. Each part walks every
 * measure, writing its attributes and optional tempo, and then walks the notes of the staff's
 * first track, wrapping each note in wedge and octave-shift directions. Beam, slur and tie state
 * live in instance fields that carry from one note to the next. Slur and tie state run on across
 * measures within a part, while beam state is reset for each track.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.KeySignature;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NoteNamer;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.util.TimeSignature;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.XMLString;

import java.io.PrintWriter;
import java.util.Enumeration;

public class MusicXMLWriter {

    private Score score;
    private PrintWriter out;
    /**
     * Set to true in the constructor and read only through getGoAhead; nothing else in this class
     * changes it.
     */
    private boolean goAhead;
    /**
     * True while a beam group that an earlier note opened is still open; writeBeam reads and
     * updates it, and writeTrack clears it at the start of each measure's track.
     */
    private boolean beamInProgress;
    /**
     * True between a slur start and its stop; it is cleared at the start of each part, so a slur
     * may cross a barline but never a part boundary.
     */
    private boolean slurInProgress;
    /**
     * True while the previous main note was tied out. writeTieNotation updates it, writeTieNote
     * only reads it, and writeTrack saves and restores it around chord members.
     */
    private boolean tieInProgress;
    
    /**
     * Written as the divisions value, so every duration in the output is in these ticks: a quarter
     * is 960, an eighth 480 and a dotted half 2880.
     */
    final public static int TICKS_PER_QUARTER = 960;

    /**
     * Create an MusicXMLWriter ready to write out the given score.
     * 
     *  
     */
    public MusicXMLWriter(Score score, PrintWriter outputFile) {
        this.out = outputFile;
        this.score = score;
        goAhead = true;
    }

    /**
     * @return the go-ahead flag, set to true when this writer is created.
     */
    public boolean getGoAhead() {
        return goAhead;
    }

    /**
     * Write out the music XML prefixes that match the DTD
     */
    private void writePrefix() {
        // The XML declaration and DOCTYPE must come before the root element, so write calls this
        // first.
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        out.println("<!DOCTYPE score-partwise PUBLIC \n\"-//Recordare//DTD MusicXML 0.5 Partwise//EN\" \n\"http://www.musicxml.org/dtds/partwise.dtd\">");
    }

    private void writeSoftwareIdentification() {
        out.println("<identification>");
        out.println("<encoding>");
        out.print("<software>");
        out
                .print("JMSL's MusicXMLWriter by Alex Sample. Java Music Specification Language by Alex Sample and Sam Placeholder, (c) 2003 Alex Sample, Sam Placeholder.  Available from: http://www.jmsl-home.example");
        out.println("</software>");
        out.println("</encoding>");
        out.println("</identification>");

    }

    /**
     * Writes the opening measure tag plus a full attributes block (divisions, key, time, clef) for
     * every measure, not just when they change. When showTempo is true it also writes a metronome
     * direction. The measure stays open for writeTrack and is closed by closeMeasure.
     */
    private void openMeasure(int m, int track, boolean showTempo) {

        // Open the measure

        XMLString xs = new XMLString();

        xs.startElement("measure", false);
        // Measure indexes are zero-based in the Score but one-based in MusicXML, so index 0 is
        // written as number 1.
        xs.addAttribute("number", (m + 1) + "");
        xs.endElement(null, true);
        out.println(xs);
        xs.clear();

        // measure attributes

        xs.startElement("attributes", true);
        out.println(xs);
        xs.clear();

        xs.startElement("divisions", true);
        xs.append(TICKS_PER_QUARTER + "");
        xs.endElement("divisions", true);
        out.println(xs);
        xs.clear();

        xs.startElement("key", true);
        xs.startElement("fifths", true);

        // Write "fifths" attribute of score. Ie, if there are 2 flats in
        // the key signature then we make fifths = -2. See MusicXML Reference
        // appendix for an explanation

        KeySignature keySig = score.getMeasure(m).getStaff(track)
                .getKeySignature();
        int keyNum = keySig.getNumAccidentals();
        // Only key signature type 1 has its count negated; every other type writes it as positive
        // fifths, so 3 accidentals of another type become 3.
        if (keySig.getKeySignatureType() == 1) {
            keyNum *= -1;
        }
        xs.append(keyNum + "");
        xs.endElement("fifths", true);
        xs.endElement("key", true);
        out.println(xs);
        xs.clear();

        xs.startElement("time", true);
        // The time signature comes from the measure itself, while key and clef come from the staff
        // at the given track index of that measure.
        TimeSignature ts = score.getMeasure(m).getTimeSig();

        xs.startElement("beats", true);
        xs.append(ts.getNumerator() + "");
        xs.endElement("beats", true);

        xs.startElement("beat-type", true);
        xs.append(ts.getDenominator() + "");
        xs.endElement("beat-type", true);
        xs.endElement("time", true);
        out.println(xs);
        xs.clear();

        // Write out the clef for this measure for this track

        xs.startElement("clef", true);
        Clef clef = score.getMeasure(m).getStaff(track).getClef();

        xs.startElement("sign", true);
        // getClefSign and getClefLine switch on the same clef type, so the sign and line always
        // describe the same clef; an unknown type yields empty sign and line elements.
        xs.append(getClefSign(clef));
        xs.endElement("sign", true);

        xs.startElement("line", true);
        xs.append(getClefLine(clef));
        xs.endElement("line", true);

        xs.endElement("clef", true);
        out.println(xs);
        xs.clear();

        // The attributes block has to be closed before the tempo direction, since a direction is a
        // sibling of attributes inside the measure.
        xs.endElement("attributes", true);
        out.println(xs);

        // Write out a metronome mark and tempo when requested.

        if (showTempo) {
            // The BPM is cast to int, so a tempo of 92.7 is written as 92 in both the metronome
            // mark and the sound tempo.
            int bpm = (int) score.getMeasure(m).getTempo().getBPM();

            xs.clear();

            out.println("<direction placement=\"above\">");
            out.println("<direction-type>");
            out.println("<metronome parentheses=\"yes\" relative-y=\"18\">");
            out.println("<beat-unit>quarter</beat-unit> ");
            out.println("<per-minute>" + bpm + "</per-minute>");
            out.println("</metronome>");
            out.println("</direction-type>");
            out.println("<offset>72</offset>");
            out.println("<sound tempo=\"" + bpm + "\" />");
            out.println("</direction>");
        }
    }

    /**
     * Write the closing measure tag.
     */
    private void closeMeasure() {
        XMLString xs = new XMLString();
        xs.endElement("measure", true);
        out.println(xs);
    }

    /**
     * Get clef sign
     */
    private String getClefSign(Clef c) {
        String clefSign = "";
        // Clef types 1 and 2 both map to a C clef; they differ only in the line that getClefLine
        // returns (3 versus 4).
        switch (c.getClefType()) {
        case 0:
            clefSign = "G";
            break;
        case 1:
            clefSign = "C";
            break;
        case 2:
            clefSign = "C";
            break;
        case 3:
            clefSign = "F";
            break;
        default:
            break;
        }
        return clefSign;
    }

    /**
     * Get clef line
     */
    private String getClefLine(Clef c) {
        String clefLine = "";
        switch (c.getClefType()) {
        case 0:
            clefLine = "2";
            break;
        case 1:
            clefLine = "3";
            break;
        case 2:
            clefLine = "4";
            break;
        case 3:
            clefLine = "4";
            break;
        default:
            break;
        }
        return clefLine;
    }

    /**
     * MusicXML type names, ordered from longest to shortest; writeDuration indexes them by the
     * note's duration code and writeTupletTimeModification by a core-duration index.
     */
    private static String durations[] = new String[] { "whole", "half",
            "quarter", "eighth", "16th", "32nd", "64th", "128th" };

    /**
     * Write out "duration", "voice", and "type" tags of note.
     */
    private void writeDuration(Note n) {
        XMLString xs = new XMLString();

        xs.startElement("duration", true);
        // Duration data is scaled by ticks per quarter and truncated to int; for example 1.5
        // becomes 1440 and 0.5 becomes 480, and any fractional tick is dropped.
        xs.append(((int) (n.getDurationData() * TICKS_PER_QUARTER)) + "");
        xs.endElement("duration", true);
        out.println(xs);
        
        // See if this note is tied and write out the note tie mark if so.
        
        writeTieNote(n);

        // The tie element has to follow duration inside a note. writeTieNote runs before
        // writeNotations, so it still sees the tie state from before writeTieNotation updates it.
        xs.clear();
        xs.startElement("voice", true);
        xs.append("1");
        xs.endElement("voice", true);
        out.println(xs);

        xs.clear();
        xs.startElement("type", true);

        // The index is capped at the last entry, so any duration code above 7 is still written as
        // 128th instead of running past the array.
        xs.append(durations[Math.min(durations.length - 1, n.getNoteDur())]);
        xs.endElement("type", true);
        out.println(xs);
        
        // One empty dot element per augmentation dot; a note with no dots writes none.
        for (int i = 0; i < n.getNumDots(); i++)
        {
	        xs.clear();
	        xs.startElement("dot", false);
	        xs.endElement(null, false);
	        out.println(xs);      	
        }

    }

    /**
     * Write out tags relating to pitch of one note.
     */
    private void writePitch(Note n, int clefOffset, String alteration) {
        XMLString xs = new XMLString();

        xs.startElement("pitch", true);
        out.println(xs);

        // Write out pitch step and octave

        xs.clear();
        xs.startElement("step", true);
        // The step letter and octave both come from the note's staff level, read relative to the
        // clef's level offset; the same level under a different clef gives a different pitch.
        xs.append(NoteNamer.getPitchName(n.getLevel(), clefOffset));
        xs.endElement("step", true);
        out.println(xs);
        
        // A null alteration leaves out the alter element. writeNote passes null for naturals and
        // hidden accidentals, so those pitches carry no chromatic shift.
        if (alteration != null)
        {
	        xs.clear();
	        xs.startElement("alter", true);
	        xs.append(alteration);
	        xs.endElement("alter", true);
	        out.println(xs);
        }
        
        xs.clear();
        xs.startElement("octave", true);

        // A note under an 8va gets one octave added and under an 8vb one taken away. When both
        // flags are set, the 8vb check runs second and wins, giving -1.
        int octaveAdjust = 0;
        if (n.get8vaOut() || n.get8vaIn())
        	octaveAdjust = 1;
        if (n.get8vbOut() || n.get8vbIn())
        	octaveAdjust = -1;
        	
		xs.append((NoteNamer.getOctaveName(n.getLevel(), clefOffset) + octaveAdjust) + "");        
        
        xs.endElement("octave", true);
        out.println(xs);

        xs.clear();
        xs.endElement("pitch", true);
        out.println(xs);
    }

    /**
     * Write out tags relating to accidentals.
     */
    private void writeAccidental(boolean showAcc, String accString) {
    	// When showAcc is false nothing is written, which keeps hidden or absent accidentals off
    	// the page even though the pitch may still carry an alter.
    	if (showAcc)
    	{
    		
	        XMLString xs = new XMLString();
	        xs.startElement("accidental", true);
	        xs.append(accString);
	        xs.endElement("accidental", true);
	        out.println(xs);
    	}
    }
 

    /**
     * Write out tags relating to beaming of the mono-track
     */
    private void writeBeam(Note n) {
        XMLString xs = new XMLString();

        xs.startElement("beam", false);
        xs.addAttribute("number", "1");
        xs.endElement(null, true);

        // A tag is written when this note beams out or a beam is still open. A note that neither
        // begins, continues nor ends a beam gets no beam element.
        boolean writeTag = !(!n.getBeamedOut() && !beamInProgress);

        // For three notes where the first two beam out and the third does not, this writes begin,
        // then continue, then end, and leaves beamInProgress false again.
        if (n.getBeamedOut()) {
            if (beamInProgress) {
                xs.append("continue");
            } else {
                xs.append("begin");
            }
            beamInProgress = true;

        } else {
            if (beamInProgress) {
                xs.append("end");
                beamInProgress = false;
            }
        }

        if (writeTag) {
            xs.endElement("beam", true);
            out.println(xs);
        }
    }

    /**
     * Write out tags relating to dynamics
     */
    private void writeDynamic(int dyn) {
        // A dynamic value of 0 means no dynamic, so no direction is written at all.
        if (dyn == 0) {
            return;
        }

        // The direction goes out before the note element that writeNote opens afterwards, which
        // places the dynamic at that note's onset.
        XMLString xs = new XMLString();
        xs.startElement("direction", false);
        xs.addAttribute("placement", "below");
        xs.endElement(null, true);
        out.println(xs);

        xs.clear();
        xs.startElement("direction-type", true);
        out.println(xs);

        xs.clear();
        xs.startElement("dynamics", false);
        xs.addAttribute("relative-y", "-6");
        xs.endElement(null, true);
        out.println(xs);

        xs.clear();
        // The element name comes from Note.dynamicToString, so the dynamic appears as its own
        // empty child of dynamics.
        xs.startElement(Note.dynamicToString(dyn), false);
        xs.endElement(null, false);
        out.println(xs);

        xs.clear();
        xs.endElement("dynamics", true);
        out.println(xs);

        xs.clear();
        xs.endElement("direction-type", true);
        out.println(xs);

        xs.clear();
        // A staff value of 1 places the direction on the part's only staff, since each part holds
        // one staff.
        xs.startElement("staff", true);
        xs.append("1");
        xs.endElement("staff", true);
        out.println(xs);

        xs.clear();
        xs.endElement("direction", true);
        out.println(xs);

    }

    /**
     * Write out tags relating to articulations
     */
    private void writeArticulations(Note n) {
        if (n.getMark() == 0) {
            return;
        }

        // Marks 1 through 7 are articulations; other mark values are left to writeOrnaments,
        // writeTechnical or writeFermata, so each mark lands in exactly one of these groups.
        if (n.getMark() == 1 || n.getMark() == 2
                || n.getMark() == 3 || n.getMark() == 4
                || n.getMark() == 5
                || n.getMark() == 6
                || n.getMark() == 7) {
            String astrings[] = new String[] { Note.markToString(n.getMark())
                    .toLowerCase() };

            // Handle special cases:

            switch (n.getMark()) {
            // Marks 1 to 3 use their lower-case mark names as is. Marks 4 to 7 are renamed, and
            // marks 5 to 7 expand to two elements, so one note can carry, say, accent and staccato
            // together.
            case 4:
                astrings = new String[] { "strong-accent" };
                break;
            case 5:
                astrings = new String[] { "accent", "staccato" };
                break;
            case 6:
                astrings = new String[] { "accent", "tenuto" };
                break;
            case 7:
                astrings = new String[] { "strong-accent", "staccato" };
                break;
            }

            XMLString xs = new XMLString();
            xs.startElement("articulations", true);
            out.println(xs);

            for (int i = 0; i < astrings.length; i++) {
                xs.clear();
                xs.startElement(astrings[i], false);
                String location = "below";
                // Articulations go above the note when stem info is 2 and below it in every other
                // case.
                if (n.getStemInfo() == 2) {
                    location = "above";
                }
                xs.addAttribute("placement", location);
                xs.endElement(null, false);
                out.println(xs);
            }

            xs.clear();
            xs.endElement("articulations", true);
            out.println(xs);

        }

    }

    /**
     * Write out tags relating to ornaments
     */
    private void writeOrnaments(Note n) {
        if (n.getMark() == 0) {
            return;
        }

        // Marks 10 through 15 are written as ornaments, each placed above the note.
        if (n.getMark() == 10 || n.getMark() == 11
                || n.getMark() == 12 || n.getMark() == 13
                || n.getMark() == 14
                || n.getMark() == 15) {
            XMLString xs = new XMLString();
            xs.startElement("ornaments", true);

            out.println(xs);

            String ms = Note.markToString(n.getMark()).toLowerCase();
            String location = "above";

            // Every mark name that starts with trill is collapsed to the single trill-mark
            // element.
            if (ms.startsWith("trill")) {
                ms = "trill-mark";
            }
            xs.clear();
            xs.startElement(ms, false);
            xs.addAttribute("placement", location);
            xs.endElement(null, false);
            out.println(xs);

            xs.clear();
            xs.endElement("ornaments", true);
            out.println(xs);
        }
    }

    /**
     * Write out tags relating to technical stuff
     */
    private void writeTechnical(Note n) {
        if (n.getMark() == 0) {
            return;
        }

        // Only mark 9 counts as a technical mark; its lower-case name becomes the element name.
        if (n.getMark() == 9) {
            XMLString xs = new XMLString();
            xs.startElement("technical", true);

            out.println(xs);

            String ms = Note.markToString(n.getMark()).toLowerCase();

            xs.clear();
            xs.startElement(ms, false);
            xs.endElement(null, false);
            out.println(xs);

            xs.clear();
            xs.endElement("technical", true);
            out.println(xs);
        }
    }

    /**
     * Write out tags for slur start or slur end.
     */
    private void writeSlur(Note n) {
        // A slur moves through three states across notes: it starts on the first note that slurs
        // out, continues silently while notes keep slurring out, and stops on the first note that
        // does not.
        if (!(slurInProgress || n.getSlurredOut())) {
            return; // nothing to write
        } else {
            String slurType = "";
            // For three notes slurred out, out, not out, this writes start on the first, nothing
            // on the second and stop on the third.
            if (slurInProgress && !n.getSlurredOut()) {
                slurType = "stop";
                slurInProgress = false;
            } else {
                // Reached only while a slur is open and this note slurs out too. That is the
                // middle of a slur, so nothing is written and the state stays open.
                if (slurInProgress || !n.getSlurredOut()) {
                    return;
                }
                slurType = "start";
                slurInProgress = true; // for next time
            }

            XMLString xs = new XMLString();

            xs.startElement("slur", false);
            xs.addAttribute("type", slurType);
            xs.addAttribute("number", "1");
            xs.endElement(null, false);
            out.println(xs);

        }
    }
    
    /**
     * Shared by the tie element inside note and the tied element inside notations; both are empty
     * elements carrying only a type attribute.
     */
    private void writeTieTag(String eltName, String tieType)
    {
        XMLString xs = new XMLString();
        xs.startElement(eltName, false);
        xs.addAttribute("type", tieType);
        xs.endElement(null, false);
        out.println(xs);   	
    }

    /**
     * Write out tag for tie notation start or stop.
     */
    private void writeTieNotation(Note n) {
        // Unlike writeTieNote, this updates tieInProgress, so it has to run after writeTieNote for
        // the same note, and only once per note group.
        if (!(tieInProgress || n.getTiedOut())) {
            return; // nothing to write
        } 
        else
        {
            String tieType = "";
            // The end of a tie chain: the previous note tied into this one and this note does not
            // tie out.
            if (tieInProgress && !n.getTiedOut()) {
                
            	writeTieTag("tied", "stop");
                 tieInProgress = false;
            } 
            else if (!tieInProgress && n.getTiedOut())
            {
            	writeTieTag("tied", "start");
                tieInProgress = true; // for next time
            }
            else if (tieInProgress && n.getTiedOut())
            {
            	// The middle of a chain such as A tied to B tied to C: B both ends A's tie and
            	// starts its own, so stop comes before start.
            	writeTieTag("tied", "stop");
            	writeTieTag("tied", "start");
            }
        }

    }    
    
    
    
    /**
     * Write out tag for tie tag. This tag is part of the
     * "note" XML tag.
     */
    private void writeTieNote(Note n) {
        // Uses the same three-way test as writeTieNotation but leaves tieInProgress alone, because
        // the tied notation written later for the same note must see the same state.
        if (!(tieInProgress || n.getTiedOut())) {
            return; // nothing to write
        } 
        else
        {
            String tieType = "";
            if (tieInProgress && !n.getTiedOut()) {
            	writeTieTag("tie", "stop");
            } 
            else if (!tieInProgress && n.getTiedOut())
            {
            	writeTieTag("tie", "start");
            }
            else if (tieInProgress && n.getTiedOut())
            {
            	writeTieTag("tie", "stop");
            	writeTieTag("tie", "start");
            }
        }

    }

    
    /**
     * Write out tuplet start tag
     */
    private void writeTupletStart(boolean stemUp) {
        XMLString xs = new XMLString();
        xs.startElement("tuplet", false);
        xs.addAttribute("type", "start");
        // The tuplet bracket goes on the side opposite the stem: below for up-stems and above
        // otherwise.
        if (stemUp)
        {
        	xs.addAttribute("placement", "below");
        }
        else
        {
        	xs.addAttribute("placement", "above");	
        }
       	xs.endElement(null, false);
        out.println(xs);
    }

    /**
     * Write out tuplet stop tag
     */
    private void writeTupletStop() {
        XMLString xs = new XMLString();
        xs.startElement("tuplet", false);
        xs.addAttribute("type", "stop");
        xs.endElement(null, false);
        out.println(xs);
    }

    /**
     * Write out tuplet notation
     */
    private void writeTupletNotation(Note n) {
        // A tuplet number of 0 means the note is not in a tuplet, so no start or stop is written.
        int tupletNum = n.getTuplet();
        if (tupletNum == 0) // nothing to write
        {
            return;
        }

        
        
        // If this is the start of a tuplet then write out a tuplet start before
        // we process this note. 
        
        Note prevNote = n.prevNote();

        // A tuplet group starts when the previous note is missing or in another tuplet, or when a
        // new beam begins inside the same tuplet number, so consecutive beamed triplets each get
        // their own bracket.
        if ((prevNote == null || prevNote.getTuplet() != tupletNum) ||             // start of tuplet at start of measure, OR
             ( ( prevNote.getBeamedOut() == false) && (n.getBeamedOut() == true)))   // previous note is not beamed out, but this one is
        {
            writeTupletStart(n.getStemInfo() == 2);
        }

        // If this is the last note in a tuplet, then write out a tuplet stop
        // after we process this note.

         Note nextNote = n.nextNote();

        // The group ends at the last note of the measure, before a note with another tuplet
        // number, or on a note that does not beam out. A lone unbeamed tuplet note therefore gets
        // both start and stop.
        if (nextNote == null || nextNote.getTuplet() != tupletNum  ||               // tuplet at end of measure, OR
        	 (n.getBeamedOut() == false))  		// this note is not beamed out
        {
            writeTupletStop();
        }
    }
    

    /**
     * Write out fermata tag
     */
    private void writeFermata(Note n) {

        // Mark 8 alone means a fermata. It goes in notations, not in articulations.
        if (n.getMark() == 8) {
            XMLString xs = new XMLString();

            xs.startElement("fermata", false);
            xs.addAttribute("type", "upright");
            xs.endElement(null, false);
            out.println(xs);
        }
    }

    /**
     * Write out all bits that go into notations tag.
     */
    private void writeNotations(Note n) {
        // Check for ornaments, articulations, ties, slurs.

        XMLString xs = new XMLString();
        // The notations element is written for every note, even when none of the helpers below
        // write anything inside it.
        xs.startElement("notations", true);
        out.println(xs);
        
        writeFermata(n);

        writeTupletNotation(n);
        
        writeTieNotation(n);
        
        // Chord members get fermata, tuplet and tie notation only. Slurs, ornaments, technical
        // marks and articulations come from the main note alone, which also keeps slurInProgress
        // driven by main notes only.
        if (!n.isInterval()) {
            writeSlur(n); 
            
            writeOrnaments(n);

            writeTechnical(n); 
         
            writeArticulations(n); 
                   
       

        }

        xs.clear();
        xs.endElement("notations", true);
        out.println(xs);

    }
    
    
    /**
     * Adds up the durations of the tuplet group that starts at n, following next-note links while
     * notes beam out and keep the same tuplet number.
     */
    private double scanAheadAndCalcTotalTupletDuration(Note n)
    {
        int tupletNum = n.getTuplet();
		double retval = n.getDurationData();
		
		
		
		// For three 1/3 notes where the first two beam out: the total starts at 1/3, grows to 2/3
		// after stepping to the second and to 1.0 after stepping to the third, and then stops
		// because the third does not beam out.
		while ((n != null) && (n.getBeamedOut() == true) && (n.getTuplet() == tupletNum))
		{
		    // 	This note is in the tuplet, add to running total
		    
		    n = n.nextNote();
		    
		    if ((n != null) && (n.getTuplet() == tupletNum))
		    {
		    	retval += n.getDurationData();
		    }
		}

		return retval;


    	
    }
    
    /**
     * Uses the same start condition as writeTupletNotation, so normal-type is written on exactly
     * the notes that open a tuplet bracket.
     */
    private boolean startOfTuplet(Note n)
    {
        Note prevNote = n.prevNote();

        if ((prevNote == null || prevNote.getTuplet() != n.getTuplet()) ||             // start of tuplet at start of measure, OR
             ( ( prevNote.getBeamedOut() == false) && (n.getBeamedOut() == true)))   // previous note is not beamed out, but this one is
        {
			return true;
        }
        
        return false;
		
    }

    

    /**
     * Write out time-modification tag related to tuplet.
     */
    private void writeTupletTimeModification(Note n) {
           
        XMLString xs = new XMLString();
        
    	xs.startElement("time-modification", true);
    	out.println(xs);
    	
    	xs.clear();
    	xs.startElement("actual-notes", true);
    	xs.append(n.getTuplet() + "");
    	xs.endElement("actual-notes", true);
    	out.println(xs);

    	xs.clear();
    	xs.startElement("normal-notes", true);
    	// normal-notes is 2 raised to the exponent that Note.highestPowerOfTwoLessThan returns for
    	// the tuplet number; the same divisor is used below for the normal-type duration.
    	xs.append(((int) Math.pow(2,Note.highestPowerOfTwoLessThan(n.getTuplet()))) + "");
    	xs.endElement("normal-notes", true);
    	out.println(xs);
    	
        // normal-type is written only on a tuplet's first note. It needs the whole group's total
        // duration, which scanAheadAndCalcTotalTupletDuration gathers from that note forward.
        if (startOfTuplet(n))
        {
	    	
        	double totalTupletDuration = scanAheadAndCalcTotalTupletDuration(n);
        	
        	// The group's total is split over the normal note count; with a total of 1.0 and 2
        	// normal notes, each normal note lasts 0.5, which is then snapped to the nearest
        	// standard duration.
        	double normalDur = totalTupletDuration / ((int) Math.pow(2,Note.highestPowerOfTwoLessThan(n.getTuplet()))); 
        	
        	double closestDur = NoteFactory.findClosestDur(normalDur);
        	
        	int normalDurationIndex = Note.getIndexOfCoreDuration(closestDur);
        	 
        	String normalDurationName = "Normal_type_duration_not_found!";
        	
        	// When the snapped duration has no core index, the placeholder text is written as the
        	// normal-type and a diagnostic line goes to standard output; the export keeps going.
        	if (normalDurationIndex != -1)
        	{
        		normalDurationName = durations[normalDurationIndex];
        	}
        	else
        	{
        		System.out.println("WHOAH!!!! Index of core duration not found for this tuplet, total dur of tuplet = "+totalTupletDuration+", normal-type duration="+normalDur+", closest dur="+closestDur);
        	}
        	
        	xs.clear();
        	xs.startElement("normal-type", true);
        	xs.append(normalDurationName);
        	xs.endElement("normal-type", true);
        	out.println(xs);
    	}

        
    	xs.clear();
    	xs.endElement("time-modification", true); 
        out.println(xs);
    }
    
  	

    /**
     * Write out Note tag
     */
    private void writeNote(Note n, int clefOffset) {

        boolean showAccidental = false;
        String accidentalName = "";
        String alteration = null;
        
        // A hidden accidental leaves both the accidental element and the alter value out. Sharp
        // and flat set an alter of 1 or -1, and natural shows the sign but sets no alter.
        if (n.getAccHidden() == false)
        {
	        switch (n.getAcc()) {
	        case 1:
	            accidentalName = "sharp";
	            alteration = "1";
	            showAccidental = true;
	            break;
	        case 2:
	            accidentalName = "flat";
	            alteration = "-1";
	            showAccidental = true;
	            break;
	        case 3:
	            accidentalName = "natural";
	            showAccidental = true;
	            break;
	        }
        }

        // Only main notes can emit a dynamic, and it is written before the note element so the
        // direction sits just ahead of the note it marks.
        if (!n.isInterval()) {
            writeDynamic(n.getDynamic());
            
        }

        XMLString xs = new XMLString();
        xs.startElement("note", true);
        out.println(xs);

        // The empty chord element tells readers that this note sounds together with the note
        // written before it.
        if (n.isInterval()) {
            xs.clear();
            xs.startElement("chord", false);
            xs.endElement(null, false);
            out.println(xs);
        }

        if (n.isRest()) {
            xs.clear();
            xs.startElement("rest", false);
            xs.endElement(null, false);
            out.println(xs);
        }

        else {
            writePitch(n, clefOffset, alteration);
        }

        
        // The calls run in the child order of a MusicXML note: pitch or rest, duration with tie,
        // voice, type and dots, then accidental, time-modification, beam, notations and lyric.
        writeDuration(n);
        writeAccidental(showAccidental, accidentalName);
        
        // Every tuplet note gets a time-modification; only the first one also gets a normal-type.
        if (n.getTuplet() != 0)
      	{
       		writeTupletTimeModification(n);
      	}
        
        // Chord members skip beaming so that beamInProgress moves once per main note and not once
        // per chord tone.
        if (!n.isInterval()) {
            writeBeam(n);
        }

        writeNotations(n);

        writeText(n);
        
        xs.clear();
        xs.endElement("note", true);
        out.println(xs);


    }
    
    private void writeText(Note n)
    {
        // Lyrics are written only for main notes with non-empty text, each as a single syllable,
        // and the text is escaped for XML.
        if (!n.isInterval() && (n.getText() != null) && (n.getText().length() > 0))
         {
         	out.println("<lyric number=\"1\">");
         	out.println("<syllabic>single</syllabic>");
         	out.println("<text>"+escapeText(n.getText())+"</text>");
         	out.println("</lyric>");
         } 
         
        
    }

    /**
     * Replaces the three characters that would break the lyric text element; for example a<b & c
     * becomes a&lt;b &amp; c. Every other character is copied unchanged.
     */
    private static String escapeText(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Start a direction tag.
     */
    private void openDirection(Note n, boolean hasDynamics) {
        XMLString xs = new XMLString();
        xs.startElement("direction", false);

        // Placement is added only when hasDynamics is true: above when stem info is 2 and below
        // otherwise.
        if (hasDynamics) {
            String location = "below";
            if (n.getStemInfo() == 2) {
                location = "above";
            }
            xs.addAttribute("placement", location);
        }

        xs.endElement(null, true);
        out.println(xs);

    }

    /**
     * Close a direction tag.
     */
    private void closeDirection() {
        XMLString xs = new XMLString();
        xs.endElement("direction", false);
        out.println(xs);

    }

    /**
     * Start a direction-type tag.
     */
    private void openDirectionType() {
        XMLString xs = new XMLString();
        xs.startElement("direction-type", false);
        xs.endElement(null, true);
        out.println(xs);

    }

    /**
     * Close a direction-type tag.
     */
    private void closeDirectionType() {
        XMLString xs = new XMLString();
        xs.endElement("direction-type", false);
        out.println(xs);

    }

    /**
     * Write cresc start tag.
     */
    private void writeCrescStart(Note n) {
        // A crescendo starts with spread 0 and its stop uses spread 15, so the hairpin opens
        // toward the end. The diminuendo below reverses these two values.
        String yoffset = "10";

        XMLString xs = new XMLString();
        xs.startElement("wedge", false);
        xs.addAttribute("type", "crescendo");
        xs.addAttribute("spread", "0");
        xs.addAttribute("relative-y", yoffset);

        xs.endElement(null, false);
        out.println(xs);

    }

    /**
     * Write hairpin cresc stop tag.
     */
    private void writeCrescStop() {
        XMLString xs = new XMLString();
        xs.startElement("wedge", false);
        xs.addAttribute("type", "stop");
        xs.addAttribute("spread", "15");
        xs.endElement(null, false);
        out.println(xs);
    }

    /**
     * Write decresc start tag.
     */
    private void writeDecrescStart(Note n) {
        String yoffset = "10";

        XMLString xs = new XMLString();
        xs.startElement("wedge", false);
        xs.addAttribute("type", "diminuendo");
        xs.addAttribute("spread", "15");

        xs.addAttribute("relative-y", yoffset);

        xs.endElement(null, false);
        out.println(xs);

    }

    /**
     * Write hairpin decresc stop tag.
     */
    private void writeDecrescStop() {
        XMLString xs = new XMLString();
        xs.startElement("wedge", false);
        xs.addAttribute("type", "stop");
        xs.addAttribute("spread", "0");
        xs.endElement(null, false);
        out.println(xs);
    }

    /**
     * Process start of hairpin cresc and decresc tags
     */
    private void handleWedgeStart(Note n) {

        // Write start of wedge marks

        if (n.startOfCresc()) {
            // Each wedge mark is a full direction of its own (direction, direction-type, wedge)
            // written before the note element. A note that starts both a crescendo and a
            // diminuendo gets two directions.
            openDirection(n, false);
            openDirectionType();
            writeCrescStart(n);
            closeDirectionType();
            closeDirection();

        }

        if (n.startOfDecresc()) {
            openDirection(n, false);
            openDirectionType();
            writeDecrescStart(n);
            closeDirectionType();
            closeDirection();
        }

    }

    
    /**
     * Process stop of hairpin cresc and decresc tags
     */
    private void handleWedgeStop(Note n) {

        // Write stop of wedge marks

        if (n.endOfCresc()) {
            openDirection(n, false);
            openDirectionType();
            writeCrescStop();
            closeDirectionType();
            closeDirection();
        }

        if (n.endOfDecresc()) {
            openDirection(n, false);
            openDirectionType();
            writeDecrescStop();
            closeDirectionType();
            closeDirection();
        }

    }
    
    /**
     * write 8va tag.
     */
    private void write8vaStart(Note n) {
        String yoffset = "14";

        XMLString xs = new XMLString();
        xs.startElement("octave-shift", false);
        // MusicXML names an octave shift by the direction the written pitches move, so an 8va line
        // is written with type down and an 8vb line with type up.
        xs.addAttribute("type", "down");
        xs.addAttribute("size", "8");
        xs.addAttribute("relative-y", yoffset);

        xs.endElement(null, false);
        out.println(xs);

    }

    /**
     * Write 8va stop tag.
     */
    private void write8vaStop() {
        XMLString xs = new XMLString();
        xs.startElement("octave-shift", false);
        xs.addAttribute("type", "stop");
        xs.addAttribute("size", "8");
        xs.endElement(null, false);
        out.println(xs);
    }

    /**
     * write 8vb tag.
     */
    private void write8vbStart(Note n) {
        String yoffset = "14";

        XMLString xs = new XMLString();
        xs.startElement("octave-shift", false);
        xs.addAttribute("type", "up");
        xs.addAttribute("size", "8");
        xs.addAttribute("relative-y", yoffset);

        xs.endElement(null, false);
        out.println(xs);
        

    }

    /**
     * Write 8vb stop tag.
     */
    private void write8vbStop() {
        XMLString xs = new XMLString();
        xs.startElement("octave-shift", false);
        xs.addAttribute("type", "stop");
        xs.addAttribute("size", "8");
        
        xs.endElement(null, false);
        out.println(xs);
        
    }

    
    /**
     * Process start of 8va, 8vb tags
     */
    private void handleOctaveShiftStart(Note n) {

        // Write start of 8va and 8vb marks

        if (n.startOf8va()) {
            // Octave-shift starts are written before the note they begin on, while writeTrack
            // writes the matching stops only after the note and its chord members.
            openDirection(n, false);
            openDirectionType();
            write8vaStart(n);
            closeDirectionType();
            closeDirection();
        }

        if (n.startOf8vb()) {
            openDirection(n, false);
            openDirectionType();
            write8vbStart(n);
            closeDirectionType();
            closeDirection();
        }

    }

    /**
     * Process stop of 8va and 8vb tags
     */
    private void handleOctaveShiftStop(Note n) {

        // Write stop of 8va and 8vb marks

        if (n.endOf8va()) {
            openDirection(n, false);
            openDirectionType();
            write8vaStop();
            closeDirectionType();
            // The offset sits after direction-type and before the direction closes, which is where
            // MusicXML places it inside a direction.
            out.println("<offset>-800</offset>");
            closeDirection();
        }

        if (n.endOf8vb()) {
            openDirection(n, false);
            openDirectionType();
            write8vbStop();
            closeDirectionType();
            out.println("<offset>-800</offset>");
            closeDirection();
        }

    }
    

    

    /**
     * Write out all notes from track
     */
    private void writeTrack(Track t) {

        // This is the major tag in the XML Content Model for <measure>.

        int clefOffset = t.getStaff().getClef().getClefLevelOffset();
        Note n;

        // Clearing beam state for each track keeps a beam from carrying across a barline into the
        // next measure's first note.
        beamInProgress = false;

        for (Enumeration e = t.elements(); e.hasMoreElements();) {
            n = (Note) e.nextElement();

            // Note start and stop of wedges:

            handleWedgeStart(n);

            handleWedgeStop(n);
            
            handleOctaveShiftStart(n);

            // Each chord member starts from the same tie state the main note saw. After the
            // members are written, the main note's resulting state is put back so the next note
            // follows the main note's tie.
            boolean tieBefore = tieInProgress;
            writeNote(n, clefOffset);
            boolean tieAfter = tieInProgress;


            for (Enumeration intervalEnum = n.getIntervals().elements(); intervalEnum.hasMoreElements();) {
                Note intervalNote = (Note) intervalEnum.nextElement();
                tieInProgress = tieBefore;
                writeNote(intervalNote, clefOffset);
            }
            tieInProgress = tieAfter;

            
            // Stops come after the main note and every chord member, so the shift covers the whole
            // note.
            handleOctaveShiftStop(n);
        }

    }

    /**
     * Write out a single part, one per staff.
     */
    private void writeOnePart(int nVoice) {

        // Slur and tie state start fresh for each part, but unlike beams they are not reset at
        // each measure.
        slurInProgress = false;
        tieInProgress = false;

        XMLString xs = new XMLString();
        xs.startElement("part", false);
        // Part ids P1, P2 and so on must match the score-part ids that writePartList writes for
        // the same staff indexes.
        xs.addAttribute("id", "P" + (nVoice + 1));
        xs.endElement(null, true);
        out.println(xs);

        Measure m;
        Track single_track;

        // Starting at -1 makes the first measure's tempo always differ, so part P1 always shows a
        // tempo in measure 1.
        double prevTempo = -1;

        boolean bShowTempo;

        for (int i = 0; i < score.size(); i++) {
            m = score.getMeasure(i);

            // Write out the tempo in the first part whenever it changes.

            double currentTempo = m.getTempo().getBPM();
            // The tempo mark is written only in the first part, and only when the BPM changes from
            // the previous measure. Repeated tempos and the other parts get no direction.
            if (currentTempo != prevTempo && nVoice == 0) {
                bShowTempo = true;
            } 
            else {
                bShowTempo = false;
            }

            prevTempo = currentTempo;

            openMeasure(i, nVoice, bShowTempo);

            // Only the first track of each staff is written.

            single_track = m.getStaff(nVoice).getTrack(0);
            single_track.layoutChildren();
            writeTrack(single_track);

            closeMeasure();
        }

        xs.clear();
        xs.endElement("part", true);
        out.println(xs);

    }

    /**
     * Write out part list
     */
    private void writePartList() {
        XMLString xs = new XMLString();
        xs.startElement("part-list", true);
        out.println(xs);

        // One score-part per staff, in the same order write uses for the parts, so the ids line up
        // one to one.
        for (int i = 0; i < score.getNumStaffs(); i++) {
            xs.clear();
            xs.startElement("score-part", false);
            xs.addAttribute("id", "P" + (i + 1));
            xs.endElement(null, true);
            out.println(xs);

            xs.clear();
            xs.startElement("part-name", true);

            String instName = "Voice " + (i + 1);

            // Use the instrument name of the first measure's track if there is one.

            if (score.getMeasure(0).getStaff(i).getTrack(0).getInstrument() != null) {
                instName = score.getMeasure(0).getStaff(i).getTrack(0)
                        .getInstrument().getName();

            }

            xs.append(instName);
            xs.endElement("part-name", true);
            out.println(xs);

            xs.clear();
            xs.endElement("score-part", true);
            out.println(xs);

        }

        xs.clear();
        xs.endElement("part-list", true);
        out.println(xs);

    }
    
    /**
     * Write out work name
     */
    private void writeWorkTitle()
    {
        XMLString xs = new XMLString();
        xs.startElement("work", true);
        out.println(xs);

        xs.clear();
        xs.startElement("work-title", true);
        
        // The score's name is appended as the work title as is; it does not go through escapeText
        // the way lyrics do.
        String workTitle = score.getName();
        
        xs.append(workTitle);
        xs.endElement("work-title", true);
        out.println(xs);
        
        xs.clear();
        xs.endElement("work", true);
        out.println(xs);    	
    }
    

    /**
     * Write the music XML from the score to the PrintWriter.
     *  
     */
    public void write() {


        // Write out prefixes:

        writePrefix();

        // The root element opens after the prolog and stays open until every part has been
        // written.
        XMLString xs = new XMLString();
        xs.startElement("score-partwise", true);
        out.println(xs);

        writeWorkTitle();
        
        writeSoftwareIdentification();

        // Write out the part list:

        writePartList();

        // Write out one part per staff

        for (int i = 0; i < score.getNumStaffs(); i++) {
            writeOnePart(i);
        }

        // Close the score-partwise

        XMLString xs2 = new XMLString();
        // Closing the root ends the document. This method neither flushes nor closes the
        // PrintWriter, so the caller still owns the stream.
        xs2.endElement("score-partwise", true);
        out.println(xs2);
        
    }
}
