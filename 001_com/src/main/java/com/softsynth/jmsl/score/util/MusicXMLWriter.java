/*
 * Walks a Score and prints it as an XML document to a PrintWriter. Most elements are built with
 * XMLString, and element names and fixed text come by index from the constant table
 * encodedStrings. write() is the entry point: it prints the header blocks and part list, then one
 * part per staff. Each part runs through every measure, writing the measure's attributes, each
 * track's notes with their chord intervals, and the closing barline. Beam, slur and tie state
 * lives in instance fields and carries from note to note, so notes must be written in score order
 * and an instance serves one write() at a time.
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
 * Converts JMSL scores to MusicXML.
 * 
 * @see com.softsynth.jmsl.score.Score
 * 
 */
public class MusicXMLWriter {

	/**
	 * Source score. Every measure must hold a staff for each index below getNumStaves(), because
	 * parts read the staff with the same index from every measure.
	 */
	private Score score = null;
	/**
	 * Output target. Nothing in this class flushes or closes it, so the caller owns its lifecycle.
	 */
	private PrintWriter writer;
	private boolean goAhead;
	/**
	 * True while a beam started by an earlier main note is still open. writeTrackNotes resets it
	 * at the start of each track, and only writeBeam changes it after that.
	 */
	private boolean beamOpen;
	/**
	 * True between a slur start and its stop. writePart resets it per part and only writeSlur
	 * updates it, so a slur may run across measures of one part.
	 */
	private boolean slurOpen;
	/**
	 * True while a tie is running. writePart resets it per part and only writeTiedNotation updates
	 * it; writeTieSound reads it earlier for the same note, so both methods make the same
	 * decision.
	 */
	private boolean tieOpen;

	/**
	 * Divisions per quarter used to turn durations, measured in quarter notes, into integers. A
	 * duration of 1.5 becomes 1440 and 0.5 becomes 480, and the int casts truncate any fraction.
	 */
	public static final int TICKS_PER_QUARTER = 960;

	/**
	 * Nine note-type names. writeNoteDetails indexes them by a note's duration code, and
	 * writeTimeModification indexes them by a core-duration index.
	 */
	private static String[] noteTypeNames;

	/**
	 * Text constants used by index throughout the class, each built at class load by passing a
	 * literal through toChars and then decode. Order matters: inserting or removing an entry
	 * shifts every later index and changes what the writers print.
	 */
	private static String[] encodedStrings = {
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
	};

	static {
		// Static initializers run in textual order, so this runs after the encodedStrings
		// initializer; both depend on the static helpers decode and toChars.
		noteTypeNames = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars(""))
		};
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
	 * Prints the two header lines that precede the root element; write() calls this first.
	 */
	private void writeDoctype() {
		writer.println(encodedStrings[154]);
		writer.println(encodedStrings[155]);
	}

	/**
	 * Prints the identification block from fixed constants. The composer line is included only
	 * when getComposer() is non-null and non-empty.
	 */
	private void writeIdentification() {
		writer.println(encodedStrings[6]);
		if ((score.getComposer()!=null) && (score.getComposer().length() > 0)) {
			writer.println(encodedStrings[2]
					+ score.getComposer()
					+ encodedStrings[5]);
		}
		writer.println(encodedStrings[7]);
		writer.print(encodedStrings[9]);
		writer.print(encodedStrings[3]);
		writer.println(encodedStrings[4]);
		writer.println(encodedStrings[1]);
		writer.println(encodedStrings[8]);
	}

	/**
	 * Opens a measure and writes its attribute block for one part. The measure number attribute is
	 * 1-based, so index 0 prints 1. If the measure has a repeat start, that barline is written
	 * right after the opening tag and before the attributes. Divisions, key, time signature and
	 * clef are repeated in every measure, not only when they change. When tempoChanged is true,
	 * the measure's BPM is rounded (119.6 becomes 120) and printed in two places inside a
	 * direction block.
	 */
	private void writeMeasureStart(int whichMeasure, int whichPart,
			boolean tempoChanged) {
		// retrieve whichMeasure from score
		Measure measure = score.getMeasure(whichMeasure);
		XMLString xmlStr = new XMLString();

		// open the measure with its number
		xmlStr.startElement(encodedStrings[129], false);
		xmlStr.addAttribute(encodedStrings[36], (whichMeasure + 1) + "");
		xmlStr.endElement(null, true);
		writer.println(xmlStr);

		// write a repeat barline if the measure starts a repeat
		if (measure.getRepeatStart()) {
			writeRepeatStart();
		}

		// open the attributes and write the divisions
		xmlStr.clear();
		xmlStr.startElement(encodedStrings[134], true);
		writer.println(xmlStr);

		xmlStr.clear();
		xmlStr.startElement(encodedStrings[141], true);
		xmlStr.append(encodedStrings[131]);
		xmlStr.endElement(encodedStrings[141], true);
		writer.println(xmlStr);

		// write the key signature
		xmlStr.clear();
		xmlStr.startElement(encodedStrings[133], true);
		xmlStr.startElement(encodedStrings[143], true);
		KeySignature keySig = measure.getStaff(whichPart).getKeySignature();
		int accidentals = keySig.getNumAccidentals();
		// key signatures of type 1 are written with a negative count
		if (keySig.getKeySignatureType() == 1) {
			// For example, three accidentals of type 1 print as -3, while the same count with any
			// other type prints 3.
			accidentals *= -1;
		}
		xmlStr.append(accidentals + "");
		xmlStr.endElement(encodedStrings[143], true);
		xmlStr.endElement(encodedStrings[133], true);
		writer.println(xmlStr);

		writeTimeSignature(measure, xmlStr);

		writeClef(whichPart, measure, xmlStr);

		xmlStr.clear();
		xmlStr.endElement(encodedStrings[134], true);
		writer.println(xmlStr);

		if (tempoChanged) {
			int tempo = (int) Math.round(measure.getTempo().getBPM());

			// write the tempo as a direction
			xmlStr.clear();
			writer.println(encodedStrings[142]);
			writer.println(encodedStrings[101]);
			writer.println(encodedStrings[130]);
			writer.println(encodedStrings[132]);
			writer.println(encodedStrings[140] + tempo + encodedStrings[137]);
			writer.println(encodedStrings[136]);
			writer.println(encodedStrings[102]);
			writer.println(encodedStrings[135]);
			writer.println(encodedStrings[139]
					+ tempo
					+ encodedStrings[138]);
			writer.println(encodedStrings[104]);
		}
	}

	// write the clef of the staff
	private void writeClef(int whichPart, Measure measure, XMLString musicXML) {
		// Reads the clef of this part's staff in the given measure and prints its sign and line as
		// two child elements. The caller's XMLString is cleared and reused.
		musicXML.clear();
		musicXML.startElement(encodedStrings[62], true);
		Clef clef = measure.getStaff(whichPart).getClef();
		musicXML.startElement(encodedStrings[61], true);
		musicXML.append(clefSign(clef));
		musicXML.endElement(encodedStrings[61], true);
		musicXML.startElement(encodedStrings[60], true);
		musicXML.append(clefLine(clef));
		musicXML.endElement(encodedStrings[60], true);
		musicXML.endElement(encodedStrings[62], true);
		writer.println(musicXML);
	}

	// write the time signature of the measure
	private void writeTimeSignature(Measure measure, XMLString musicXML) {
		// Prints the numerator and the denominator as separate child elements, reusing the
		// caller's buffer after clearing it.
		musicXML.clear();
		musicXML.startElement(encodedStrings[31], true);
		TimeSignature timeSig = measure.getTimeSig();
		musicXML.startElement(encodedStrings[30], true);
		musicXML.append(timeSig.getNumerator() + "");
		musicXML.endElement(encodedStrings[30], true);
		musicXML.startElement(encodedStrings[32], true);
		musicXML.append(timeSig.getDenominator() + "");
		musicXML.endElement(encodedStrings[32], true);
		musicXML.endElement(encodedStrings[31], true);
		writer.println(musicXML);
	}

	/**
	 * Prints a numbered ending block. Only writeBarlineStart calls this, and only for part 0.
	 */
	private void writeEndingStart(int endingNum) {
		writer.println(encodedStrings[103]);
		writer.println(encodedStrings[101]);
		writer.println(encodedStrings[105]
				+ endingNum
				+ encodedStrings[106]);
		writer.println(encodedStrings[102]);
		writer.println(encodedStrings[104]);
	}

	/**
	 * Prints the fixed repeat-start lines. It is called from writeMeasureStart before the
	 * attributes and closes with entry 41, like the other barline writers.
	 */
	private void writeRepeatStart() {
		writer.println(encodedStrings[125]);

		writer.println(encodedStrings[124]);

		writer.println(encodedStrings[123]);

		writer.println(encodedStrings[41]);
	}

	/**
	 * Writes the barline that ends a repeated section. When numRepeats is not 1 it is incremented
	 * and appended after entry 127 (2 becomes 3); a count of exactly 1 adds nothing. Only part 0
	 * then opens a numbered ending with that same incremented count, so the ending is written once
	 * in the score.
	 */
	private void writeBarlineStart(int numRepeats, int whichPart) {
		String endingNum = "";
		if (numRepeats != 1) {
			numRepeats++;
			endingNum = encodedStrings[127] + numRepeats + "";
		}
		writer.println(encodedStrings[40]);

		writer.println(encodedStrings[124]);

		writer.print(encodedStrings[126] + endingNum + encodedStrings[128]);
		writer.println(encodedStrings[41]);
		if ((numRepeats != 1) && (whichPart == 0)) {
			writeEndingStart(numRepeats);
		}
	}

	/**
	 * Prints a fixed barline block, used by writeMeasureEndBarlines for measures with a double
	 * bar.
	 */
	private void writeFinalBarline() {
		writer.println(encodedStrings[40]);

		writer.println(encodedStrings[148]);

		writer.println(encodedStrings[41]);
	}

	/**
	 * Prints a fixed barline block, used for measures marked with a period double bar.
	 */
	private void writeSectionBarline() {
		writer.println(encodedStrings[40]);
		writer.println(encodedStrings[39]);

		writer.println(encodedStrings[41]);
	}

	/**
	 * Writes at most one barline, chosen in priority order: repeat end, then double bar, then
	 * period double bar. It then closes the measure element opened by writeMeasureStart, so it
	 * must run after all tracks of the measure are written.
	 */
	private void writeMeasureEndBarlines(int whichMeasure, int whichPart) {
		Measure measure = score.getMeasure(whichMeasure);
		// print out barlines if they exist
		if (measure.getRepeatEnd()) {
			writeBarlineStart(measure.getNumRepeats(), whichPart);
		} else if (measure.getDoubleBar()) {
			writeFinalBarline();
		} else if (measure.getPeriodDoubleBar()) {
			writeSectionBarline();
		}

		XMLString musicXML = new XMLString();
		musicXML.endElement(encodedStrings[129], true);
		writer.println(musicXML);
	}

	/**
	 * Maps clef types 0 to 3 to a sign string; any other type matches no case and returns the
	 * initial value.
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
		}
		return sign;
	}

	/**
	 * Maps clef types 0 to 3 to a line string, using the same cases as clefSign; other types
	 * return the initial value.
	 */
	private String clefLine(Clef clef) {
		String line = "";
		switch (clef.getClefType()) {
		case 0:
			line = "";
			break;
		case 1:
			line = "";
			break;
		case 2:
			line = "";
			break;
		case 3:
			line = "";
			break;
		}
		return line;
	}

	/**
	 * Writes duration, tie sound, voice, type and one empty element per dot. The duration is
	 * counted in TICKS_PER_QUARTER divisions, so 0.75 quarter prints 720. The voice is the track
	 * index plus one, so track 0 is voice 1. The type index is capped at the last of the nine
	 * names, so a duration code of 12 uses index 8. writeTieSound runs here, before writeNotations
	 * updates tieOpen.
	 */
	private void writeNoteDetails(Note note) {
		XMLString musicXML = new XMLString();
		// write out the duration of a note in ticks
		musicXML.startElement(encodedStrings[21], true);
		musicXML.append((int)(note.getDurationData() * TICKS_PER_QUARTER) + "");
		musicXML.endElement(encodedStrings[21], true);
		writer.println(musicXML);

		writeTieSound(note);

		musicXML.clear();
		musicXML.startElement(encodedStrings[20], true);
		musicXML.append((note.getTrack().getTrackIndex() + 1) + "");
		musicXML.endElement(encodedStrings[20], true);
		writer.println(musicXML);

		// write the note type name
		musicXML.clear();
		musicXML.startElement(encodedStrings[14], true);
		musicXML.append(noteTypeNames[Math.min(noteTypeNames.length-1, note.getNoteDur())]);
		musicXML.endElement(encodedStrings[14], true);
		writer.println(musicXML);

		for (int i=0; i<note.getNumDots(); i++) {
			// write out the number of dots on a note
			musicXML.clear();
			musicXML.startElement(encodedStrings[19], false);
			musicXML.endElement(null, false);
			writer.println(musicXML);
		}
	}

	/** Writes the pitch name, alteration and octave of a note. */
	private void writePitch(Note note, int clefLevel, String accidental) {
		// Opens the pitch element and writes the step that NoteNamer gives for the note level
		// relative to clefLevel. The alteration element is skipped when accidental is null, which
		// writeNote leaves for accidental code 0, code 3 and unlisted codes.
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[156], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[159], true);
		musicXML.append(NoteNamer.getPitchName(note.getLevel(), clefLevel));
		musicXML.endElement(encodedStrings[159], true);
		writer.println(musicXML);

		if (accidental != null) {
			musicXML.clear();
			musicXML.startElement(encodedStrings[157], true);
			musicXML.append(accidental);
			musicXML.endElement(encodedStrings[157], true);
			writer.println(musicXML);
		}

		musicXML.clear();
		musicXML.startElement(encodedStrings[158], true);
		// octaveAdjust is 1 for an 8va note and -1 for an 8vb note; if both flags are set, the 8vb
		// check runs last and wins.
		int octaveAdjust = 0;
		if (note.is8va()) {
			octaveAdjust = 1;
		}
		if (note.is8vb()) {
			octaveAdjust = -1;
		}
		musicXML.append(NoteNamer.getOctaveName(note.getLevel(), clefLevel) + octaveAdjust + "");
		musicXML.endElement(encodedStrings[158], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.endElement(encodedStrings[156], true);
		writer.println(musicXML);
	}

	/**
	 * Prints the displayed accidental only when showAccidental is true. writeNote passes false for
	 * hidden accidentals and skips this call for rests.
	 */
	private void writeAccidentalText(boolean showAccidental, String accidental) {
		if (showAccidental) {
			XMLString musicXML = new XMLString();
			musicXML.startElement(encodedStrings[147], true);
			musicXML.append(accidental);
			musicXML.endElement(encodedStrings[147], true);
			writer.println(musicXML);
		}
	}

	/**
	 * Tracks beams with beamOpen. A note that beams out writes entry 35 if no beam is open, or
	 * entry 37 if one is. The first note that stops beaming out while a beam is open writes entry
	 * 33 and clears the flag. A note outside any beam prints nothing; its opening tag is built but
	 * discarded. For example, beamedOut true, true, false gives entries 35, 37, 33. Only main
	 * notes reach here, so chord intervals never change the state.
	 */
	private void writeBeam(Note note) {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[34], false);
		musicXML.addAttribute(encodedStrings[36], "");
		musicXML.endElement(null, true);

		// only write the beam element when the note is part of a beam
		boolean inBeam = note.getBeamedOut() || beamOpen;

		if (note.getBeamedOut()) {
			if (beamOpen) {
				musicXML.append(encodedStrings[37]);
			} else {
				musicXML.append(encodedStrings[35]);
			}
			beamOpen = true;
		} else if (beamOpen) {
			musicXML.append(encodedStrings[33]);
			beamOpen = false;
		}

		if (inBeam) {
			musicXML.endElement(encodedStrings[34], true);
			writer.println(musicXML);
		}
	}

	/**
	 * Dynamic code 0 means none and prints nothing. Otherwise this prints the same outer and inner
	 * elements that writeDirectionStart and writeDirectionTypeStart open. Inside them goes an
	 * empty child named by Note.dynamicToString(dyn), followed by one more child element after the
	 * inner one closes.
	 */
	private void writeDynamics(int dyn) {
		if (dyn == 0) return;

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[63], false);
		musicXML.addAttribute(encodedStrings[66], encodedStrings[68]);
		musicXML.endElement(null, true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[64], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[67], false);
		musicXML.addAttribute(encodedStrings[13], encodedStrings[69]);
		musicXML.endElement(null, true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(Note.dynamicToString(dyn), false);
		musicXML.endElement(null, false);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.endElement(encodedStrings[67], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.endElement(encodedStrings[64], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[65], true);
		musicXML.append("");
		musicXML.endElement(encodedStrings[65], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.endElement(encodedStrings[63], true);
		writer.println(musicXML);
	}

	/**
	 * Handles mark codes 1 to 7; 0 and other codes print nothing. Codes 1 to 3 use the lowercased
	 * mark name as the element name. Code 4 swaps it for the fixed name at entry 109, and codes 5
	 * to 7 each emit two fixed elements instead. Every element gets a placement that changes from
	 * entry 68 to entry 95 when stemInfo is 2.
	 */
	private void writeArticulations(Note note) {
		if (note.getMark() == 0) return;

		if ((note.getMark()==1)
				|| (note.getMark()==2)
				|| (note.getMark()==3)
				|| (note.getMark()==4)
				|| (note.getMark()==5)
				|| (note.getMark()==6)
				|| (note.getMark()==7)) {

			String[] marks = new String[] {
					Note.markToString(note.getMark()).toLowerCase()
			};
			switch (note.getMark()) {
			case 4:
				marks[0] = encodedStrings[109];
				break;
			case 5:
				marks = new String[] {
						encodedStrings[111],
						encodedStrings[108]};
				break;
			case 6:
				marks = new String[] {
						encodedStrings[111],
						encodedStrings[110]};
				break;
			case 7:
				marks = new String[] {
						encodedStrings[109],
						encodedStrings[108]};
				break;
			}
			XMLString musicXML = new XMLString();
			musicXML.startElement(encodedStrings[112], true);
			writer.println(musicXML);

			for (int m=0; m<marks.length; m++) {
				musicXML.clear();
				musicXML.startElement(marks[m], false);
				String placement = encodedStrings[68];
				if (note.getStemInfo() == 2) {
					placement = encodedStrings[95];
				}
				musicXML.addAttribute(encodedStrings[66], placement);
				musicXML.endElement(null, false);
				writer.println(musicXML);
			}

			musicXML.clear();
			musicXML.endElement(encodedStrings[112], true);
			writer.println(musicXML);
		}
	}

	/**
	 * Handles mark codes 10 to 15, always with the placement at entry 95. The element is named by
	 * the lowercased mark name, except that names starting with entry 94 are all written under the
	 * single name at entry 96.
	 */
	private void writeAccentMark(Note note) {
		if (note.getMark() == 0) return;

		if ((note.getMark() == 10)
				|| (note.getMark() == 11)
				|| (note.getMark() == 12)
				|| (note.getMark() == 13)
				|| (note.getMark() == 14)
				|| (note.getMark() == 15)) {

			XMLString musicXML = new XMLString();
			musicXML.startElement(encodedStrings[93], true);
			writer.println(musicXML);

			String mark = Note.markToString(note.getMark()).toLowerCase();
			String placement = encodedStrings[95];
			if (mark.startsWith(encodedStrings[94])) {
				mark = encodedStrings[96];
			}

			musicXML.clear();
			musicXML.startElement(mark, false);
			musicXML.addAttribute(encodedStrings[66], placement);
			musicXML.endElement(null, false);
			writer.println(musicXML);

			musicXML.clear();
			musicXML.endElement(encodedStrings[93], true);
			writer.println(musicXML);
		}
	}

	/**
	 * Only mark code 9 produces output: a wrapper holding one empty element named by the
	 * lowercased mark name.
	 */
	private void writeBreathMark(Note note) {
		if (note.getMark() == 0) return;

		if (note.getMark() == 9) {
			XMLString musicXML = new XMLString();
			musicXML.startElement(encodedStrings[70], true);
			writer.println(musicXML);

			String mark = Note.markToString(note.getMark()).toLowerCase();

			musicXML.clear();
			musicXML.startElement(mark, false);
			musicXML.endElement(null, false);
			writer.println(musicXML);

			musicXML.clear();
			musicXML.endElement(encodedStrings[70], true);
			writer.println(musicXML);
		}
	}

	/**
	 * Writes a slur element only when the state changes. A note that slurs out with no open slur
	 * writes entry 76 and sets the flag. The first note that stops slurring out while a slur is
	 * open writes entry 77 and clears it. A note continuing an open slur writes nothing. Only main
	 * notes call this, so intervals never touch slurOpen.
	 */
	private void writeSlur(Note note) {
		if (!slurOpen && !note.getSlurredOut()) return;

		String slurType = "";
		if (slurOpen && !note.getSlurredOut()) {
			slurType = encodedStrings[77];
			slurOpen = false;
		} else if (!slurOpen && note.getSlurredOut()) {
			slurType = encodedStrings[76];
			slurOpen = true;
		} else {
			return;
		}

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[75], false);
		musicXML.addAttribute(encodedStrings[14], slurType);
		musicXML.addAttribute(encodedStrings[36], "");
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Prints one empty element carrying only a type attribute; both tie writers use it.
	 */
	private void writeTypedElement(String name, String type) {
		XMLString musicXML = new XMLString();
		musicXML.startElement(name, false);
		musicXML.addAttribute(encodedStrings[14], type);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Decides the tie output for this note and updates tieOpen. A note inside a running tie that
	 * also ties out writes entry 77 and then entry 76. So a chain of three tied notes prints 76,
	 * then 77 and 76, then 77. Intervals pass through here too, so chord notes update the same
	 * flag as their main note.
	 */
	private void writeTiedNotation(Note note) {
		if (!tieOpen && !note.getTiedOut()) return;

		String tieType = "";
		if (tieOpen && !note.getTiedOut()) {
			writeTypedElement(encodedStrings[144], encodedStrings[77]);
			tieOpen = false;
		} else if (!tieOpen && note.getTiedOut()) {
			writeTypedElement(encodedStrings[144], encodedStrings[76]);
			tieOpen = true;
		} else if (tieOpen && note.getTiedOut()) {
			writeTypedElement(encodedStrings[144], encodedStrings[77]);
			writeTypedElement(encodedStrings[144], encodedStrings[76]);
		}
	}

	/**
	 * Mirrors writeTiedNotation's three cases under a different element name but never changes
	 * tieOpen. It must run before writeTiedNotation for the same note so that both read the same
	 * flag; writeNote ensures this by calling writeNoteDetails first.
	 */
	private void writeTieSound(Note note) {
		if (!tieOpen && !note.getTiedOut()) return;

		String tieType = "";
		if (tieOpen && !note.getTiedOut()) {
			writeTypedElement(encodedStrings[107], encodedStrings[77]);
		}
		if (!tieOpen && note.getTiedOut()) {
			writeTypedElement(encodedStrings[107], encodedStrings[76]);
		}
		if (tieOpen && note.getTiedOut()) {
			writeTypedElement(encodedStrings[107], encodedStrings[77]);
			writeTypedElement(encodedStrings[107], encodedStrings[76]);
		}
	}

	/**
	 * Opens a tuplet with type entry 76. When above is true the placement is entry 68, otherwise
	 * entry 95.
	 */
	private void writeTupletStart(boolean above) {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[97], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[76]);
		if (above) {
			musicXML.addAttribute(encodedStrings[66], encodedStrings[68]);
		} else {
			musicXML.addAttribute(encodedStrings[66], encodedStrings[95]);
		}
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Closes a tuplet with type entry 77 and no placement.
	 */
	private void writeTupletStop() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[97], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[77]);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Code 0 means no tuplet. A bracket starts when there is no previous note, when the previous
	 * note has a different tuplet, or when the previous note does not beam out. It stops when
	 * there is no next note, when the next note has a different tuplet, or when this note does not
	 * beam out. For triplet notes with beamedOut true, true, false, the first starts the bracket
	 * and the last stops it. An unbeamed tuplet note both starts and stops its own bracket.
	 */
	private void writeTuplet(Note note) {
		int tuplet = note.getTuplet();
		if (tuplet == 0) return;

		Note previousNote = note.prevNote();
		if ((previousNote == null)
				|| (previousNote.getTuplet() != tuplet)
				|| (!previousNote.getBeamedOut() && note.getBeamedOut())
				|| ((!previousNote.getBeamedOut() && !note.getBeamedOut()))) {

			boolean above = (note.getStemInfo() == 2);

			if (NoteFactory.isMultiTrack(note)) {
				// In multi-track staves the track position overrides the stem: with four tracks,
				// indexes 0 and 1 go above and 2 and 3 go below.
				above = note.getTrack().getTrackIndex() < note.getTrack().getStaff().size()/2;
			}

			writeTupletStart(above);
		}

		Note nextNote = note.nextNote();
		if ((nextNote == null)
				|| (nextNote.getTuplet() != tuplet)
				|| (!note.getBeamedOut())) {
			writeTupletStop();
		}
	}

	/**
	 * Mark code 8 writes a single empty element with the fixed type at entry 146; other codes
	 * write nothing.
	 */
	private void writeOtherMark(Note note) {
		if (note.getMark() == 8) {
			XMLString musicXML = new XMLString();
			musicXML.startElement(encodedStrings[145], false);
			musicXML.addAttribute(encodedStrings[14], encodedStrings[146]);
			musicXML.endElement(null, false);
			writer.println(musicXML);
		}
	}

	/** Slurs, ornaments and articulations are written only for the main note,
	 * not for its intervals. */
	private void writeNotations(Note note) {
		// Always writes the wrapper element, even when no child follows. Tuplet and tie children
		// are written for intervals as well as for main notes. Inside the wrapper the order is the
		// other mark, then the tuplet, then the tie, then the marks written only for main notes.
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[0], true);
		writer.println(musicXML);

		writeOtherMark(note);

		writeTuplet(note);

		writeTiedNotation(note);

		if (!note.isInterval()) {
			writeSlur(note);
			writeAccentMark(note);
			writeBreathMark(note);
			writeArticulations(note);
		}

		musicXML.clear();
		musicXML.endElement(encodedStrings[0], true);
		writer.println(musicXML);
	}

	/**
	 * Adds the duration of each following note reached through beamed-out links while the tuplet
	 * code stays the same. The walk stops at the first note that does not beam out, at a different
	 * tuplet, or at the end of the track. Three beamed notes of 1/3 quarter each sum to 1.0; a
	 * note that does not beam out returns its own duration.
	 */
	private double totalBeamedDuration(Note note) {
		int tuplet = note.getTuplet();
		double retVal = note.getDurationData();
		Note current = note;
		while ((current != null) && (current.getBeamedOut()) && (current.getTuplet() == tuplet)) {
			current = current.nextNote();
			if ((current != null) && (current.getTuplet() == tuplet)) {
				retVal += current.getDurationData();
			}
		}

		return retVal;
	}

	/**
	 * Uses the same start test as writeTuplet minus the case where neither note beams out. So in
	 * an unbeamed tuplet only the first note counts as a group start.
	 */
	private boolean startsTupletGroup(Note note) {
		Note previousNote = note.prevNote();
		return (previousNote == null)
				|| (previousNote.getTuplet() != note.getTuplet())
				|| (!previousNote.getBeamedOut() && note.getBeamedOut());
	}

	// writes the tuplet ratio of a note
	private void writeTimeModification(Note note) {
		// Writes the actual count as the tuplet code and the normal count as 2 raised to the
		// exponent from JMSLMath.highestPowerOfTwoLessThan. At a group start it also writes the
		// normal type: the group's beamed duration is divided by the normal count, snapped with
		// NoteFactory.findClosestDur and looked up by Note.getIndexOfCoreDuration. For example,
		// with a normal count of 2, a 1.0-quarter group gives 0.5. When the lookup returns -1, the
		// note's own type is used and all three durations go to System.err.
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[119], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[117], true);
		musicXML.append(note.getTuplet() + "");
		musicXML.endElement(encodedStrings[117], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.startElement(encodedStrings[118], true);
		musicXML.append((int) Math.pow(2.0, JMSLMath.highestPowerOfTwoLessThan(note.getTuplet())) + "");
		musicXML.endElement(encodedStrings[118], true);
		writer.println(musicXML);

		// write the normal type for the group at the beginning of tuplet group
		if (startsTupletGroup(note)) {
			double duroftuplet = totalBeamedDuration(note);
			int normTuplet = (int) Math.pow(2.0, JMSLMath.highestPowerOfTwoLessThan(note.getTuplet()));
			double normduration = duroftuplet / normTuplet;
			double validDur = NoteFactory.findClosestDur(normduration);
			int index = Note.getIndexOfCoreDuration(validDur);
			String type = encodedStrings[114];
			if (index != -1) {
				type = noteTypeNames[index];
			} else {
				type = noteTypeNames[note.getNoteDur()];
				System.err.println(encodedStrings[120] + duroftuplet
						+ encodedStrings[115] + normduration
						+ encodedStrings[122] + validDur);
				System.err.println(encodedStrings[121] + type
						+ encodedStrings[116]);
			}
			musicXML.clear();
			musicXML.startElement(encodedStrings[113], true);
			musicXML.append(type);
			musicXML.endElement(encodedStrings[113], true);
			writer.println(musicXML);
		}

		musicXML.clear();
		musicXML.endElement(encodedStrings[119], true);
		writer.println(musicXML);
	}

	/**
	 * Writes one main note or chord interval. Accidental codes 1 to 9 choose a displayed type, and
	 * all of them except code 3 also set an alteration for the pitch; code 0 and unlisted codes
	 * set neither. A hidden accidental blanks the displayed type but keeps the alteration.
	 * Dynamics come before the note element and only for main notes. Inside come the chord marker
	 * for intervals, rest or pitch, details, accidental, tuplet ratio, stem for multi-track
	 * staves, notehead, beam for main notes, notations and lyric.
	 */
	private void writeNote(Note note, int clefLevel) {
		// determine how the note will be notated
		String accidental = null;
		boolean showAccidental = false;
		String accidentalType = "";

		switch (note.getAcc()) {
		case 0:
			break;
		case 1:
			accidentalType = encodedStrings[53];
			accidental = "";
			showAccidental = true;
			break;
		case 2:
			accidentalType = encodedStrings[47];
			showAccidental = true;
			accidental = encodedStrings[46];
			break;
		case 3:
			accidentalType = encodedStrings[57];
			showAccidental = true;
			break;
		case 4:
			accidentalType = encodedStrings[44];
			showAccidental = true;
			accidental = encodedStrings[49];
			break;
		case 5:
			accidentalType = encodedStrings[42];
			accidental = "";
			showAccidental = true;
			break;
		case 6:
			accidentalType = encodedStrings[55];
			showAccidental = true;
			accidental = encodedStrings[48];
			break;
		case 7:
			accidentalType = encodedStrings[45];
			showAccidental = true;
			accidental = encodedStrings[52];
			break;
		case 8:
			accidentalType = encodedStrings[59];
			showAccidental = true;
			accidental = encodedStrings[50];
			break;
		case 9:
			accidentalType = encodedStrings[54];
			showAccidental = true;
			accidental = encodedStrings[51];
			break;
		}

		if (note.getAccHidden()) {
			accidentalType = "";
			showAccidental = false;
		}

		if (!note.isInterval()) {
			writeDynamics(note.getDynamic());
		}

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[43], true);
		writer.println(musicXML);

		if (note.isInterval()) {
			// mark the note as part of a chord
			musicXML.clear();
			musicXML.startElement(encodedStrings[58], false);
			musicXML.endElement(null, false);
			writer.println(musicXML);
		}

		if (note.isRest()) {
			musicXML.clear();
			musicXML.startElement(encodedStrings[56], false);
			musicXML.endElement(null, false);
			writer.println(musicXML);
		} else {
			writePitch(note, clefLevel, accidental);
		}

		writeNoteDetails(note);

		if (!note.isRest()) {
			writeAccidentalText(showAccidental, accidentalType);
		}

		if (note.getTuplet() != 0) {
			writeTimeModification(note);
		}

		if (NoteFactory.isMultiTrack(note)) {
			writeStem(note);
		}

		writeNoteHead(note);

		if (!note.isInterval()) writeBeam(note);

		writeNotations(note);

		writeLyric(note);

		musicXML.clear();
		musicXML.endElement(encodedStrings[43], true);
		writer.println(musicXML);
	}

	/**
	 * Prints a fixed stem line for stemInfo 1 or 2; 0 and other values print nothing. writeNote
	 * calls this only for multi-track staves.
	 */
	private void writeStem(Note note) {
		switch (note.getStemInfo()) {
		case 0:
			break;
		case 1:
			writer.println(encodedStrings[28]);
			break;
		case 2:
			writer.println(encodedStrings[27]);
			break;
		default:
		}
	}

	/**
	 * Head types 0 and 1 and all rests print nothing. Types 2, 3, 5 to 10 and 12 print a
	 * head-specific entry followed by the shared entry 84. Type 4 only logs a message on
	 * System.err, and type 11 or codes above 12 print nothing.
	 */
	private void writeNoteHead(Note note) {
		if (note.getNoteHeadType() <= 1) return;
		if (note.isRest()) return;

		switch (note.getNoteHeadType()) {
		case 2:
			writer.print(encodedStrings[91]);
			writer.println(encodedStrings[84]);
			break;
		case 3:
			writer.print(encodedStrings[88]);
			writer.println(encodedStrings[84]);
			break;
		case 5:
			writer.print(encodedStrings[87]);
			writer.println(encodedStrings[84]);
			break;
		case 4:
			System.err.println(encodedStrings[82]);
			break;
		case 6:
			writer.print(encodedStrings[90]);
			writer.println(encodedStrings[84]);
			break;
		case 7:
			writer.print(encodedStrings[92]);
			writer.println(encodedStrings[84]);
			break;
		case 8:
			writer.print(encodedStrings[89]);
			writer.println(encodedStrings[84]);
			break;
		case 9:
			writer.print(encodedStrings[86]);
			writer.println(encodedStrings[84]);
			break;
		case 10:
			writer.print(encodedStrings[85]);
			writer.println(encodedStrings[84]);
			break;
		case 12:
			writer.print(encodedStrings[83]);
			writer.println(encodedStrings[84]);
			break;
		}
	}

	/**
	 * Only main notes with non-empty text get a lyric. The text is printed between two constants
	 * as given, without going through XMLString.
	 */
	private void writeLyric(Note note) {
		if (note.isInterval()) return;
		if ((note.getText() == null) || (note.getText().length() == 0)) return;

		writer.println(encodedStrings[23]);
		writer.println(encodedStrings[26]);
		writer.println(encodedStrings[22] + note.getText() + encodedStrings[25]);
		writer.println(encodedStrings[24]);
	}

	/**
	 * Opens the wrapper used by the wedge and octave-shift writers. Every caller in this class
	 * passes includePlacement as false, so the stem-dependent placement is not written there.
	 */
	private void writeDirectionStart(Note note, boolean includePlacement) {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[63], false);
		if (includePlacement) {
			String placement = encodedStrings[68];
			if (note.getStemInfo() == 2) {
				placement = encodedStrings[95];
			}
			musicXML.addAttribute(encodedStrings[66], placement);
		}
		musicXML.endElement(null, true);
		writer.println(musicXML);
	}

	/**
	 * Closes the wrapper opened by writeDirectionStart; calls must pair with it.
	 */
	private void writeDirectionEnd() {
		XMLString musicXML = new XMLString();
		musicXML.endElement(encodedStrings[63], false);
		writer.println(musicXML);
	}

	/**
	 * Opens the inner element that the wedge and octave-shift writers nest inside the wrapper.
	 */
	private void writeDirectionTypeStart() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[64], false);
		musicXML.endElement(null, true);
		writer.println(musicXML);
	}

	/**
	 * Closes the inner element; it must come before writeDirectionEnd.
	 */
	private void writeDirectionTypeEnd() {
		XMLString musicXML = new XMLString();
		musicXML.endElement(encodedStrings[64], false);
		writer.println(musicXML);
	}

	/**
	 * A crescendo start uses element entry 10 with type entry 38 and the fixed placement at entry
	 * 12.
	 */
	private void writeCrescendoStart(Note note) {
		String placement = encodedStrings[12];

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[10], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[38]);
		musicXML.addAttribute(encodedStrings[16], "");
		musicXML.addAttribute(encodedStrings[13], placement);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * A crescendo stop uses the closing type entry 77, the same one used for slurs, ties and
	 * tuplets.
	 */
	private void writeCrescendoStop() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[10], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[77]);
		musicXML.addAttribute(encodedStrings[16], encodedStrings[15]);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * A decrescendo start shares element entry 10 and placement entry 12 with the crescendo start,
	 * but uses type entry 11 and a different value for the entry-16 attribute.
	 */
	private void writeDecrescendoStart(Note note) {
		String placement = encodedStrings[12];

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[10], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[11]);
		musicXML.addAttribute(encodedStrings[16], encodedStrings[15]);
		musicXML.addAttribute(encodedStrings[13], placement);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * A decrescendo stop mirrors the crescendo stop except for the value of the entry-16
	 * attribute.
	 */
	private void writeDecrescendoStop() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[10], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[77]);
		musicXML.addAttribute(encodedStrings[16], "");
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Wraps each starting crescendo or decrescendo in its own outer and inner block; a note that
	 * starts both prints the crescendo first. writeTrackNotes calls this and then writeWedgeStops,
	 * both before the note itself.
	 */
	private void writeWedgeStarts(Note note) {
		if (note.startOfCresc()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeCrescendoStart(note);
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
		if (note.startOfDecresc()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeDecrescendoStart(note);
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
	}

	/**
	 * Prints stops in the same order as starts, each in its own block, before the note they end
	 * on.
	 */
	private void writeWedgeStops(Note note) {
		if (note.endOfCresc()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeCrescendoStop();
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
		if (note.endOfDecresc()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeDecrescendoStop();
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
	}

	/**
	 * 8va and 8vb starts differ only in the type entry (100 versus 73) and share the placement at
	 * entry 72.
	 */
	private void writeOctaveShift8vaStart(Note note) {
		String placement = encodedStrings[72];

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[74], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[100]);
		musicXML.addAttribute(encodedStrings[71], "");
		musicXML.addAttribute(encodedStrings[13], placement);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * 8va and 8vb stops print the same element and attributes.
	 */
	private void writeOctaveShift8vaStop() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[74], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[77]);
		musicXML.addAttribute(encodedStrings[71], "");
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	private void writeOctaveShift8vbStart(Note note) {
		String placement = encodedStrings[72];

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[74], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[73]);
		musicXML.addAttribute(encodedStrings[71], "");
		musicXML.addAttribute(encodedStrings[13], placement);
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	private void writeOctaveShift8vbStop() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[74], false);
		musicXML.addAttribute(encodedStrings[14], encodedStrings[77]);
		musicXML.addAttribute(encodedStrings[71], "");
		musicXML.endElement(null, false);
		writer.println(musicXML);
	}

	/**
	 * Printed before the note, so the octave shift begins at that note.
	 */
	private void writeOctaveShiftStarts(Note note) {
		if (note.startOf8va()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeOctaveShift8vaStart(note);
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
		if (note.startOf8vb()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeOctaveShift8vbStart(note);
			writeDirectionTypeEnd();
			writeDirectionEnd();
		}
	}

	/**
	 * Printed after the note and all its intervals, so the shift covers the whole chord. Each end
	 * also prints entry 29 between the inner and outer closing tags.
	 */
	private void writeOctaveShiftEnds(Note note) {
		if (note.endOf8va()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeOctaveShift8vaStop();
			writeDirectionTypeEnd();
			writer.println(encodedStrings[29]);
			writeDirectionEnd();
		}
		if (note.endOf8vb()) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart();
			writeOctaveShift8vbStop();
			writeDirectionTypeEnd();
			writer.println(encodedStrings[29]);
			writeDirectionEnd();
		}
	}

	/**
	 * Writes every note of one track in order, each followed by its intervals, using the staff
	 * clef's level offset for all pitches. beamOpen is reset first so that a beam cannot carry
	 * between tracks. The slur and tie flags are not reset here and can carry across tracks and
	 * measures of a part.
	 */
	private void writeTrackNotes(Track track) {
		int clefLevel = track.getStaff().getClef().getClefLevelOffset();
		beamOpen = false;
		Enumeration tracks = track.elements();

		while (tracks.hasMoreElements()) {
			Note note = ((Note) tracks.nextElement());

			writeWedgeStarts(note);

			writeWedgeStops(note);

			writeOctaveShiftStarts(note);

			writeNote(note, clefLevel);

			Enumeration intervals = note.getIntervals().elements();
			while (intervals.hasMoreElements()) {
				Note interval = (Note) intervals.nextElement();
				writeNote(interval, clefLevel);
			}

			writeOctaveShiftEnds(note);
		}
	}

	/**
	 * Writes one part for one staff index across all measures. Tempo is checked only in part 0.
	 * lastTempo starts at -1, so the first measure prints its tempo unless its BPM is -1; after
	 * that a tempo prints only when the BPM differs from the previous measure (120, 120, 90 prints
	 * at measures 1 and 3). Tracks are written from the last index to the first, and
	 * layoutChildren runs before each track is written.
	 */
	private void writePart(int partIndex) {
		slurOpen = false;
		tieOpen = false;

		// open the part with its id
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[18], false);
		musicXML.addAttribute(encodedStrings[17], "" + (partIndex + 1));
		musicXML.endElement(null, true);
		writer.println(musicXML);

		int numMeasures = score.size();
		double lastTempo = -1;

		for (int whichMeasure = 0; whichMeasure < numMeasures; whichMeasure++) {
			Measure measure = score.getMeasure(whichMeasure);

			double tempo = measure.getTempo().getBPM();
			boolean tempoChanged = ((tempo!=lastTempo) && (partIndex==0));
			lastTempo = tempo;

			writeMeasureStart(whichMeasure, partIndex, tempoChanged);

			Staff staff = measure.getStaff(partIndex);
			int numNonEmptyTracks = staff.getNonEmptyTrackCount();
			int numWrittenTracks = 0;

			// A backup follows every non-empty track except the last non-empty one. For example,
			// if two of three tracks hold notes, only the first of those two written gets a
			// backup.
			for (int whichTrack = 0; whichTrack < staff.size(); whichTrack++) {
				Track track = staff.getTrack(staff.size() - whichTrack - 1);
				track.layoutChildren();
				writeTrackNotes(track);
				if (track.isEmpty())
					continue;

				numWrittenTracks++;

				if (numWrittenTracks < numNonEmptyTracks) {
					writeBackup(track);
				}
			}

			writeMeasureEndBarlines(whichMeasure, partIndex);
		}

		musicXML.clear();
		musicXML.endElement(encodedStrings[18], true);
		writer.println(musicXML);
	}

	// moves back by the duration of the track so the next track starts at the measure start
	private void writeBackup(Track track) {
		// A 4.0-quarter track prints 3840; the int cast drops any fraction.
		int durTrack = (int) (track.getDuration() * TICKS_PER_QUARTER);
		writer.println(encodedStrings[151]);
		writer.println(encodedStrings[152] + durTrack + encodedStrings[150]);
		writer.println(encodedStrings[149]);
	}

	/**
	 * Lists one entry per staff with ids 1 to getNumStaves(), the same ids writePart prints. The
	 * name defaults to entry 78 plus the id. It is replaced by the instrument name of track 0 in
	 * measure 0's staff when that track has an instrument, so the score needs at least one
	 * measure.
	 */
	private void writePartList() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[80], true);
		writer.println(musicXML);

		for (int whichPart = 0; whichPart < score.getNumStaves(); whichPart++) {
			musicXML.clear();
			musicXML.startElement(encodedStrings[81], false);
			musicXML.addAttribute(encodedStrings[17], "" + (whichPart + 1));
			musicXML.endElement(null, true);
			writer.println(musicXML);

			musicXML.clear();
			musicXML.startElement(encodedStrings[79], true);
			// retrieve instrument name from the first track of the staff
			String name = encodedStrings[78] + (whichPart + 1);
			if (score.getMeasure(0).getStaff(whichPart).getTrack(0).getInstrument() != null)
				name = score.getMeasure(0).getStaff(whichPart).getTrack(0).getInstrument().getName();
			musicXML.append(name);
			musicXML.endElement(encodedStrings[79], true);
			writer.println(musicXML);

			musicXML.clear();
			musicXML.endElement(encodedStrings[81], true);
			writer.println(musicXML);
		}

		musicXML.clear();
		musicXML.endElement(encodedStrings[80], true);
		writer.println(musicXML);
	}

	/**
	 * Writes the title block with score.getName() as its content.
	 */
	private void writeWork() {
		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[98], true);
		writer.println(musicXML);

		// the title is the score name
		musicXML.clear();
		musicXML.startElement(encodedStrings[99], true);

		musicXML.append(score.getName());
		musicXML.endElement(encodedStrings[99], true);
		writer.println(musicXML);

		musicXML.clear();
		musicXML.endElement(encodedStrings[98], true);
		writer.println(musicXML);
	}

	/**
	 * Entry point. The order is header lines, root open, work, identification, part list, every
	 * part in staff order, then root close. The parts follow the part list because they reuse its
	 * ids. The writer is left open and unflushed.
	 */
	public void write() {
		writeDoctype();

		XMLString musicXML = new XMLString();
		musicXML.startElement(encodedStrings[153], true);
		writer.println(musicXML);

		writeWork();

		writeIdentification();

		writePartList();

		for (int partIndex = 0; partIndex < score.getNumStaves(); partIndex++) {
			writePart(partIndex);
		}

		musicXML.clear();
		musicXML.endElement(encodedStrings[153], true);
		writer.println(musicXML);
	}

// Start Constant Encoding
	private static char[] toChars(String str) {
		// Turns a literal into a mutable char array. For literals shorter than two chars, the
		// first char is also XORed with '_' before decode runs.
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '_';
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five key values chosen by its position modulo 5, so the
	 * key repeats every five chars. It then interns the resulting String, so equal constants share
	 * one instance.
	 */
	private static String decode(char[] chars) {
		int i = 0;
		do {
			chars[i] ^=
				i % 5 == 0 ? 'I' :
				i % 5 == 1 ? 'K' :
				i % 5 == 2 ? 21   :
				i % 5 == 3 ? '@' : '_';
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
// End Encoding
}
