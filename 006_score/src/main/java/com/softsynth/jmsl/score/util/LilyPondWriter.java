/*
 * Turns a Score into LilyPond text spread over several files: one file per staff with that staff's
 * music, one combined file that declares every staff file and groups them, and one part file per
 * staff. A single PrintWriter field is reassigned to each file in turn, so every write helper
 * prints to whichever file was opened most recently. Staff rendering walks the measures in order
 * and keeps open spans (beams, slurs, hairpins, octave shifts, tuplets) and the last clef, time
 * signature, tempo and key in fields, so each of these is written only when it changes; resetState
 * clears most of them before each staff. The constructor validates the file name and gathers
 * duration and repeat reports, which callers read through the public getters. All fixed output
 * text comes from a string table built once in the static initializer.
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
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.operators.DurationReporter;
import com.softsynth.jmsl.score.operators.UnbalancedRepeatsReporter;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.TimeSignature;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Save a JMSL Score in format that can be read by LilyPond
 * www.lilypond.org
 */
public class LilyPondWriter
{
	public static final String LY_VERSION;

	/**
	 * Shared table of output fragments, read by index everywhere in the class; the indices are
	 * fixed positions in the initializer below.
	 */
	private static String[] strings;

	/** Letters used to build the per-staff file suffixes. */
	static String alphabet;

	static{
		// Every constant is passed through toXorChars and then fromXorChars, so each literal is
		// transformed twice before use.
		LY_VERSION = fromXorChars(toXorChars(""));
		strings =   new String[] {
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")),
            	  fromXorChars(toXorChars("")) };
		// alphabet must hold at least i/26+1 characters for fileSuffix(i) to work.
		alphabet = fromXorChars(toXorChars(""));
	}
	
	/**
	 * First decoding step of an obfuscated string literal.
	 */
	private static char[] toXorChars( String r )
	{
		char[] chars = r.toCharArray();
		// Only a one-character input gets this extra XOR with 0x23; longer inputs pass to the
		// second step unchanged.
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x23);
		return chars;
	}
	
	/**
	 * Second decoding step: XOR with a five-value rotating key.
	 */
	private static String fromXorChars( char[] chars )
	{
		int index = 0;
		do
		{
			int xich;
			// The key cycles by position through 85, 127, 68, 23, 35; for example, index 7 gives 7
			// % 5 = 2 and is XORed with 68.
			switch (index % 5)
			{
			case 0:
				xich = 85;
				break;
			case 1:
				xich = 127;
				break;
			case 2:
				xich = 68;
				break;
			case 3:
				xich = 23;
				break;
			default:
				xich = 35;
				break;
			}
			// The array is changed in place, so the caller's char[] ends up holding the result.
			chars[index] = (char) (chars[index] ^ xich);
			index++;
		}
		while (index < chars.length);
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Substrings rejected in the output file name; hasIllegalChars checks each one and the
	 * constructor throws IOException on any match.
	 */
	private static final String illegalChars[] =
		{ "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Set by writeBarlines when a measure ends a repeat and read by writeRepeatStart in the next
	 * measure; resetState does not clear it.
	 */
	private boolean inRepeatEnd = false;
	/**
	 * Base for every output file name; the constructor replaces this default with the given file's
	 * name, cut before the first separator match.
	 */
	private String outName = strings[23];
	/**
	 * Directory where staff and part files are created: the absolute parent of the file passed to
	 * the constructor.
	 */
	private String outDir = null;
	private Score score;
	/**
	 * Current destination for all write helpers; it is reassigned for each staff file, the
	 * combined file and each part file, and closed after each one.
	 */
	private PrintWriter out;
	private TimeSignature lastTimeSig = null;
	/**
	 * Last key signature written, one slot per staff index, sized in the constructor; resetState
	 * leaves it alone because each slot already belongs to a single staff.
	 */
	private KeySignature[] keySigs;
	private Clef lastClef = null;
	/**
	 * Divisor of the tuplet group currently open in the output, 0 when none; writeTuplet closes
	 * and opens groups as this changes.
	 */
	private int tupStart = 0;
	private Tempo lastTempo = null;
	/**
	 * Notehead prefix last written for a single note, so consecutive notes with the same prefix do
	 * not repeat it.
	 */
	private String lastStartingPitch = "";
	/**
	 * False after a single-note notehead prefix has been written; writeChordBreak then writes a
	 * break line and sets it back to true.
	 */
	private boolean needToWriteNotePitch = true;
	private boolean inStaffBeam = false;
	private boolean inSlur = false;
	private boolean inCresc = false;
	/**
	 * 1 while an 8va shift is open, -1 for 8vb, 0 for none.
	 */
	private int inOctaveShift = 0;
	/**
	 * True when isShortBeamGroup found a short note in the current beamed group; neither the beam
	 * start nor its end is written then.
	 */
	private boolean beamGroupShorterThanTwo = false;
	private boolean tempoDisplayed = false;
	/**
	 * Staff file names in staff order; later loops pair each position with the staff index of the
	 * same number.
	 */
	private Vector staffFiles;
	private File outFile;
	/**
	 * Filled by checkDurations and checkRepeats during construction.
	 */
	private String durationErrorReport;
	private String unbalancedRepeatsErrorReport;

	/**
	 * Rejects a bad name before doing any work, then builds both reports, so the error getters are
	 * valid before write() is called.
	 */
	public LilyPondWriter(Score score, File file) throws IOException
	{
		this.score = score;
		this.outFile = file;
		this.outName = file.getName();
		if (hasIllegalChars(outName))
		{
			// The exception is thrown before checkDurations runs, so no reports exist for a
			// rejected name.
			throw new IOException(strings[22] + outName);
		}
		checkDurations();
		checkRepeats();
		// Cuts outName before the first separator match so the staff, part and suffix pieces can
		// be appended to a clean base.
		if (outName.indexOf("") != -1)
		{
			outName = outName.substring(0, outName.indexOf(""));
		}
		// Uses the absolute file so a bare relative name still has a parent directory, the working
		// directory.
		this.outDir = file.getAbsoluteFile().getParentFile().getAbsolutePath();
		// One key-signature slot per staff, indexed by Staff.getStaffIndex().
		keySigs = new KeySignature[score.getNumStaves()];
	}

	private void checkDurations()
	{
		DurationReporter dr = new DurationReporter();
		// The reporter walks the whole score; its result string is kept as the raw report.
		dr.operate(score);
		durationErrorReport = dr.getResultString();
		// The error test reads the raw reporter text, so the heading and score name are prepended
		// only after errors were found.
		if (durationErrorsInScore())
			durationErrorReport = strings[18] + score.getName() + strings[16] + strings[17] + durationErrorReport;
	}

	private void checkRepeats()
	{
		UnbalancedRepeatsReporter ur = new UnbalancedRepeatsReporter();
		ur.operate(score);
		unbalancedRepeatsErrorReport = ur.getResultString();
		// Same pattern as checkDurations: a heading with the score name is prepended only when the
		// report signals errors.
		if (unbalancedRepeatsErrorsInScore())
			unbalancedRepeatsErrorReport = strings[18] + score.getName() + strings[156] + strings[157] + unbalancedRepeatsErrorReport;
	}

	private boolean hasIllegalChars(String string)
	{
	    // Scans the outName field for each entry of illegalChars and stops at the first hit; true
	    // means the name must be rejected.
	    boolean goodName = true;
	    L:for (int i = 0; i < illegalChars.length; i++)
		{
			if (outName.indexOf(illegalChars[i]) != -1)
			{
				goodName = false;
				break L;
			}
		}
		return !goodName;
	}

	/**
	 * Write the score. Writes one file for each staff, a file combining
	 * them all together, and one part file for each staff.
	 * 
	 * @throws IOException
	 */
	public void write() throws IOException
	{
		// Works staff by staff: every measure of one staff goes into that staff's file before the
		// next staff file is opened, and the combined and part files are written last because they
		// reference the names collected in staffFiles.
		int numStaves = score.getNumStaves();
		staffFiles = new Vector();
		for (int staffNum = 0; staffNum < numStaves; staffNum++)
		{
			openStaffFile(staffNum);
			resetState();
			for (int measureNum = 0; measureNum < score.size(); measureNum++)
			{
				Measure meas = score.getMeasure(measureNum);
				// Writes the measure number as a 1-based marker line ahead of the measure's
				// content.
				out.println(strings[12] + (measureNum + 1));
				// A tuplet never continues across a bar line here: an open group is closed and
				// tupStart reset at every measure start.
				if (tupStart != 0)
					endLine();
				tupStart = 0;
				Staff staff = meas.getStaff(staffNum);
				// The instrument name is written only in the first measure of each staff, and only
				// when the staff has an instrument.
				if (measureNum == 0)
				{
					if (staff.getInstrument() != null)
						writeInstrumentName(staff);
				}
				writeStaffContents(staff);
			}
			// Spans still open after the last measure are closed before the staff file is
			// finished.
			closeSpans();
			finishStaff();
		}
		writeSingleFile();
		writePartFiles();
	}

	private void writeMeasureText(Measure meas)
	{
		// Writes nothing for null or empty measure text.
		if (meas.getMeasureText() != null && meas.getMeasureText().length() > 0)
		{
			out.println(strings[9]);
			out.println(strings[8] + meas.getMeasureText() + "");
		}
	}

	private void closeSpans()
	{
		// Closes each span that is still open in the order octave shift, hairpin, slur, beam; a
		// beam is closed only if its start was written.
		if (inOctaveShift != 0)
			out.println(strings[20]);
		if (inCresc)
			out.print(strings[19]);
		if (inSlur)
			out.print(strings[21]);
		if (inStaffBeam && !beamGroupShorterThanTwo)
			out.print(strings[10]);
	}

	public boolean durationErrorsInScore()
	{
		// Errors are assumed whenever a report exists and lacks the success marker from the table.
		return (durationErrorReport != null) && (durationErrorReport.indexOf(strings[160]) == -1);
	}

	public String getDurationErrorReport()
	{
		return durationErrorReport;
	}

	public boolean unbalancedRepeatsErrorsInScore()
	{
		// Unlike the duration test, this one looks for an error marker, matched against the
		// lower-cased report.
		return (unbalancedRepeatsErrorReport != null)
				&& (unbalancedRepeatsErrorReport.toLowerCase().indexOf(strings[90]) != -1);
	}

	public String getUnbalancedRepeatsErrorReport()
	{
		return unbalancedRepeatsErrorReport;
	}

	private void writeInstrumentName(Staff staff)
	{
		// A name with a separator is split into a short name (text before it) and a full name
		// (text after it); without one, both are the whole name.
		String shortName = staff.getInstrument().getName();
		String fullName = shortName;
		if (shortName.indexOf("") != -1)
		{
			shortName = shortName.substring(0, shortName.indexOf(""));
			fullName = fullName.substring(fullName.indexOf("") + 1, fullName.length());
		}
		out.println("\n");
		out.println(strings[26] + shortName + strings[25]);
		out.println(strings[24] + fullName + strings[25]);
	}

	private void writeSingleFile() throws IOException
	{
		// FileWriter replaces any existing file at outFile.
		out = new PrintWriter(new FileWriter(outFile));
		writeFileStart();
		writeHeader();
		writeVersion();
		// Fixed line written between the version line and the staff declarations; part files skip
		// both this and the version line.
		out.println(strings[52]);
		writeStaffDeclarations();
		writeTitleBlock();
		writeLayoutDefaults();
		newLine();
		writeBookEnd();
		writeStaffGroup();
		endLine();
		out.close();
	}

	private void writePartFiles() throws IOException
	{
		int staffNum = 0;
		// staffNum pairs each staff file name with the staff at the same index, which holds
		// because openStaffFile appended names in staff order.
		for (Enumeration e = staffFiles.elements(); e.hasMoreElements();)
		{
			// The part's instrument name is taken from measure 0; a staff without an instrument
			// gets a numbered fallback name.
			Staff staff = score.getMeasure(0).getStaff(staffNum);
			String instName = strings[56] + staffNum;
			if (staff.getInstrument() != null)
			{
				instName = staff.getInstrument().getName();
				if (instName.indexOf("") != -1)
				{
					instName = instName.substring(0, instName.indexOf(""));
				}
			}
			String staffFileName = (String) e.nextElement();
			// The staff code is the part of the staff file name before the separator; it names the
			// staff content inside the part file.
			String staffCode = staffFileName.substring(0, staffFileName.indexOf(""));
			// Spaces in the instrument name become underscores, e.g. "Bass Clarinet" becomes
			// "Bass_Clarinet", so the part file name has no spaces.
			String partName = outName + "" + replaceSpaces(instName) + strings[0];
			System.out.println(strings[59] + partName);
			File partFile = new File(outDir, partName);
			out = new PrintWriter(new FileWriter(partFile));
			writeFileStart();
			writeHeader();
			writeStaffDeclarations();
			writeHeaderBlock(instName);
			writeLayoutDefaults();
			newLine();
			writeBookEnd();
			out.println(strings[58]);
			out.println(strings[60]);
			out.println(strings[57] + staffCode);
			out.println(strings[61]);
			endLine();
			out.close();
			staffNum++;
		}
	}

	private void writeBookEnd()
	{
		out.println(strings[27]);
	}

	private String replaceSpaces(String instName)
	{
		return instName.replace(' ', '_');
	}

	private void writeStaffDeclarations()
	{
		// One declaration line per staff file, in staff order, so the combined and part files can
		// refer to each staff's content.
		for (Enumeration e = staffFiles.elements(); e.hasMoreElements();)
		{
			String staffFileName = (String) e.nextElement();
			out.println(strings[78] + staffFileName + "");
		}
	}

	private void writeStaffGroup()
	{
		out.println(strings[60]);
		// Lists every staff's code between the group's opening and closing lines, in staff order.
		for (Enumeration e = staffFiles.elements(); e.hasMoreElements();)
		{
			String staffFileName = (String) e.nextElement();
			String staffCode = staffFileName.substring(0, staffFileName.indexOf(""));
			out.println(strings[57] + staffCode);
		}
		out.println(strings[61]);
	}

	private void resetState()
	{
		// Clears the per-staff tracking state so nothing left open by the previous staff leaks
		// into the next one; inRepeatEnd and keySigs are not touched.
		lastTimeSig = null;
		lastClef = null;
		tupStart = 0;
		inStaffBeam = false;
		inSlur = false;
		inCresc = false;
		beamGroupShorterThanTwo = false;
		lastStartingPitch = "";
		needToWriteNotePitch = true;
		inOctaveShift = 0;
		tempoDisplayed = false;
		lastTempo = null;
	}

	private void openStaffFile(int staffNum) throws IOException
	{
		// The name is added to staffFiles before the file is opened, keeping the list in step with
		// the staff numbers.
		String staffFileName = staffFileName(staffNum);
		staffFiles.addElement(staffFileName);
		out = new PrintWriter(new FileWriter(new File(outDir, staffFileName)));
		writeFileStart();
		writeHeader();
		// The staff number in the file is 1-based.
		out.println(strings[70] + (staffNum + 1) + "\n");
		writeStaffContext(staffFileName);
		newLine();
		// The file's fixed tail is written before any measure content, so the music that write()
		// adds follows it.
		writeStaffFileTail();
	}

	private void writeStaffFileTail()
	{
		out.println(strings[81]);
		out.println(strings[82]);
		out.println(strings[79]);
		out.println(strings[80]);
	}

	private void writeVersion()
	{
		out.println(strings[69]);
	}

	private void writeStaffContext(String staffFileName)
	{
		String staffCode = staffFileName.substring(0, staffFileName.indexOf(""));
		out.print("" + staffCode + "" + strings[143]);
	}

	private void finishStaff()
	{
		// A tuplet group still open is closed before the staff's own block is ended.
		if (tupStart != 0)
			endLine();
		endLine();
		out.close();
	}

	private boolean isStaffEmpty(Staff staff)
	{
		// A staff with no tracks counts as empty; otherwise the loop stops at the first track with
		// notes, e.g. track sizes [0, 3] give false.
		boolean empty = true;
		for (int r = 0; r < staff.size(); r++)
		{
			Track gram = staff.getTrack(r);
			empty = gram.size() == 0;
			if (!empty)
				break;
		}
		return empty;
	}

	private void writeStaffContents(Staff staff) throws IOException
	{
		// Measure-level marks are written before any notes, in this order, for every measure
		// including empty ones.
		writeMeasureText(staff.getMeasure());
		writeRepeatStart(staff);
		writeTempo(staff);
		writeKeySignature(staff);
		writeTimeSignature(staff);
		writeClef(staff);
		// An empty staff gets only a time fraction and its bar lines, with no note output.
		if (isStaffEmpty(staff))
		{
			writeTimeFraction(staff);
			writeBarlines(staff);
			return;
		}
		boolean multiTrack = staff.isMultiTrack();
		if (multiTrack)
			out.print(strings[163]);
		// Tracks are written from the highest index down to 0, each wrapped as a separate voice
		// when the staff has more than one track.
		for (int r = staff.size() - 1; r >= 0; r--)
		{
			Track gram = staff.getTrack(r);
			// Children are laid out before the notes are read, so flags such as beaming and
			// tuplets reflect the current layout.
			gram.layoutChildren();
			if (multiTrack)
				newLine();
			for (int i = 0; i < gram.size(); i++)
			{
				Note ele = gram.getNote(i);
				// Order matters: chord breaks and notehead prefixes come before the note, and
				// octave, hairpin, slur and beam changes are decided per note as it is written.
				writeChordBreak(ele);
				writePitchChange(ele);
				writeOctaveMark(ele);
				writeNote(staff, ele);
				writeCrescendo(ele);
				writeSlur(ele);
				writeBeam(ele);
			}
			if (multiTrack)
				endLine();
			// A separator line goes between voices but not after the last one, track 0.
			if (multiTrack && r != 0)
				out.println(strings[162]);
		}
		if (multiTrack)
			out.println(strings[161]);
		writeBarlines(staff);
	}

	private void writeKeySignature(Staff staff)
	{
		int numSharps = staff.getKeySignature().getNumAccidentals();
		int accSign = staff.getKeySignature().getKeySignatureType();
		String keySigName = null;
		// If the staff's key equals the one last written for this staff index, only the slot is
		// updated and nothing is printed.
		KeySignature previousKeySig = keySigs[staff.getStaffIndex()];
		if (previousKeySig != null && previousKeySig.equals(staff.getKeySignature()))
		{
			keySigs[staff.getStaffIndex()] = staff.getKeySignature();
			return;
		}
		keySigs[staff.getStaffIndex()] = staff.getKeySignature();
		// Zero accidentals writes a single fixed key line and skips the name lookup.
		if (numSharps == 0)
		{
			out.println(strings[130]);
			return;
		}
		String lyKey = null;
		// Type 0 selects the sharp name table and any other type the flat table; the table index
		// is numAccidentals - 1, so 2 accidentals read entry 1.
		if (accSign == 0)
		{
			lyKey = KeySignature.KEYSIG_SHARP_NAMES[numSharps - 1];
		}
		else
		{
			lyKey = KeySignature.KEYSIG_FLAT_NAMES[numSharps - 1];
		}
		// Keeps only the text before '/', so every table entry must contain a '/'.
		lyKey = lyKey.substring(0, lyKey.indexOf('/'));
		// Names ending in a matched suffix are rebuilt from their first letter plus an accidental
		// string from the table.
		if (lyKey.endsWith(""))
		{
			lyKey = lyKey.substring(0, 1) + strings[31];
		}
		else if (lyKey.endsWith("") && lyKey.length() == 2)
		{
			lyKey = lyKey.substring(0, 1) + strings[34];
		}
		lyKey = lyKey.toLowerCase();
		out.println(strings[129] + lyKey + strings[128]);
	}

	private boolean needsTupletBracket(Note note)
	{
		boolean needsBracket = true;
		// Notes outside a tuplet never get a bracket.
		if (!(note.getTuplet() != 0))
			return false;
		int currTup = note.getTuplet();
		// Inside a run of notes with the same tuplet, a bracket is needed only when neither this
		// note nor the previous one is beamed out, so a beamed tuplet group carries no bracket.
		if (note.nextNote() != null && note.nextNote().getTuplet() == currTup)
		{
			needsBracket = !note.getBeamedOut();
		}
		if (note.prevNote() != null && note.prevNote().getTuplet() == currTup)
		{
			needsBracket = needsBracket && !note.prevNote().getBeamedOut();
		}
		return needsBracket;
	}

	private void writeOctaveMark(Note note)
	{
		// Switches between 8va, 8vb and none only when the state changes: a run of 8va notes
		// writes one start line, and the first note without a shift writes the end line.
		if (inOctaveShift != 1 && note.is8va())
		{
			out.println(strings[54]);
			inOctaveShift = 1;
		}
		else if (inOctaveShift != (-1) && note.is8vb())
		{
			out.println(strings[53]);
			inOctaveShift = (-1);
		}
		else if (inOctaveShift != 0 && !(note.is8va() || note.is8vb()))
		{
			out.println(strings[20]);
			inOctaveShift = 0;
		}
	}

	private void writeRepeatStart(Staff staff)
	{
		if (staff.getMeasure().getRepeatStart())
		{
			// The repeat count comes from the matching repeat end found by countRepeats.
			int numRep = countRepeats(staff.getMeasure());
			out.println(strings[51] + numRep);
			newLine();
			// For more than two passes an extra line is written using numRep + 1, e.g. 3 repeats
			// give 4; its prefix differs when the previous measure ended a repeat.
			if (numRep > 1)
			{
				String prefix = strings[48];
				if (inRepeatEnd)
					prefix = strings[50];
				out.println(strings[49] + (numRep + 1) + strings[47] + prefix + "");
			}
		}
	}

	private int countRepeats(Measure meas)
	{
		// Defaults to 2 when no repeat end follows; the scan starts at this measure itself, so a
		// measure that both starts and ends a repeat uses its own count.
		int numReps = 2;
		for (int cm = meas.getMeasureIndex(); cm < meas.getScore().size(); cm++)
		{
			Measure bar = meas.getScore().getMeasure(cm);
			if (bar.getRepeatEnd())
			{
				numReps = bar.getNumRepeats();
				break;
			}
		}
		return numReps;
	}

	private void writeBarlines(Staff staff)
	{
		// A repeat end takes precedence over double bars; the endLine closes the repeat block, and
		// inRepeatEnd tells the next measure's repeat start that one just ended.
		inRepeatEnd = false;
		if (staff.getMeasure().getRepeatEnd())
		{
			inRepeatEnd = true;
			if (staff.getMeasure().getNumRepeats() > 1)
			{
				out.println(strings[153]);
				out.println(strings[150]);
			}
			endLine();
			return;
		}
		if (staff.getMeasure().getDoubleBar())
		{
			String type = strings[154];
			out.print(strings[152] + type + strings[149]);
			return;
		}
		// A period double bar is checked only when there is no plain double bar.
		if (staff.getMeasure().getPeriodDoubleBar())
		{
			String type = strings[151];
			out.print(strings[152] + type + strings[149]);
		}
	}

	private void writeTimeFraction(Staff staff)
	{
		int num = staff.getMeasure().getTimeSig().getNumerator();
		int denom = staff.getMeasure().getTimeSig().getDenominator();
		// The denominator is placed before the numerator in this fraction.
		String value = "" + denom + "" + num;
		out.print(" " + value + " ");
	}

	private void writePitchChange(Note ele)
	{
		String pitchName = durationString(ele);
		// Only notehead types above 1 produce a prefix; for a single note it is written only when
		// it differs from the last one, while chords and intervals leave lastStartingPitch
		// unchanged.
		if (ele.getNoteHeadType() > 1)
		{
			if (!pitchName.equals(lastStartingPitch))
			{
				// Types that map to the shared marker string are never written as a prefix line.
				if (!pitchName.equals(strings[55]))
				{
					out.println(pitchName);
					if (!ele.isChord() && !ele.isInterval())
						needToWriteNotePitch = false;
				}
				if (!ele.isChord() && !ele.isInterval())
					lastStartingPitch = pitchName;
			}
		}
	}

	private void writeChordBreak(Note ele)
	{
		// After a single-note prefix, a chord, a default notehead (type 1 or less) or a marker
		// type writes a break line and clears the remembered prefix, so the next special notehead
		// is written again.
		if (!needToWriteNotePitch && (ele.isChord() || ele.getNoteHeadType() <= 1
				|| durationString(ele).equals(strings[55])))
		{
			out.println(strings[91]);
			needToWriteNotePitch = true;
			lastStartingPitch = "";
		}
	}

	private String durationString(Note ele)
	{
		// Despite the name this maps the notehead type, not the duration: chords and intervals use
		// a different start string, types 4 and 6 share a value as do 7 and 8, types 9 to 11 all
		// give the marker string, and unlisted types give an empty string.
		String value = "";
		String startOfName = strings[67];
		if (ele.isChord() || ele.isInterval())
			startOfName = strings[66];
		switch (ele.getNoteHeadType())
		{
		case 2:
			value = startOfName + strings[68];
			break;
		case 3:
			value = startOfName + strings[63];
			break;
		case 4:
			value = startOfName + strings[62];
			break;
		case 6:
			value = startOfName + strings[62];
			break;
		case 7:
			value = startOfName + strings[64];
			break;
		case 8:
			value = startOfName + strings[64];
			break;
		case 9:
			value = strings[55];
			break;
		case 10:
			value = strings[55];
			break;
		case 11:
			value = strings[55];
			break;
		case 12:
			value = startOfName + strings[65];
			break;
		}
		return value;
	}

	private void writeCrescendo(Note ele)
	{
		// One flag covers both crescendo and decrescendo: the hairpin opens on the first note with
		// either flag and closes on the first note with neither.
		if (!inCresc && ele.getCrescOut())
		{
			out.print(strings[72]);
			inCresc = true;
		}
		else if (!inCresc && ele.getDecrescOut())
		{
			out.print(strings[71]);
			inCresc = true;
		}
		else if (inCresc && !ele.getDecrescOut() && !ele.getCrescOut())
		{
			out.print(strings[19]);
			inCresc = false;
		}
	}

	private void writeSlur(Note ele)
	{
		// The slur opens on the first slurred-out note and closes on the first note that is not
		// slurred out.
		if (!inSlur && ele.getSlurredOut())
		{
			out.print(strings[148]);
			inSlur = true;
		}
		else if (inSlur && !ele.getSlurredOut())
		{
			out.print(strings[21]);
			inSlur = false;
		}
	}

	private boolean isShortBeamGroup(Note note)
	{
		boolean short2 = false;
		int currTup = note.getTuplet();
		// Walks forward through beamed notes of the same non-zero tuplet and stops at the first
		// core duration of 2 or less; tuplet 0 returns false at once.
		while (note != null && currTup == note.getTuplet() && currTup != 0 && note.getBeamedOut())
		{
			short2 = note.getCoreDuration() <= 2;
			if (short2)
				break;
			note = note.nextNote();
		}
		// Also checks the unbeamed note that ends the group, e.g. a beamed triplet whose last note
		// has core duration 2 counts as short.
		if (!short2 && note != null && currTup == note.getTuplet() && currTup != 0 && !note.getBeamedOut())
			short2 = note.getCoreDuration() <= 2;
		return short2;
	}

	private void writeBeam(Note ele)
	{
		// The beam starts at the first beamed-out note; short groups are tracked but their start
		// is not written.
		if (!inStaffBeam && ele.getBeamedOut())
		{
			beamGroupShorterThanTwo = isShortBeamGroup(ele);
			if (!beamGroupShorterThanTwo)
				out.print(strings[11]);
			inStaffBeam = true;
		}
		else if (inStaffBeam && !ele.getBeamedOut())
		{
			if (!beamGroupShorterThanTwo)
				out.print(strings[10]);
			inStaffBeam = false;
			beamGroupShorterThanTwo = false;
			// Ending a beam also closes any open tuplet group, because writeTuplet(0) ends the
			// current tuplet.
			writeTuplet(0);
		}
	}

	private void writeClef(Staff staff)
	{
		Clef clef = staff.getClef();
		// The clef is written only when it differs from the last one on this staff; types outside
		// 0 to 4 print the clef line with an empty name.
		if (lastClef != null && lastClef.equals(clef))
			return;
		String clefName = "";
		switch (clef.getClefType())
		{
		case 0:
			clefName = strings[5];
			break;
		case 1:
			clefName = strings[7];
			break;
		case 2:
			clefName = strings[4];
			break;
		case 3:
			clefName = strings[2];
			break;
		case 4:
			clefName = strings[6];
			break;
		}
		out.println(strings[3] + clefName);
		lastClef = clef;
	}

	private void newLine()
	{
		out.println("");
	}

	private void endLine()
	{
		out.println(strings[28]);
	}

	private void writeNote(Staff staff, Note note)
	{
		// Opens or closes the tuplet group before the note text so the note falls inside the right
		// group.
		writeTuplet(note.getTuplet());
		String noteName = notePitch(staff, note);
		// A chord gathers the main pitch and each interval's pitch between the chord delimiters,
		// separated by spaces.
		if (note.isChord())
		{
			String chord = strings[77] + noteName;
			for (Enumeration e = note.getIntervals().elements(); e.hasMoreElements();)
			{
				Note interval = (Note) e.nextElement();
				String note3 = notePitch(staff, interval);
				chord += (" " + note3);
			}
			noteName = chord + strings[75];
		}
		String durValue = durationValue(note);
		String dots = dotsString(note);
		String tie = tieMarking(note);
		String dyn = dynamicMarking(note);
		String artic = articulation(note);
		String ret = noteName + durValue;
		ret += dots;
		// Ties for chords are attached to each pitch inside notePitch, so only single notes get
		// the tie here.
		if (!note.isChord())
			ret += tie;
		ret += dyn;
		ret += artic;
		if (needsTupletBracket(note))
			ret += strings[73] + note.getTuplet() + strings[76];
		if (note.getText() != null && note.getText().length() > 0)
		{
			ret += writeLyric(note);
		}
		// This fragment is added whenever the previous note exists and is not beamed out; the
		// first note of a track never gets it.
		if (note.prevNote() != null && !note.prevNote().getBeamedOut())
		{
			ret += strings[74];
		}
		out.print(ret + " ");
	}

	private String writeLyric(Note note)
	{
		return strings[46] + note.getText() + strings[45];
	}

	private String dynamicMarking(Note ele)
	{
		// Rests never get dynamics; level 0 and values outside 1 to 8 give an empty string.
		if (ele.isRest())
			return "";
		String dyn = "";
		switch (ele.getDynamic())
		{
		case 0:
			break;
		case 1:
			dyn = strings[42];
			break;
		case 2:
			dyn = strings[41];
			break;
		case 3:
			dyn = strings[44];
			break;
		case 4:
			dyn = strings[37];
			break;
		case 5:
			dyn = strings[43];
			break;
		case 6:
			dyn = strings[40];
			break;
		case 7:
			dyn = strings[39];
			break;
		case 8:
			dyn = strings[38];
			break;
		}
		return dyn;
	}

	private String tieMarking(Note ele)
	{
		// Returns one literal for a tied non-rest note and another for everything else.
		if (ele.getTiedOut() && !ele.isRest())
			return "";
		return "";
	}

	private void writeTuplet(int currTup)
	{
		// Example: with group 3 open, a note in group 5 closes 3 and opens 5; a note in group 0
		// only closes 3; a note in group 3 writes nothing.
		if (currTup != tupStart)
		{
			// finished current tuplet?
			if (tupStart != 0)
				endLine();
			tupStart = currTup;
			if (currTup != 0)
			{
				writeTupletStart(currTup);
				newLine();
				tupStart = currTup;
			}
		}
	}

	private void writeTupletStart(int currTup)
	{
		out.println(strings[155] + tupletRatio(currTup) + " ");
	}

	private String tupletRatio( int division )
	{
		// The denominator is 2 raised to the value JMSLMath.highestPowerOfTwoLessThan returns for
		// the division; the ratio string is the denominator followed by the division.
		int denom = (int) Math.pow(2.0, JMSLMath.highestPowerOfTwoLessThan(division));
		return "" + denom + "" + division;
	}

	/**
	 * Return a name for this pitch that LilyPond can understand.
	 */
	private String notePitch(Staff staff, Note ele)
	{
		// Builds pitch text as optional notehead prefix (chords and intervals only), lower-cased
		// name, accidental, octave marks and, for chord members, the tie.
		String value = "";
		if ((ele.isChord() || ele.isInterval()) && durationString(ele).indexOf(strings[55]) == -1)
		{
			value += (durationString(ele) + " ");
		}
		value += pitchName(ele, staff).toLowerCase();
		int octave = octaveName(ele, staff);
		// Octave shifts move the written octave by one so the pitch is printed where the shifted
		// note sounds; rests keep the -1 sentinel.
		if (!ele.isRest() && ele.is8va())
		{
			octave++;
		}
		if (!ele.isRest() && ele.is8vb())
		{
			octave--;
		}
		String acc = accidental(ele);
		String tie = tieMarking(ele);
		String oct = octaveMarks(octave);
		value += acc;
		value += oct;
		if (ele.isChord() || ele.isInterval())
			value += tie;
		return value;
	}

	private String accidental(Note ele)
	{
		// Rests get no accidental; code 0, code 3 and values outside the listed cases give an
		// empty string.
		if (ele.isRest())
			return "";
		String acc = "";
		switch (ele.getAcc())
		{
		case 0:
			break;
		case 1:
			acc = strings[31];
			break;
		case 2:
			acc = strings[34];
			break;
		case 4:
			acc = strings[32];
			break;
		case 5:
			acc = strings[30];
			break;
		case 6:
			acc = strings[35];
			break;
		case 7:
			acc = strings[33];
			break;
		case 8:
			acc = strings[29];
			break;
		case 9:
			acc = strings[36];
			break;
		}
		return acc;
	}

	private String articulation(Note ele)
	{
		// Rests get no articulation; marks 10 to 13 share one string, and 0 or unlisted marks give
		// an empty string.
		if (ele.isRest())
			return "";
		String arti = "";
		switch (ele.getMark())
		{
		case 1:
			arti = strings[136];
			break;
		case 2:
			arti = strings[139];
			break;
		case 3:
			arti = strings[138];
			break;
		case 4:
			arti = strings[142];
			break;
		case 5:
			arti = strings[135];
			break;
		case 6:
			arti = strings[134];
			break;
		case 7:
			arti = strings[133];
			break;
		case 8:
			arti = strings[141];
			break;
		case 9:
			arti = strings[132];
			break;
		case 10:
			arti = strings[131];
			break;
		case 11:
			arti = strings[131];
			break;
		case 12:
			arti = strings[131];
			break;
		case 13:
			arti = strings[131];
			break;
		case 14:
			arti = strings[140];
			break;
		case 15:
			arti = strings[137];
			break;
		}
		if (arti.length() > 0)
			arti = "" + arti;
		return arti;
	}

	private String durationValue(Note ele)
	{
		// The note duration is treated as a power-of-two exponent: 0 gives 1, 2 gives 4, 3 gives
		// 8.
		int durValue = (int) Math.pow(2.0, ele.getNoteDur());
		return "" + durValue + "";
	}

	private String dotsString(Note ele)
	{
		String dots = "";
		// One dot fragment is appended per dot, so zero dots give an empty string.
		for (int i = 0; i < ele.getNumDots(); i++)
		{
			dots += "";
		}
		return dots;
	}

	private String octaveMarks(int octave)
	{
		// Octave 3 and the rest sentinel -1 get no marks; octave 4 also gets none because ups is
		// 0.
		if (octave == 3 || octave == (-1))
			return "";
		String markStart = "";
		String oct = "";
		// Above octave 3 the mark repeats octave - 4 times (6 gives 2); below 3 it repeats 2 -
		// octave times (1 gives 1, 0 gives 2).
		int ups = octave - 4;
		if (octave < 3)
		{
			markStart = "";
			oct = "";
			ups = 2 - octave;
		}
		for (int i = 0; i < ups; i++)
		{
			markStart += oct;
		}
		return markStart;
	}

	private void writeTimeSignature(Staff staff)
	{
		TimeSignature thisTimeSig = staff.getMeasure().getTimeSig();
		// The first measure of each staff always writes its time signature, since resetState
		// clears lastTimeSig; after that only changes are written.
		if (lastTimeSig == null || (!lastTimeSig.equals(thisTimeSig)))
		{
			// 4/4 and 2/2 get an extra line before the numeric signature.
			if (isCommonTime(thisTimeSig))
				out.println(strings[158]);
			out.println(strings[159] + thisTimeSig.getNumerator() + "" + thisTimeSig.getDenominator());
			lastTimeSig = thisTimeSig;
		}
	}

	private boolean isCommonTime(TimeSignature time)
	{
		// True only for 4/4 and 2/2.
		return (time.getNumerator() == 4 && time.getDenominator() == 4)
				|| (time.getNumerator() == 2 && time.getDenominator() == 2);
	}

	private void writeTempo(Staff staff)
	{
		// Unchanged tempo writes nothing; otherwise BPM is truncated to an int, e.g. 90.7 becomes
		// 90.
		if (lastTempo != null && lastTempo.equals(staff.getMeasure().getTempo()))
		{
			return;
		}
		Tempo tempo = staff.getMeasure().getTempo();
		String text = strings[14] + ((int) tempo.getBPM());
		// The extra tempo line is written once per staff, before its first tempo.
		if (!tempoDisplayed)
		{
			out.println(strings[13]);
			tempoDisplayed = true;
		}
		out.println(text);
		lastTempo = tempo;
	}

	private void writeHeader()
	{
		out.println(strings[146]);
		// Stamps the file with the current date and time, so output changes on every run.
		out.println(strings[144] + new Date());
		out.println(strings[145]);
		out.println(strings[147]);
	}

	private String pitchName(Note nev, Staff staff)
	{
		String value = "";
		// Rests have no pitch name; other notes are named from their staff level shifted by the
		// clef offset.
		if (!nev.isRest())
		{
			int noteName = nev.getLevel();
			int clefOffset = clefOffset(staff);
			value = NoteNamer.getPitchName(noteName, clefOffset);
		}
		return value;
	}

	private int clefOffset(Staff staff)
	{
		int clefOffset = staff.getClef().getClefLevelOffset();
		// Identity comparison: only the shared PERCUSSION_CLEF instance gets the extra 6 levels.
		if (staff.getClef() == Clef.PERCUSSION_CLEF)
			clefOffset += 6;
		return clefOffset;
	}

	private int octaveName(Note ele, Staff staff)
	{
		// Returns -1 for rests, the value octaveMarks treats as no marks.
		if (!ele.isRest())
		{
			int noteName = ele.getLevel();
			int clefOffset = clefOffset(staff);
			return NoteNamer.getOctaveName(noteName, clefOffset);
		}
		return -1;
	}

	private void writeFileStart()
	{
		out.println(strings[15]);
	}

	private void writeTitleBlock()
	{
		// A null part name gives the score-wide title without a part line.
		writeHeaderBlock((String)null);
	}

	private void writeHeaderBlock(String partName)
	{
		out.println(strings[87]);
		out.println(strings[84] + score.getName() + "");
		out.println(strings[89] + score.getComposer() + "");
		if (score.getCopyright() != null && score.getCopyright().length() > 0)
		{
			out.println(strings[83] + score.getCopyright() + "");
		}
		String tittle = score.getName();
		// For a part, the title gets the part name appended and a separate line naming the part.
		if (partName != null){
			tittle += strings[85] + partName + "";
			out.println(strings[88] + partName + "");
		}
		out.println(strings[86] + tittle + "");
		out.println("");
	}

	private void writeLayoutDefaults()
	{
		// Fixed layout lines shared by the combined and part files; two entries appear twice on
		// purpose in this sequence.
		out.println(strings[98]);
		out.println(strings[106]);
		out.println(strings[96]);
		out.println(strings[101]);
		out.println(strings[104]);
		out.println(strings[100]);
		out.println(strings[95]);
		out.println(strings[93]);
		out.println(strings[102]);
		out.println(strings[99]);
		out.println(strings[94]);
		out.println(strings[93]);
		out.println(strings[97]);
		out.println(strings[103]);
		out.println(strings[92]);

		out.println(strings[94]);
		out.println(strings[105]);
		out.println("");
	}

	/**
	 * @param i
	 * @return two-letter suffix for this index
	 */
	private static String fileSuffix(int i)
	{
		// Maps an index to two letters from alphabet, high then low: 3 gives positions 0 and 3, 27
		// gives positions 1 and 1.
		int low = i % 26;
		int high = i / 26;
		String s = alphabet.substring(high, high + 1) + alphabet.substring(low, low + 1);
		return s;
	}

	private String staffFileName(int i)
	{
		String suffix = fileSuffix(i);
		// Staff file names share outName and the file ending with part names; the two-letter
		// suffix keeps each staff distinct.
		String fileName = outName + strings[1] + suffix + strings[0];
		return fileName;
	}

	public static void main(String[] args)
	{
		// Builds a ten-staff sample score that exercises most features, then writes it and prints
		// any duration report.
		int numStaves = 10;
		Orchestra orch = new Orchestra();
		String[] instNames = new String[]
			{ strings[111], strings[118], strings[109], strings[127], strings[121], strings[115], strings[113], };
		for (int s = 0; s < numStaves; s++)
		{
			Instrument in = new InstrumentAdapter();
			// Seven names serve ten staves, so staves 7 to 9 reuse the first three names.
			String inName = instNames[s % instNames.length];
			in.setName(inName);
			orch.addInstrument(in, in.getName());
		}
		Score scr = new Score(numStaves, 800, 600);
		scr.setComposer(strings[116]);
		scr.setCopyright(strings[126]);
		scr.setName(strings[110]);
		scr.addMeasure(5, 4);
		scr.setOrchestra(orch);
		scr.getMeasure(0).getStaff(1).setClef(Clef.BASS_CLEF);
		scr.getMeasure(0).getStaff(5).setClef(Clef.PERCUSSION_CLEF);
		Measure meas = scr.addMeasure(4, 4);
		meas.setRepeatStart(true);
		meas.setTempo(90.0);
		meas = scr.addMeasure(4, 4);
		meas.setRepeatEnd(true);
		meas.setRepeats(3);
		meas = scr.addMeasure();
		meas.setDoubleBar(true);
		meas = scr.addMeasure();
		meas.setDoubleBar(false);
		scr.rewind();
		scr.setCurrentStaffNumber(0);
		// Staff 0: groups of four quarter-length notes rising one semitone per group, beamed
		// within each four and slurred except when pit % 3 == 2, with varied accidental
		// preferences and spellings.
		for (int pit = 0; pit < 24; pit++)
		{
			boolean slr = pit % 3 != 2;
			double dur = .25;
			double pche = pit + 60;
			Note note = scr.addNote(dur, pche, 1., .4);
			note.setBeamedOut(true);
			note.setSlurredOut(slr);
			note = scr.addNote(dur, pche, 1., .4);
			note.setAccPref(1);
			note.setBeamedOut(true);
			note.setSlurredOut(slr);
			note = scr.addNote(dur, pche, 1., .4);
			note.setAltEnharmonicSpelling(true);
			note.setBeamedOut(true);
			note.setSlurredOut(slr);
			note = scr.addNote(dur, pche, 1., .4);
			note.setAccPref(1);
			note.setAltEnharmonicSpelling(true);
			note.setSlurredOut(slr);
		}
		scr.addNote(1., 0., 0., 1.);
		scr.rewind();
		scr.setCurrentStaffNumber(1);
		int[] dyns = new int[]
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, };
		double[] durs = new double[]
			{ .75, .25, };
		// Staff 1: triads built with intervals +4 and +7, alternating .75 and .25 lengths, beaming
		// every other note and cycling through dynamics 0 to 8.
		for (int pit = 0; pit < 48; pit++)
		{
			boolean slr = pit % 5 != 4;
			double dur = durs[pit % durs.length];
			int pche = pit + 60 - 24;
			Note note = scr.addNote(dur, pche, .5, .4);
			note.setSlurredOut(slr);
			note.setBeamedOut(pit % 2 == 0);
			note.addInterval(pche + 4);
			note.addInterval(pche + 7);
			note.setDynamic(dyns[pit % dyns.length]);
		}
		scr.addNote(1., 0., 0., 1.);
		scr.rewind();
		scr.setCurrentStaffNumber(2);
		int[] tups = new int[]
			{};
		for (int pit = 0; pit < 24; pit++)
		{
			int tup = tups[pit % tups.length];
			double dur = 1. / tup;
			for (int role = 0; role < tup; role++)
			{
				int pche = pit + 60;
				if (role == 1)
					pche = 0; 
				boolean cres = role != tup - 1;
				Note note = scr.addNote(dur, pche, .5, dur * .8);
				note.setBeamedOut(role != tup - 1);
				note.setTiedOut(role == 3 || role == 4);
				note.setCrescOut(cres);
			}
		}
		scr.addNote(1., 0., 0., 1.);
		scr.rewind();
		scr.setCurrentStaffNumber(3);
		// Staff 3: mixes 2/3 and 1/3 lengths and runs of .666 and .8 lengths so tuplet grouping
		// and beaming are exercised.
		scr.addNote(.6666, 72., .5, .5).setBeamedOut(true);
		scr.addNote(.3333, 72., .5, .5).setBeamedOut(false);
		for (int n = 0; n < 3; n++)
		{
			scr.addNote(.3333, 72., .5, .5).setBeamedOut(n != 2);
		}
		scr.addNote(.3333, 72., .5, .5).setBeamedOut(true);
		scr.addNote(.6666, 72., .5, .5).setBeamedOut(false);
		for (int n = 0; n < 3; n++)
		{
			scr.addNote(.666, 72., .5, .5).setBeamedOut(n != 2);
		}
		for (int n = 0; n < 5; n++)
		{
			scr.addNote(.8, 72., .5, .5).setBeamedOut(n != 4);
		}
		scr.rewind();
		scr.setCurrentStaffNumber(4);
		// Staff 4: two chords where the middle interval of the first is tied into the second.
		Note first = scr.addNote(2., 60., .5, .8);
		first.addInterval(68.).setTiedOut(true);
		first.addInterval(72.);
		Note last = scr.addNote(3., 60., .5, .8);
		last.addInterval(68.);
		last.addInterval(72.);
		scr.rewind();
		scr.setCurrentStaffNumber(5);
		scr.addNote(3., 72., .5, 2.).setTiedOut(true);
		scr.addNote(2., 72., .5, 2.);
		for (int n = 0; n < 4; n++)
		{
			scr.addNote(1., 62 + (n % 2) * 10, .5, .8);
		}
		// Staff 5 gets a second track of beamed eighths with notehead type 2, making it
		// multi-track, and then returns to track 0 for a closing note.
		scr.setCurrentTrackNumber(1);
		for (int n = 0; n < 8; n++)
		{
			Note note = scr.addNote(.5, 79., .5, .4);
			note.setBeamedOut(n % 2 == 0);
			note.setNoteHeadType(2);
		}
		scr.setCurrentTrackNumber(0);
		scr.addNote(4., 72., .5, 2.);
		scr.rewind();
		scr.setCurrentStaffNumber(6);
		int[] marks = new int[]
			{};
		for (int m = 0; m < marks.length; m++)
		{
			scr.addNote(1., 66., .5, .8).setMark(marks[m]);
		}
		scr.addNote(2., 0., 0., .8);
		scr.rewind();
		scr.setCurrentStaffNumber(7);
		int[] stemVals = new int[]
			{};
		scr.addNote(1., 72., .5, .4).setNoteHeadType(stemVals[0]);
		scr.addNote(1., 72., .5, .4).setNoteHeadType(stemVals[0]);
		scr.addNote(1., 72., .5, .4).setNoteHeadType(stemVals[stemVals.length - 1]);
		for (int n = 0; n < stemVals.length; n++)
		{
			Note note = scr.addNote(.25, 72., .5, .4);
			note.setNoteHeadType(stemVals[n]);
			note.addInterval(76.);
		}
		for (int n = 0; n < stemVals.length; n++)
		{
			Note note = scr.addNote(.25, 72., .5, .4);
			note.setNoteHeadType(stemVals[n]);
			if (n > 1 && n < 8)
				note.set8va(true);
			else if (n > 9 && n < 13)
				note.set8vb(true);
		}
		for (int n = 0; n < stemVals.length; n++)
		{
			scr.addNote(2., 72., .5, .4).setNoteHeadType(stemVals[n]);
		}
		scr.rewind();
		scr.setCurrentStaffNumber(8);
		// Staff 8: eighth-note runs rising and then falling, beamed in pairs, the second run with
		// accidental preference 1.
		for (int n = 0; n < 24; n++)
		{
			double dur = .5;
			boolean slr = n % 2 == 0;
			Note note = scr.addNote(dur, 60. + n * dur, .5, dur * .8);
			note.setBeamedOut(slr);
		}
		for (int n = 0; n < 24; n++)
		{
			double dur = .5;
			boolean slr = n % 2 == 0;
			Note note = scr.addNote(dur, 72. - n * dur, .5, dur * .8);
			note.setAccPref(1);
			note.setBeamedOut(slr);
		}
		scr.addNote(1., 0., 0., 1.);
		String[] texts = new String[]
			{ strings[107], strings[123], strings[119], strings[117], strings[120], strings[114], strings[112], strings[120], strings[122], };
		scr.rewind();
		scr.setCurrentStaffNumber(9);
		// Staff 9: 66 descending notes with lyrics chosen at random; once the pitch drops below
		// 60, the note's own staff is switched to bass clef.
		for (int n = 0; n < 66; n++)
		{
			double dur = .5;
			boolean slr = n % 4 == 0;
			double pit = 84 - n;
			Note img = scr.addNote(dur, pit, .5, dur * .8);
			img.setAccPref(1);
			img.setBeamedOut(slr);
			img.setText(texts[JMSLRandom.choose(texts.length)]);
			if (pit < 60)
			{
				img.getTrack().getStaff().setClef(Clef.BASS_CLEF);
			}
		}
		// The final measure gets a double bar before the score is written.
		scr.getMeasure(scr.size() - 1).setDoubleBar(true);
		File file = new File(strings[124]);
		try
		{
			System.out.println(strings[108]);
			LilyPondWriter writer = new LilyPondWriter(scr, file);
			writer.write();
			if (writer.durationErrorsInScore())
				System.err.println(writer.getDurationErrorReport());
			System.out.println(strings[125]);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
