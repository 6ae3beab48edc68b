package com.softsynth.jmsl.score.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parse a classic raw Java Score file, also known as a JScore file. The following
 * is a sample. All fields are separated by spaces. Empty lines are skipped and
 * unknown tags are reported.
 * <br><br>
 * <code><pre>
MEASURE 1 4 4
MEASURE -1 4 4
MEASURE 0 4 4
etc...

TICKSPERQUARTER 480 <- quantize grid
MAXVEL 127 <- maximum MIDI velocity
STAFFS  1 <- number of staves

TEMPO 0 120 <- first tempo
TEMPO 7 149 etc...

NOTE -1 0 960  0 127 0 0 0
NOTE 2 0 240  71 127 0 1 0
INTERVAL 2 0 240  74 127 0 1 0 
CLEF 0 0 BASS

</pre></code><br>
<ul>
<li><code>MEASURE</code> [measure] num den: the measure number is optional</li>
<li><code>NOTE</code> measure staff dur pitch vel tiedOut beamedOut noteStyle: tiedOut and beamedOut are 1 for true</li>
<li><code>INTERVAL</code> same fields as NOTE: add an interval to the previous note</li>
<li><code>CLEF</code> measure staff clef</li>
</ul>
@see RawJScoreFileListener
@see RawJScoreFileImporter
@see RawJScoreFilePrinter
 */
public class RawJScoreFileParser extends BufferedReader {

	InputStream in;

	public RawJScoreFileParser (FileReader fr) { super (fr); }



	/**
	 * Every parsed line is passed to each listener, in the order the listeners were added.
	 */
	Vector listeners = new Vector();
	
	public RawJScoreFileParser (URL url) throws IOException {
		super (new InputStreamReader (url.openStream()));
	}
	
	public void addRawJScoreFileListener (RawJScoreFileListener l) {
		listeners.addElement (l);
		} 
	public void removeRawJScoreFileListener (RawJScoreFileListener l) {
		listeners.removeElement (l);
		}

	/**
	 * Cause the constructor supplied source file to be completely parsed.
	 */
	public void parse () throws IOException {
		// Reads until end of input. Tags are case-insensitive, and an unknown tag is printed and
		// its line skipped.
		String line = readLine ();
		while (line != null) {
			if (line.trim().length() == 0);
			else {
				StringTokenizer st = new StringTokenizer (line);
				String categoryString = st.nextToken();
				if (categoryString.equalsIgnoreCase("MEASURE")) {
					parseMeasure (st);
				} else if (categoryString.equalsIgnoreCase("NOTE")) {
					parseNote (st);
				} else if (categoryString.equalsIgnoreCase("INTERVAL")) {
					parseInterval (st);
				} else if (categoryString.equalsIgnoreCase("TEMPO")) {
					parseTempo (st);
				} else if (categoryString.equalsIgnoreCase("TICKSPERQUARTER")) {
					parseTicksPerQuarter (st);
				} else if (categoryString.equalsIgnoreCase("MAXVEL")) {
					parseMaxVel (st);
				} else if (categoryString.equalsIgnoreCase("STAFFS")) {
					parseStaffs (st);
				} else if (categoryString.equalsIgnoreCase("CLEF")) {
					parseClef (st);
				} else {
					System.out.println ("Unrecognized tag: " + categoryString);
				}
			}
			line = readLine ();
		}
	}

	/**
	 * A non-integer token throws NumberFormatException, which propagates out of parse.
	 */
	int stoi (String s) {
		return (new Integer(s)).intValue();
	}
	
	double stod (String s) {
		return (new Double(s)).doubleValue();
	}
	
	void parseMeasure (StringTokenizer st) {
		int measure = -1;
		int num = -1;
		int den = -1;
		// The measure number is optional: with three tokens the first is the measure, otherwise it
		// stays -1. "MEASURE 4 4" gives measure -1 at 4/4.
		if (st.countTokens() == 3) measure = stoi (st.nextToken());
		num = stoi (st.nextToken());
		den = stoi (st.nextToken());
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleMeasure (measure, num, den);
	}
	
	void parseNote (StringTokenizer st) {
		parseNote (st, false);
	}

	/**
	 * Fields are read in a fixed order. A missing token throws NoSuchElementException, and extra
	 * tokens are ignored.
	 */
	void parseNote (StringTokenizer st, boolean isInterval) {
		// get note data
		int measure = stoi (st.nextToken());
		int staff = stoi (st.nextToken());
		double dur = stod (st.nextToken());
		int pitch = stoi (st.nextToken());
		double vel = stod (st.nextToken());
		// Only 1 counts as true; 0 and any other value give false.
		boolean tiedOut = (stoi (st.nextToken()) == 1) ? true : false;
		boolean beamedOut = (stoi (st.nextToken()) == 1) ? true : false;
		int noteStyle = stoi (st.nextToken());

		for (Enumeration e = listeners.elements(); e.hasMoreElements();){
			RawJScoreFileListener l = (RawJScoreFileListener) e.nextElement();
			if (isInterval) l.handleInterval (measure, staff, dur, pitch, vel, tiedOut, beamedOut, noteStyle);
			else l.handleNote (measure, staff, dur, pitch, vel, tiedOut, beamedOut, noteStyle);
		}
	}
	
	/**
	 * INTERVAL uses the same field layout as NOTE and differs only in the callback it reaches.
	 */
	void parseInterval (StringTokenizer st) {
		parseNote (st, true);
	}
	
	void parseTempo (StringTokenizer st) {
		int measure = stoi (st.nextToken());
		int bpm = stoi (st.nextToken());
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleTempo (measure, bpm);
	}
	
	void parseTicksPerQuarter (StringTokenizer st) {
		double tix = stod (st.nextToken());
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleTicksPerQuarter (tix);
	}
	
	void parseMaxVel (StringTokenizer st) {
		double maxVel = stod (st.nextToken());
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleMaxVel (maxVel);
	}
	
	void parseStaffs (StringTokenizer st) {
		int numStaffs = stoi (st.nextToken());
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleNumStaffs (numStaffs);
	}
	
	void parseClef (StringTokenizer st) {
		int measure = stoi (st.nextToken());
		int staff = stoi (st.nextToken());
		// The clef name is passed on as the raw token; matching it is left to listeners.
		String clef = st.nextToken();
		for (Enumeration e = listeners.elements(); e.hasMoreElements();)
			((RawJScoreFileListener) e.nextElement()).handleClef (measure, staff, clef);
	}
}
