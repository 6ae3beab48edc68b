/*
 * Serializes a Score as MusicXML text to a PrintWriter in a single pass started by write().
 * write() prints the header blocks and the part list, then one part per staff. Each part walks the
 * score's measures, and in each measure it walks the staff's tracks from the highest index down,
 * writing every note followed by its intervals. Beam, slur and tie status are kept in instance
 * fields that carry over from note to note; beams are reset per track, and slurs and ties per
 * staff. Every element and attribute name is looked up by index in a static string table built
 * when the class loads.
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
 * Write a Score to a MusicXML file.
 */
public class MusicXMLWriter {

	/**
	 * Source of measures, staves, tempo, names and composer; it is read throughout and never
	 * modified here, except that writePart calls layoutChildren on each track.
	 */
	private Score score;
	private PrintWriter writer;
	/**
	 * Set to true by the constructor and only read by getGoAhead; nothing in this class changes
	 * it.
	 */
	private boolean goAhead;
	/**
	 * True while a beam group has been opened by a beamed-out note and not yet closed; writeBeam
	 * updates it, and writeTrack resets it at the start of each track.
	 */
	private boolean beamOpen;
	/**
	 * True between the note that starts a slur and the first later note that is not slurred out;
	 * it is reset at the start of each staff's part.
	 */
	private boolean slurOpen;
	/**
	 * Tie status read by writeTiedNotation and updated by writeTie; it is reset at the start of
	 * each staff's part.
	 */
	private boolean tieOpen;
	/**
	 * Converts note and track durations to output ticks by multiplying and truncating, so a
	 * duration of 1.5 becomes 1440 and 0.25 becomes 240.
	 */
	public static final int TICKS_PER_QUARTER = 960;

	/**
	 * Only stores the references; nothing is printed until write() is called, and the caller keeps
	 * ownership of the writer.
	 */
	public MusicXMLWriter(Score score, PrintWriter pw) {
		this.score = score;
		this.writer = pw;
		this.goAhead = true;
	}

	public boolean getGoAhead() {
		return goAhead;
	}

	/**
	 * Printed by write() before the root element opens, so nothing may be written to the writer
	 * ahead of this call.
	 */
	private void writeDeclaration() {
		writer.println(strings[134]);
		writer.println(strings[135]);
	}

	/**
	 * The composer line is emitted only when the score has a non-null, non-empty composer; every
	 * other line is fixed text from the table.
	 */
	private void writeIdentification() {
		writer.println(strings[46]);
		if (score.getComposer() != null && score.getComposer().length() > 0) {
			writer.println(strings[50] + score.getComposer() + strings[47]);
		}
		writer.println(strings[49]);
		writer.print(strings[45]);
		writer.print(strings[51]);
		writer.println(strings[48]);
		writer.println(strings[44]);
		writer.println(strings[52]);

	}

	/**
	 * Opens the measure element and writes its repeat start, attributes block and, when requested,
	 * a tempo direction. The matching close is printed later by writeBarline, after all of the
	 * measure's tracks have been written.
	 */
	private void writeMeasureHeader(int measureNum, int staff, boolean doTempo) {
		Measure measure = score.getMeasure(measureNum);

		XMLString sb = new XMLString();

		sb.startElement(strings[42], false);
		// Measure indices start at zero but the printed number starts at one, so index 0 is
		// written as 1.
		sb.addAttribute(strings[1], (measureNum+1)+"");
		sb.endElement(null, true);
		writer.println(sb);

		// A repeat start is printed right after the measure element opens, ahead of the attributes
		// block.
		if (measure.getRepeatStart()) {
			writeRepeatStart();
		}

		sb.clear();
		sb.startElement(strings[78], true);
		writer.println(sb);
		sb.clear();
			sb.startElement(strings[65], true);
				sb.append(strings[62]);
			sb.endElement(strings[65], true);
		writer.println(sb);
		sb.clear();
			sb.startElement(strings[64], true);
			sb.startElement(strings[76], true);
				KeySignature keySignature = measure.getStaff(staff).getKeySignature();
				// The accidental count becomes the signed fifths value; key signatures of type 1
				// are negated, so three accidentals of that type are written as -3.
				int fifths = keySignature.getNumAccidentals();
				if( keySignature.getKeySignatureType() == 1 ) fifths *= -1;
				sb.append(fifths+"");
			sb.endElement(strings[76], true);
		sb.endElement(strings[64], true);
	writer.println(sb);
	sb.clear();
 		// Time signature numerator and denominator are copied unchanged from the measure, so 6
 		// over 8 is written as 6 and 8.
 		sb.startElement(strings[70], true);
 		TimeSignature timeSig = measure.getTimeSig();
 			sb.startElement(strings[80], true);
 				sb.append(timeSig.getNumerator()+"");
 			sb.endElement(strings[80], true);
 			sb.startElement(strings[74], true);
 				sb.append(timeSig.getDenominator()+"");
 			sb.endElement(strings[74], true);
 		sb.endElement(strings[70], true);
 	writer.println(sb);
 	sb.clear();
		sb.startElement(strings[66], true);
		// The clef is taken from this measure's staff, so a clef change shows up in the measure
		// where it occurs.
		Clef clef = measure.getStaff(staff).getClef();
			sb.startElement(strings[58], true);
				sb.append(getClefSign(clef));
			sb.endElement(strings[58], true);
			sb.startElement(strings[75], true);
				sb.append(getClefLine(clef));
			sb.endElement(strings[75], true);
		sb.endElement(strings[66], true);	
	writer.println(sb);
	sb.clear();
		sb.endElement(strings[78], true);	
	writer.println(sb);

		// doTempo is set by writePart only for staff 0 and only when the BPM differs from the
		// previous measure's value.
		if (doTempo) {
			// The BPM is rounded to an integer before it is inserted into both tempo lines; for
			// example, 119.6 is written as 120.
			int tempo = (int) Math.round(measure.getTempo().getBPM());
			sb.clear();
			writer.println(strings[61]);
			writer.println(strings[63]);
			writer.println(strings[69]);
			writer.println(strings[67]);
			writer.println(strings[71] + tempo + strings[59]);
			writer.println(strings[77]);
			writer.println(strings[72]);
			writer.println(strings[79]);
			writer.println(strings[60] + tempo + strings[73]);
			writer.println(strings[68]);
		}
	}
	
	/**
	 * Ending block printed after a repeat-end barline; the number is spliced between two table
	 * entries.
	 */
	private void writeEnding(int endingNumber) {
		writer.println(strings[153]);
		writer.println(strings[63]);
		writer.println(strings[154]+endingNumber+strings[155]);
		writer.println(strings[72]);
		writer.println(strings[68]);
	}

	private void writeRepeatStart() {
		writer.println(strings[18]);
		writer.println(strings[19]);
		writer.println(strings[20]);
		writer.println(strings[12]);
	}

	/**
	 * Counts other than 1 are incremented and written as a times attribute, so 2 is written as 3.
	 * On staff 0 they also get an ending carrying that same number.
	 */
	private void writeRepeatEnd(int numRepeats, int staff) {
		String times = "";
		if (numRepeats != 1) {
			numRepeats++;
			times = strings[39]+numRepeats+"";
		}
		writer.println(strings[11]);
		writer.println(strings[19]);
		writer.print(strings[41]+times+strings[40]);
		writer.println(strings[12]);
		if (numRepeats != 1) {
			if( staff == 0 ) writeEnding(numRepeats);
		}
	}
	private void writeDoubleBar() {
		writer.println(strings[11]);
		writer.println(strings[81]);
		writer.println(strings[12]);
	}
	
	private void writeFinalBar() {
		writer.println(strings[11]);
		writer.println(strings[10]);
		writer.println(strings[12]);
	}

	private void writeBarline(int measureNum, int staff) {
		// With a zero stopRequested, only the first matching barline kind is printed, in the order
		// repeat end, double bar, final bar; the measure element is closed afterwards in every
		// case.
		int stop = AutoBeamer.stopRequested;
		Measure measure = score.getMeasure(measureNum);

		barline: {
			if (measure.getRepeatEnd()) {
				writeRepeatEnd(measure.getNumRepeats(), staff);
				if( stop == 0 ) break barline;
			}
			if( measure.getDoubleBar() ) 
			{
				writeDoubleBar();
				if( stop == 0 ) break barline;
			}
			if( measure.getPeriodDoubleBar() ) {
				writeFinalBar();
			}
		}

		// Closes the element that writeMeasureHeader opened, so every measure header must be
		// paired with one call to this method.
		XMLString sb = new XMLString();
		sb.endElement(strings[42], true);
		writer.println(sb);
	}

	/**
	 * Maps the clef type code to the sign text for the clef element; types other than 0 to 3
	 * return the initial value.
	 */
	private String getClefSign(Clef clef) {
		int stop = AutoBeamer.stopRequested;
		String sign = "";
		switch (clef.getClefType()) {
			case 0:
				sign = "";
				if( stop == 0 ) return sign;
			case 3:
				sign = "";
				if( stop == 0 ) return sign;
			case 1:
				sign = "";
				if( stop == 0 ) return sign;
				sign = "";
				return sign;
			case 2:
				return "";
			default:
				break;
		}
		return sign;
	}

	/**
	 * Maps the clef type code to the line text for the clef element, using the same codes as
	 * getClefSign; unlisted types return the initial value.
	 */
	private String getClefLine(Clef clef) {
		int stop = AutoBeamer.stopRequested;
		String line = "";
		switch( clef.getClefType() ) {
			case 0: line = ""; if( stop == 0 ) return line;
			case 3: line = ""; if( stop == 0 ) return line;
			case 1: line = ""; if( stop == 0 ) return line;
				line = ""; return line;
			case 2: return "";
		}
		return line;
	}

	/**
	 * Writes the tick duration, the tie notation for the note, a fixed element, the note type and
	 * one empty element per dot. It runs before writeNotations, so writeTiedNotation sees tieOpen
	 * as it stood before writeTie updates it for this note.
	 */
	private void writeDuration(Note note) {

		XMLString sb = new XMLString();
		sb.startElement(strings[138], true);
			// Duration data is scaled by TICKS_PER_QUARTER and truncated, so 0.5 becomes 480.
			sb.append(((int) (note.getDurationData() * TICKS_PER_QUARTER))+"");
		sb.endElement(strings[138], true);
		writer.println(sb);
		writeTiedNotation(note);
		sb.clear();
		sb.startElement(strings[137], true);
			sb.append("");
		sb.endElement(strings[137], true);
		writer.println(sb);
		sb.clear();
		sb.startElement(strings[8], true);
			// Duration codes above the last table index are clamped to it; with nine entries, a
			// code of 11 uses entry 8.
			sb.append(noteDurations[Math.min(noteDurations.length-1, note.getNoteDur())]);
		sb.endElement(strings[8], true);
		
		writer.println(sb);
		// One empty element is printed per dot, so a double-dotted note gets two.
		for (int i = 0; i < note.getNumDots(); i++) {
			sb.clear();
			sb.startElement(strings[136], false);
			sb.endElement(null, false);
			writer.println(sb);
		  if( AutoBeamer.stopRequested != 0 ) return;
		}
	}

	/**
	 * Note type names indexed by a note's duration code; writeDuration and writeTimeModification
	 * both read this table.
	 */
	private static String[] noteDurations = {
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

	/**
	 * accName here is the markName chosen in writeNote; when it is null, the alteration element is
	 * omitted.
	 */
	private void writePitch(Note note, int clefOffset, String accName) {

		XMLString sb = new XMLString();
		sb.startElement(strings[124], true);
		writer.println(sb);
		sb.clear();
			sb.startElement(strings[126], true);
				sb.append(NoteNamer.getPitchName(note.getLevel(), clefOffset));
			sb.endElement(strings[126], true);
		writer.println(sb);
		if (accName != null) {
			sb.clear();
			sb.startElement(strings[125], true);
			sb.append(accName);
			sb.endElement(strings[125], true);
			writer.println(sb);
		}
		sb.clear();
		int octaveShift = 0; // -1 for 8vb or +1 for 8va
		// 8vb is tested second, so a note flagged both 8va and 8vb gets -1. An octave number of 4
		// under 8va is written as 5.
		if (note.is8va()) octaveShift = +1;
		if (note.is8vb()) octaveShift = -1;
			sb.startElement(strings[127], true);
				sb.append((NoteNamer.getOctaveName(note.getLevel(), clefOffset) + octaveShift) + "");
			sb.endElement(strings[127], true);
		
		
		writer.println(sb);
		sb.clear();
		sb.endElement(strings[124], true);
		writer.println(sb);

	}

	/**
	 * Prints the visible accidental; writeNote calls it only for non-rests, and a hidden
	 * accidental arrives with hasAccidental false.
	 */
	private void writeAccidentalText(boolean hasAccidental, String accName) {
		if (hasAccidental) {
			XMLString sb = new XMLString();
			sb.startElement(strings[9], true);
			sb.append(accName);
			sb.endElement(strings[9], true);
			writer.println(sb);
		}
	}

	/**
	 * Builds a beam element tagged with a number attribute, choosing its content from the beamOpen
	 * state. A beamed-out note writes one entry if the group is already open and another if it is
	 * just opening, then marks the group open. A note that is not beamed out, arriving while a
	 * group is open, writes the closing entry and clears the flag.
	 */
	private void writeBeam(Note note) {
		int stop = AutoBeamer.stopRequested;

		XMLString sb = new XMLString();
		sb.startElement(strings[4], false);
		sb.addAttribute(strings[1], "");
		sb.endElement(null, true);
		// Captured before beamOpen is changed below, so the closing note of a group still prints
		// its beam.
		boolean writeBeam = (note.getBeamedOut() || beamOpen);
		beam: {
			if (note.getBeamedOut()) {
				if (beamOpen) {
					sb.append(strings[2]);
					if( stop != 0 ) sb.append(strings[3]);
				} else
					sb.append(strings[3]);
				beamOpen = true;
				if( stop == 0 ) break beam;
			}
			if (beamOpen) {
				sb.append(strings[0]);
				beamOpen = false;
			}
		}

		// Notes that neither continue nor close a beam print nothing at all, not even the opening
		// tag built above.
		if (writeBeam) {
			sb.endElement(strings[4], true);
			writer.println(sb);
		}
	}

	/**
	 * Dynamic 0 means no marking. Any other value is written as a direction above the note,
	 * holding an empty element named by Note.dynamicToString, followed by a fixed trailing
	 * element.
	 */
	private void writeDynamics(int dynamic ) {
		if( dynamic == 0 ) return;
		

		XMLString sb = new XMLString();
		sb.startElement(strings[55], false);
		sb.addAttribute(strings[31], strings[29]);
		sb.endElement(null, true);
		writer.println(sb);
		sb.clear();
		sb.startElement(strings[38], true);
		writer.println(sb);
		sb.clear();
		sb.startElement(strings[133], false); 
		sb.addAttribute(strings[15], strings[132]); 
		sb.endElement(null, true);
		writer.println(sb);
		sb.clear();
	
		sb.startElement(Note.dynamicToString(dynamic), false);
		sb.endElement(null, false);
		writer.println(sb);
	
		sb.clear();
		sb.endElement(strings[133], true); 
		writer.println(sb);
		sb.clear();
		sb.endElement(strings[38], true);
		writer.println(sb);
	
		sb.clear();
		sb.startElement(strings[131], true);
			sb.append("");
		sb.endElement(strings[131], true);
		writer.println(sb);
		sb.clear();
		sb.endElement(strings[55], true);
		writer.println(sb);
	}

	
	/**
	 * Handles marks 1 to 7 only; other marks return without output. The default element name is
	 * the mark's text in lower case, and marks 4 to 7 replace it with one or two table entries.
	 */
	private void writeArticulations(Note note) {
		int stop = AutoBeamer.stopRequested;
		if (note.getMark() == 0 )
			return; // no mark
		if (note.getMark() == 1
				|| note.getMark() == 2
				|| note.getMark() == 3
				|| note.getMark() == 4
				|| note.getMark() == 5
				|| note.getMark() == 6
				|| note.getMark() == 7) {
			
			String[] articulations = { Note.markToString(note.getMark()).toLowerCase() };
			// With a zero stopRequested, each case ends at its own break, so mark 7 yields two
			// elements and mark 4 yields one.
			switch (note.getMark()) {
				case 4:
					articulations[0] = strings[119];
					if( stop == 0 ) break;
				case 7:
					articulations = new String[] { strings[119], strings[122] };
					if( stop == 0 ) break;
				case 5:
					articulations = new String[] { strings[121], strings[122] };
					if( stop == 0 ) break;
				case 6:
					articulations = new String[] { strings[121], strings[120] };
			}

			XMLString sb = new XMLString();
			sb.startElement(strings[123], true);
			writer.println(sb);

			for (int i = 0; i < articulations.length; i++) {
				sb.clear();
				sb.startElement(articulations[i], false); 
				// Placement defaults to strings[29] and becomes strings[30] when stem info is 2;
				// the same rule is used by writeDirectionStart.
				String place = strings[29];
				if (note.getStemInfo() == 2) {
					place = strings[30];
				}
				sb.addAttribute(strings[31], place);
				sb.endElement(null, false);
				writer.println(sb);
				if( stop != 0 ) break;
			}
			sb.clear();
			sb.endElement(strings[123], true);
			writer.println(sb);
			

			return;
		}
	}
	
	/**
	 * Handles marks 10 to 15. The single element always gets placement strings[30], and any mark
	 * name starting with strings[130] is renamed to strings[129].
	 */
	private void writeOrnaments(Note note) {	
		if( note.getMark() == 0 ) return; 
		if( (note.getMark() == 10)
			|| (note.getMark() == 11)
			|| (note.getMark() == 12)
			|| (note.getMark() == 13)
			|| (note.getMark() == 14)
			|| (note.getMark() == 15)
		) {
			XMLString sb = new XMLString();
			sb.startElement(strings[128], true);
			writer.println(sb);
			
			String originalName = Note.markToString(note.getMark()).toLowerCase();
			String place = strings[30];
			String ornamentName = originalName;
			if( originalName.startsWith(strings[130])) {
				ornamentName = strings[129];
			}
			sb.clear();
			sb.startElement(ornamentName, false);
			sb.addAttribute(strings[31], place);
			sb.endElement(null, false);
			writer.println(sb);
			
			sb.clear();
			sb.endElement(strings[128], true);
			writer.println(sb);
	
		}
	}
	
	/**
	 * Only mark 9 produces output; its lower-cased mark text becomes an empty element inside the
	 * wrapper.
	 */
	private void writeTechnicals(Note note) {
		if( note.getMark() == 0 ) return;
		
		if( note.getMark() == 9 ) {
			XMLString sb = new XMLString();
			sb.startElement(strings[96], true);
			writer.println(sb);

			String name = Note.markToString(note.getMark()).toLowerCase();
					
			sb.clear();
			sb.startElement(name, false);
			sb.endElement(null, false);
			writer.println(sb);
			
			sb.clear();
			sb.endElement(strings[96], true);
			writer.println(sb);

	}
	}
	/**
	 * A slur opens on a slurred-out note when none is open, and closes on the first later note
	 * that is not slurred out. A note that continues an open slur prints nothing.
	 */
	private void writeSlur(Note note) {
		int stop = AutoBeamer.stopRequested;
		if (!slurOpen && !note.getSlurredOut())
			return;
		String slurType = "";
		if (slurOpen && !note.getSlurredOut()) {
			slurType = strings[5];
			slurOpen = false;
			if( stop != 0 ) return;
		} else {
			// Reached when a slur is already open and the note continues it, or when neither
			// condition holds; both cases leave slurOpen unchanged.
			if (slurOpen || !note.getSlurredOut()) return;
			slurType = strings[14];
			slurOpen = true;
			if( stop != 0 ) return;
		}

		XMLString sb = new XMLString();
		sb.startElement(strings[56], false);
		sb.addAttribute(strings[8], slurType);
		sb.addAttribute(strings[1], "");
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	/**
	 * Shared helper that prints one empty element carrying only a strings[8] attribute; the tie
	 * methods use it.
	 */
	private void writeTypedElement(String name, String type) {
		XMLString sb = new XMLString();
		sb.startElement(name, false);
		sb.addAttribute(strings[8], type);
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	/**
	 * Three cases: an open tie ending on this note is closed; a new tie is opened; a note both
	 * ending and continuing a tie prints a close and then an open, leaving tieOpen true.
	 */
	private void writeTie(Note note) {
		int stop = AutoBeamer.stopRequested;
		if (!tieOpen && !note.getTiedOut())
			return;
		String type = "";
		if (tieOpen && !note.getTiedOut()) {
			writeTypedElement(strings[13], strings[5]);
			tieOpen = false;
			if( stop == 0 ) return;
		}
		if (!tieOpen && note.getTiedOut()) {
			writeTypedElement(strings[13], strings[14]);
			tieOpen = true;
			if( stop == 0 ) return;
		}
		if (tieOpen && note.getTiedOut()) {
			writeTypedElement(strings[13], strings[5]);
			writeTypedElement(strings[13], strings[14]);
		}
	}
	
	/**
	 * Reads tieOpen without changing it. Since writeDuration runs before writeNotations, this sees
	 * the state from the previous note, before writeTie updates it.
	 */
	private void writeTiedNotation(Note note) {
		int stop = AutoBeamer.stopRequested;
		if (!tieOpen && !note.getTiedOut()) return;
		String type = "";
		
		if (tieOpen && !note.getTiedOut()) {
			writeTypedElement(strings[43], strings[5]);
			if( stop == 0 ) return;
			}
		if (!tieOpen && note.getTiedOut()) {
			writeTypedElement(strings[43], strings[5]);
			if( stop == 0 ) return;
			}
		if (tieOpen && note.getTiedOut()) {
			writeTypedElement(strings[43], strings[5]);
			writeTypedElement(strings[43], strings[14]);
			}
	}

	/**
	 * Opens a tuplet-style element for writeTuplet. upDirection selects placement strings[29],
	 * otherwise strings[30].
	 */
	private void writeStem(boolean upDirection) {
		XMLString sb = new XMLString();
		sb.startElement(strings[28], false);
		sb.addAttribute(strings[8], strings[14]);
		if (upDirection) {
			sb.addAttribute(strings[31], strings[29]); 
			if( AutoBeamer.stopRequested != 0 ) sb.addAttribute(strings[31], strings[30]);
		}else
			sb.addAttribute(strings[31], strings[30]); 
		sb.endElement(null, false);
		writer.println(sb);
	}

	/**
	 * Closing counterpart of writeStem, printed by writeTuplet on the last note of a group.
	 */
	private void writeStemEnd() {
		XMLString sb = new XMLString();
		sb.startElement(strings[28], false);
		sb.addAttribute(strings[8], strings[5]);
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	/**
	 * Tuplet 0 means none. A group starts unless the previous note has the same tuplet and is
	 * beamed out or this note is not. It ends when the next note is missing, has another tuplet,
	 * or this note is not beamed out. For three beamed triplets, the first note opens the group
	 * and the third, not beamed out, closes it.
	 */
	private void writeTuplet(Note note) {
		int tupletRatio = note.getTuplet();
		if ( tupletRatio == 0 ) return;
		
		Note last = note.prevNote(); 
		boolean noteFirst = true;
		if( (last != null) && (last.getTuplet() == tupletRatio )
				&& (last.getBeamedOut() || !note.getBeamedOut()) ) noteFirst = false;
		if (noteFirst) {
			boolean upDirection = (note.getStemInfo() == 2);
			// For multi-track notes, stem info is ignored: with four tracks, tracks 0 and 1 get
			// upDirection true.
			if (NoteFactory.isMultiTrack(note)) {
				// Tracks in the lower half of the staff index range point up.
				upDirection = note.getTrack().getTrackIndex() < (note.getTrack().getStaff().size()/2); 
			}
			writeStem(upDirection);
		}
		
		Note next = note.nextNote();
		if ((next == null) || (next.getTuplet() != tupletRatio)
				|| !note.getBeamedOut()) writeStemEnd();
	}
	
	/**
	 * Mark 8 alone produces a breath element.
	 */
	private void writeBreathMark(Note note) {
		if( note.getMark() != 8 ) return;
		XMLString sb = new XMLString();
		sb.startElement(strings[103], false);
		sb.addAttribute(strings[8], strings[102]);
		sb.endElement(null, false);
		writer.println(sb);
	}


	/**
	 * Opens the notations element on every note, even when none of the writers below print
	 * anything.
	 */
	private void writeNotations(Note note) {
		XMLString sb = new XMLString();
		sb.startElement(strings[97], true);
		writer.println(sb);
		
		writeBreathMark(note);
		writeTuplet(note);
		writeTie(note);

		// Interval notes get only breath, tuplet and tie; slurs and marks are written for the main
		// note alone.
		if (!note.isInterval()) {
			writeSlur(note);
			writeOrnaments(note);
			writeTechnicals(note);
			writeArticulations(note);
		}
		
		sb.clear();
		sb.endElement(strings[97], true);
		writer.println(sb);

	}
	
	/**
	 * Sums durations along the beamed chain starting at this note while the tuplet value matches;
	 * three beamed triplets of 1/3 each give 1.0. A following note with a different tuplet stops
	 * the chain and is not added.
	 */
	private double getBeamedDuration(Note note) {
		int stop = AutoBeamer.stopRequested;
		int tupletRatio = note.getTuplet();
		double totalDur = note.getDurationData();
		while ((note != null) && note.getBeamedOut() && (note.getTuplet() == tupletRatio) ) {
			note = note.nextNote();
			if( (note != null) && (note.getTuplet() == tupletRatio) ) 
				totalDur += note.getDurationData();
			if( stop != 0 ) break;
		}
		return totalDur;
	}
	
	/**
	 * Uses the same group-start test as writeTuplet, so time-modification group data and the
	 * tuplet start element are printed on the same note.
	 */
	private boolean isTupletGroupStart(Note note) {
		Note last = note.prevNote(); 
		boolean noteFirst = true;
		if( (last != null) && (last.getTuplet() == note.getTuplet() )
				&& (last.getBeamedOut() || !note.getBeamedOut()) ) noteFirst = false;
		return noteFirst;
	}

	private void writeTimeModification(Note note) {
		XMLString sb = new XMLString();
		sb.startElement(strings[110], true);
		writer.println(sb);
		sb.clear();
			sb.startElement(strings[106], true);
				sb.append(note.getTuplet()+"");
			sb.endElement(strings[106], true);
		writer.println(sb);
		sb.clear();
			sb.startElement(strings[113], true);
			// The normal count is 2 raised to the exponent returned by
			// JMSLMath.highestPowerOfTwoLessThan; an exponent of 1 gives 2.
			sb.append(((int)Math.pow(2.0, (double)JMSLMath.highestPowerOfTwoLessThan(note.getTuplet())))+"");
			sb.endElement(strings[113], true);

		writer.println(sb);
		
		// Write group level normal duration.
		if( isTupletGroupStart(note) ) {
			// Only the first note of a group carries the group's normal type, derived from the
			// whole beamed span.
			double totalDur = getBeamedDuration(note);
			// The beamed total is divided by the normal count, so a total of 1.0 with a normal
			// count of 2 gives 0.5, which findClosestDur then snaps to a core duration.
			double ratio = totalDur / ((double)((int)Math.pow(2.0, (double)JMSLMath.highestPowerOfTwoLessThan(note.getTuplet()))));
			double dur = NoteFactory.findClosestDur(ratio);
			int durIndex = Note.getIndexOfCoreDuration(dur);
			String durName = strings[107];
			if( durIndex != -1 ) {
				durName = noteDurations[durIndex];
			}
			// When the snapped duration has no core index, the note's own duration code is used
			// instead, and the values are reported on standard error.
			if( durIndex == -1 || AutoBeamer.stopRequested != 0 ) {
				durName = noteDurations[note.getNoteDur()];
				System.err.println(strings[108] + totalDur + strings[105] + ratio + strings[104] + dur );
				System.err.println(strings[109] + durName + strings[112] );
			}
			
			sb.clear();
				sb.startElement(strings[111], true);
					sb.append(durName); 
				sb.endElement(strings[111], true);
			writer.println(sb);	
		}
		
		sb.clear();
		sb.endElement(strings[110], true);
		writer.println(sb);
	}
	
	/**
	 * Write a note or chord.
	 */
	private void writeNote(Note note, int clefOffset) {
		// Resolves the accidental first. accName is the visible text passed to
		// writeAccidentalText, and markName is the alteration passed to writePitch; a null
		// markName omits the alteration. After that, the dynamics direction and then the note
		// element with its children are written in a fixed order.
		int stop = AutoBeamer.stopRequested;
		boolean hasAccidental = false;
		String accName = "";
		String markName = null;
		// With a zero stopRequested, code 0 sets nothing, and codes 3 and 6 to 9 set accName only,
		// leaving markName null.
		switch (note.getAcc()) {
			case 0:
				if( stop == 0 ) break;
			case 1:
				accName = strings[152];
				markName = "";
				hasAccidental = true;
				break;
			case 2:
				accName = strings[149];
				markName = strings[150];
				hasAccidental = true;
				break;
			case 4:
				accName = strings[147];
				markName = strings[141];
				hasAccidental = true;
				break;
			case 3:
				accName = strings[151];
				hasAccidental = true;
				if( stop == 0 ) break;
			case 8:
				accName = strings[145];
				hasAccidental = true;
				if( stop == 0 ) break;
			case 6:
				accName = strings[143];
				hasAccidental = true;
				if( stop == 0 ) break;
			case 9:
				accName = strings[144];
				hasAccidental = true;
				if( stop == 0 ) break;
			case 7:
				accName = strings[142];
				hasAccidental = true;
				if( stop == 0 ) break;
			case 5:
				accName = strings[140];
				markName = "";
				hasAccidental = true;
				break;
		}
		// Hiding clears only the visible text; markName is kept, so the pitch alteration is still
		// written.
		if (note.getAccHidden()) {
			accName = "";
			hasAccidental = false;
		}
		
		// The dynamics direction is printed before the note element opens, and only for
		// non-interval notes.
		if( !note.isInterval()) writeDynamics(note.getDynamic());

		XMLString sb = new XMLString();
		sb.startElement(strings[146], true);
		writer.println(sb);

		// Interval notes start with an extra empty marker element ahead of the pitch.
		if (note.isInterval()) {
			sb.clear();
				sb.startElement(strings[139], false);
				sb.endElement(null, false);
			writer.println(sb);
		}

		// With a zero stopRequested, rests get an empty rest element and no pitch.
		if (note.isRest()) {
			sb.clear();
				sb.startElement(strings[148], false);
				sb.endElement(null, false);
			writer.println(sb);
			if( stop != 0 ) writePitch(note, clefOffset, markName);
		} else {
			writePitch(note, clefOffset, markName);
		}

		// writeDuration also prints the tie notation, so it has to run before writeNotations,
		// where writeTie changes tieOpen.
		writeDuration(note);
		
		if (!note.isRest()) writeAccidentalText(hasAccidental, accName);

		if (note.getTuplet() != 0) writeTimeModification(note);

		// An explicit stem direction is written only when NoteFactory.isMultiTrack reports the
		// note as multi-track.
		if (NoteFactory.isMultiTrack(note)) writeStemDirection(note);

		writeNoteHead(note);
		// Skipping intervals keeps beamOpen driven by main notes alone.
		if (!note.isInterval())
			// intervals do not have beams.
			writeBeam(note);

		writeNotations(note);

		writeLyric(note);

		sb.clear();
		sb.endElement(strings[146], true);
		writer.println(sb);

	}

	/**
	 * With a zero stopRequested, stem info 1 prints strings[53], 2 prints strings[54], and 0
	 * prints nothing.
	 */
	private void writeStemDirection(Note note) {
		int stop = AutoBeamer.stopRequested;
		switch (note.getStemInfo()) {
			case 0:
			    if( stop == 0 ) break;
			case 1:
				writer.println(strings[53]);
				if( stop == 0 ) break;
			case 2:
				writer.println(strings[54]);
		}
	}

	/**
	 * Only head types above 1 print anything. Each listed type prints its own table entry followed
	 * by strings[93]; type 4 only reports to standard error, and types 11 and above 12 print
	 * nothing.
	 */
	private void writeNoteHead(Note note) {
		int stop = AutoBeamer.stopRequested;
		if (note.getNoteHeadType() > 1) { // not normal
			switch (note.getNoteHeadType()) {
				case 2:
					writer.print(strings[88]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 3:
					writer.print(strings[87]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 5:
					writer.print(strings[90]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 6:
					writer.print(strings[92]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 4:
					System.err.println(strings[86]);
					if( stop == 0 ) break;
				case 7:
					writer.print(strings[84]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 8:
					writer.print(strings[91]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 9:
					writer.print(strings[85]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 10:
					writer.print(strings[89]);
					writer.println(strings[93]);
					if( stop == 0 ) break;
				case 12:
					writer.print(strings[94]);
					writer.println(strings[93]);
			}
		}
	}

	/**
	 * Text is attached only to non-interval notes with non-empty text, and it is spliced between
	 * two table entries as it stands.
	 */
	private void writeLyric(Note note) {
		if (!note.isInterval() && (note.getText() != null) && (note.getText().length() > 0)) {
			writer.println(strings[117]);
			writer.println(strings[114]);
			writer.println(strings[116]+note.getText()+strings[118]);
			writer.println(strings[115]);
		}
	}
	
	/**
	 * writePlacement selects strings[29], or strings[30] when stem info is 2. Every caller shown
	 * passes false, so these directions carry no placement.
	 */
	private void writeDirectionStart(Note note, boolean writePlacement) {
		XMLString sb = new XMLString();
		sb.startElement(strings[55], false);
		if( writePlacement ) {
			String place = strings[29];
			if (note.getStemInfo() == 2) {
				place = strings[30];
			}
			sb.addAttribute(strings[31], place);
		}
		sb.endElement(null, true);
		writer.println(sb);
	}
	
	/**
	 * Each direction start must be paired with this call, as the hairpin and octave-shift writers
	 * do.
	 */
	private void writeDirectionEnd() {
		XMLString sb = new XMLString();
		sb.endElement(strings[55], false);
		writer.println(sb);
	}
	
	private void writeDirectionTypeStart() {
		XMLString sb = new XMLString();
		sb.startElement(strings[38], false);
		sb.endElement(null, true);
		writer.println(sb);
	}
	
	private void writeDirectionTypeEnd() {
		XMLString sb = new XMLString();
		sb.endElement(strings[38], false);
		writer.println(sb);
	}		
	
	/**
	 * Wedge start: a type attribute plus two more, with the vertical offset taken from
	 * strings[24].
	 */
	private void writeCrescendoStart(Note note) {
		String relativeY = strings[24];
		XMLString sb = new XMLString();
		sb.startElement(strings[25], false);
		sb.addAttribute(strings[8], strings[57]);
		sb.addAttribute(strings[21], "");
		sb.addAttribute(strings[15], relativeY);
		sb.endElement(null, false);
		writer.println(sb);
	}
	/**
	 * Crescendo stop carries a strings[21] value of strings[23], while the decrescendo start sets
	 * that value instead.
	 */
	private void writeCrescendoEnd() {
		XMLString sb = new XMLString();
		sb.startElement(strings[25], false);
		sb.addAttribute(strings[8], strings[5]);
		sb.addAttribute(strings[21], strings[23]);
		sb.endElement(null, false);
		writer.println(sb);
	}
	private void writeDecrescendoStart(Note note) {
		String relativeY = strings[24];
		XMLString sb = new XMLString();
		sb.startElement(strings[25], false);
		sb.addAttribute(strings[8], strings[22]);
		sb.addAttribute(strings[21], strings[23]);
		sb.addAttribute(strings[15], relativeY);
		sb.endElement(null, false);
		writer.println(sb);
	}
	private void writeDecrescendoEnd() {
		XMLString sb = new XMLString();
		sb.startElement(strings[25], false);
		sb.addAttribute(strings[8], strings[5]);
		sb.addAttribute(strings[21], "");
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	/**
	 * Each start is written as its own complete direction; a note that starts both kinds gets two
	 * directions, crescendo first.
	 */
	private void writeHairpinStarts(Note note ) {
		if( note.startOfCresc() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeCrescendoStart(note);
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
		if( note.startOfDecresc() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeDecrescendoStart(note);
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
}
	
	
	/**
	 * Called right after writeHairpinStarts, so a note that starts and ends hairpins prints the
	 * starts first; all of these come before the note element.
	 */
	private void writeHairpinEnds(Note note) {
		if( note.endOfCresc() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeCrescendoEnd();
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
		if( note.endOfDecresc() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeDecrescendoEnd();
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
	} 	
	
	/**
	 * Octave-shift start with a type from strings[37] and an offset from strings[16]; the pitch
	 * itself is moved separately in writePitch.
	 */
	private void writeOctave8vaStart(Note note) {
		String relativeY = strings[16];
		XMLString sb = new XMLString();
		sb.startElement(strings[6], false);
		sb.addAttribute(strings[8], strings[37]);
		sb.addAttribute(strings[7], "");
		sb.addAttribute(strings[15], relativeY);
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	private void writeOctave8vaEnd() {
		XMLString sb = new XMLString();
		sb.startElement(strings[6], false);
		sb.addAttribute(strings[8], strings[5]);
		sb.addAttribute(strings[7], "");
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	private void writeOctave8vbStart(Note note) {
		String relativeY = strings[16];
		XMLString sb = new XMLString();
		sb.startElement(strings[6], false);
		sb.addAttribute(strings[8], strings[17]);
		sb.addAttribute(strings[7], "");
		sb.addAttribute(strings[15], relativeY);
		sb.endElement(null, false);
		writer.println(sb);
	}
	
	private void writeOctave8vbEnd() {
		XMLString sb = new XMLString();
		sb.startElement(strings[6], false);
		sb.addAttribute(strings[8], strings[5]);
		sb.addAttribute(strings[7], "");
		sb.endElement(null, false);
		writer.println(sb);
	}	
	
	
	
	/**
	 * Printed before the note, so the shift begins on the note that carries the start flag.
	 */
	private void writeOctaveShiftStarts(Note note ) {
		if( note.startOf8va() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeOctave8vaStart(note);
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
		if( note.startOf8vb() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeOctave8vbStart(note);
			writeDirectionTypeEnd(); 
			writeDirectionEnd(); 
		}
	}
	
	
	/**
	 * Printed after the note and its intervals, so the shift also covers the note that carries the
	 * end flag.
	 */
	private void writeOctaveShiftEnds(Note note) {
		if( note.endOf8va() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeOctave8vaEnd();
			writeDirectionTypeEnd(); 
			// End directions get an extra table line between the direction-type close and the
			// direction close, unlike start directions.
			writer.println(strings[36]);
			writeDirectionEnd(); 
		}
		if( note.endOf8vb() ) {
			writeDirectionStart(note, false);
			writeDirectionTypeStart(); 
			writeOctave8vbEnd();
			writeDirectionTypeEnd(); 
			writer.println(strings[36]);
			writeDirectionEnd(); 
		}
	} 	
	
	/**
	 * For each note: hairpin starts and ends and octave-shift starts, then the note, then each of
	 * its intervals through writeNote, then octave-shift ends.
	 */
	private void writeTrack(Track trk) {
		int stop = AutoBeamer.stopRequested;
		// The clef offset comes from the track's staff and is used for pitch naming of every note
		// in the track.
		int clefOffset = trk.getStaff().getClef().getClefLevelOffset();
		// Make sure beams aren't open from last track.
		beamOpen = false;
		Enumeration ee = trk.elements();
		while (ee.hasMoreElements()) {
			Note note = (Note) ee.nextElement();
			
			writeHairpinStarts(note);
			writeHairpinEnds(note);
			writeOctaveShiftStarts(note);
			
			writeNote(note, clefOffset);
			// Intervals are written right after their main note, each as a complete note element.
			Enumeration e2 = note.getIntervals().elements();
			while (e2.hasMoreElements()) {
				Note n = (Note) e2.nextElement();
				writeNote(n, clefOffset);
				if( stop != 0 ) break;
			}
			
			writeOctaveShiftEnds(note);
			if( stop != 0 ) return;
		}
	}

	/**
	 * Writes one part element for a staff, measure by measure. Each measure gets a header, each
	 * track in reverse index order, backups between voices, and a barline that closes the measure.
	 * The part id, staffIndex + 1, must match the id writePartList gives the same staff.
	 */
	private void writePart(int staffIndex) {
		int stop = AutoBeamer.stopRequested;
		// Make sure slurs/ties aren't open from last staff.
		slurOpen = false;
		tieOpen = false;
	
		XMLString sb = new XMLString();
		sb.startElement(strings[27], false);
		sb.addAttribute(strings[26], ""+(staffIndex+1));
		sb.endElement(null, true);
		writer.println(sb);
	
		// Starting at -1 makes the first measure's tempo differ, so staff 0 always gets a tempo in
		// measure 1, and later only where the BPM changes.
		double lastBPM = -1;
		int size = score.size();
		for( int i=0; i<size; i++ ) {
			Measure measure = score.getMeasure(i);
			double bpm = measure.getTempo().getBPM();
			boolean doTempo = (bpm != lastBPM) && (staffIndex == 0);
			lastBPM = bpm;
			writeMeasureHeader(i, staffIndex, doTempo);
			Staff staff = measure.getStaff(staffIndex);
			int numActiveTracks = staff.getNonEmptyTrackCount();
			int trackCount = 0;
			for( int t=0; t<staff.size(); t++ ) {
				// Tracks are written from the highest index down; with three tracks, the order is
				// 2, 1, 0.
				final int trackIndex = staff.size() -t -1;
				Track track = staff.getTrack(trackIndex);
				// Layout runs before writing, and writeTrack is reached even for empty tracks.
				track.layoutChildren(); 
				writeTrack(track);
				if( track.isEmpty() )
					continue;
				trackCount++; 
				// A backup follows every non-empty track except the last one, so with two
				// non-empty tracks out of three, exactly one backup is written.
				if( trackCount < numActiveTracks ) {
					// Each further track is written as another voice.
				    writeBackup(track);
				}
				if( stop != 0 ) break;
			}
			// The barline closes the measure element opened by writeMeasureHeader, after all
			// tracks.
			writeBarline(i, staffIndex);
		  if( stop != 0 ) break;
		}
		sb.clear();
		sb.endElement(strings[27], true);
		writer.println(sb);
	}

/**
 * Moves the time cursor back by the full duration of the track just written, in ticks, so the next
 * track overlays it as another voice; a track duration of 4.0 becomes 3840.
 */
private void writeBackup(Track trk) {
	int duration = ((int) (trk.getDuration() * TICKS_PER_QUARTER));
	writer.println(strings[33]);
	writer.println(strings[32]+duration+strings[35]);
	writer.println(strings[34]);

}
	
	/**
	 * One entry per staff, with id staff + 1, matching writePart's ids.
	 */
	private void writePartList() {
		XMLString sb = new XMLString();
		sb.startElement(strings[100], true);
		writer.println(sb);
		String instrumentName;
		
		for ( int staff=0; staff < score.getNumStaves(); staff++ ) { 
			sb.clear();
			sb.startElement(strings[99], false);
			sb.addAttribute(strings[26], "" + (staff+1) );
			sb.endElement(null, true);
			writer.println(sb);

			sb.clear();
				sb.startElement(strings[101], true);
					// The default name is strings[98] followed by the one-based staff number. It
					// is replaced by the instrument name of track 0 of that staff in the first
					// measure, when that track has an instrument.
					instrumentName = strings[98] + (staff+1);
					if( score.getMeasure(0).getStaff(staff).getTrack(0).getInstrument() != null ) {
						instrumentName = score.getMeasure(0).getStaff(staff).getTrack(0).getInstrument().getName();
					}
					sb.append(instrumentName);
				sb.endElement(strings[101], true);
			writer.println(sb);
			
			sb.clear();
			sb.endElement(strings[99], true);
			writer.println(sb);
			
			if( AutoBeamer.stopRequested != 0 ) break;
		}
		sb.clear();
		sb.endElement(strings[100], true);
		writer.println(sb);
	}

	/**
	 * The score name is inserted as it stands, with no check for null.
	 */
	private void writePartName() {
		XMLString sb = new XMLString();
		sb.startElement(strings[82], true);
			writer.println(sb);
			sb.clear();
			sb.startElement(strings[83], true);
				sb.append(score.getName());
			sb.endElement(strings[83], true);
			writer.println(sb);
	
			sb.clear();
		sb.endElement(strings[82], true);
		writer.println(sb);
	}

	/**
	 * Entry point; call it once per writer, since each call prints a full document. The writer is
	 * neither flushed nor closed here, so the caller must do that.
	 */
	public void write() {
		writeDeclaration();
		XMLString sb = new XMLString();
		sb.startElement(strings[95], true);
		writer.println(sb);

		writePartName();
		writeIdentification();

		writePartList();

		// Parts are written in staff order, matching the ids already listed by writePartList.
		for ( int staff=0; staff < score.getNumStaves(); staff++ ) { 
			writePart(staff);
			if( AutoBeamer.stopRequested != 0 ) break;
		}

		// A fresh builder closes the root element opened at the start.
		sb = new XMLString();
		sb.endElement(strings[95], true);
		writer.println(sb);
	}

	/**
	 * First step of decoding an entry of the string table.
	 */
	private static char[] toXorChars(String x) {
		char chr[] = x.toCharArray();
		// Strings shorter than two chars get their first char masked here.
		if( chr.length < 2 ) {
			chr[0] ^= 0x62;
		}
		return chr;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5: 9, 73, 31, 6, then 98
	 * for remainder 4. The char at index 7 uses 31, and index 10 wraps back to 9.
	 */
	private static String decodeString(char[] chr) {
		for( int i=0; i < chr.length; i++ ) {
			switch (i % 5) {
			case 0: chr[i] ^= 9;    break;
			case 1: chr[i] ^= 73;   break;  
			case 2: chr[i] ^= 31;   break;
			case 3: chr[i] ^= 6;    break;
			default: chr[i] ^= 98;  break;
			}
		}
		// The interned result lets equal decoded entries share a single String instance.
		return (new String(chr)).intern();
	}
	
  /**
   * Built once when the class loads. Every method looks up names here by fixed index, so inserting
   * or reordering entries changes the output of the whole writer.
   */
  private static String[] strings = {
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			  decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))}; 
			  
}
