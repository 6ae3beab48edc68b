package com.softsynth.jmsl.score.util;

import java.io.FileReader;
import java.io.IOException;

/**
 * Implements RawJScoreFileListener to be notified of selected JScore file
 * events. All methods in this class just print what they encounter to System.out.println.
 * @see RawJScoreFileParser
 * @see RawJScoreFileListener
 */
public class RawJScoreFilePrinter implements RawJScoreFileListener {

	/**
	 * Notify listener of a MEASURE line. A time signature is associated with a measure index.
	 * @param measure measure number, -1 if none was given
	 * @param num top part
	 * @param den bottom part
	 */
	public void handleMeasure (int measure, int num, int den){
	// Prints -1 when the MEASURE line gave no measure number.
	System.out.println("MEASURE: " + measure + ") " + num + "/" + den);
	}

	/**
	 * Notify listener of a NOTE line. Notes are associated with measure and staff.
	 * @param measure
	 * @param staff
	 * @param dur duration (durations occur on the grid set in a TICKSPERQUARTER line)
	 * @param pitch
	 * @param vel
	 * @param tiedTo true if tied to the immediately following note
	 * @param beamedTo true if beamed to the immediately following note
	 * @param noteStyle
	 */
	public void handleNote (int measure, int staff, double dur, int pitch,
		double vel, boolean tiedTo, boolean beamedTo, int noteStyle) {
			// Values are printed as parsed, with no division by TICKSPERQUARTER or MAXVEL.
			System.out.println ("NOTE: measure="+measure + ", track="+staff + ", dur="+dur + ", pitch="+pitch + ", vel="+vel + ", tiedOut="+tiedTo + ", beamedOut="+beamedTo + ", noteStyle="+noteStyle);
			}

	/**
	 * Notify listener of a TEMPO line. A tempo is associated with a measure index.
	 * @param measure
	 * @param pBPM
	 */
	public void handleTempo (int measure, int pBPM){
			System.out.println ("TEMPO: measure="+measure + ", bpm="+pBPM);
	}
	
	/**
	 * Notify listener of a TICKSPERQUARTER line.  The grid for note durations, etc. is set in
	 * ticks per quarter note.
	 * @param pticksPerQuarter
	 */
	public void handleTicksPerQuarter (double pticksPerQuarter){
			// Printed as given; the importer divides durations by this value.
			System.out.println ("TICKSPERQUARTER: tix="+pticksPerQuarter);
	}

	/**
	 * Notify listener of a MAXVEL line, the maximum note velocity.
	 * @param pMaxVel
	 */
	public void handleMaxVel (double pMaxVel){
			// Printed as given; the importer divides velocities by this value.
			System.out.println ("MAXVEL="+pMaxVel);
	}
	
	/**
	 * Notify this listener of a CLEF line.
	 * @param measure measure of item to take affect
	 * @param staff staff to which this item applies
	 * @param pClefName symbolic clef item, the string after the keyword CLEF in the JScore file
	 */
	public void handleClef (int measure, int staff, String pClefName){
		// The clef name is printed verbatim, with no check against the known clefs.
		System.out.println ("CLEF: measure="+measure+", staff="+staff+ ", " +pClefName);
	}
	
	/**
	 * Notify this listener of a STAFFS line, giving the number of staves
	 * @param numStaffs number of staves 
	 */
	public void handleNumStaffs (int numStaffs) {
	System.out.println("Number of staves=" + numStaffs);
	}
	
	/**
	 * Notify listener of an INTERVAL line. Intervals are associated with measure and staff.
	 * @param measure
	 * @param hand staff
	 * @param dur duration (durations occur on the grid set in a TICKSPERQUARTER line)
	 * @param pitch
	 * @param vel
	 * @param tiedOut is tied out
	 * @param beamedOut is beamed out
	 * @param noteStyle
	 */
	public void handleInterval (int measure, int hand, double dur, int pitch,
		double vel, boolean tiedOut, boolean beamedOut, int noteStyle) {
		// This line omits the measure number, unlike the NOTE printout.
		System.out.println ("INTERVAL: track="+hand + ", dur="+dur + ", pitch="+pitch + ", vel="+vel + ", tiedOut="+tiedOut + ", beamedOut="+beamedOut + ", noteStyle="+noteStyle);
	}

	/**
	 * Reads a fixed path and ignores args. IO errors are printed rather than thrown, while parse
	 * errors from bad tokens still propagate.
	 */
	public static void main (String args[]) {
		RawJScoreFilePrinter p;
		try {
			FileReader fr = new FileReader ("H:\\JMSLScoreWork\\mae\\pascal\\pascdump.txt");
			try {
				RawJScoreFileParser jsfp = new RawJScoreFileParser (fr);
				p= new RawJScoreFilePrinter();
				jsfp.addRawJScoreFileListener (p);
				jsfp.parse ();
				jsfp.close();
			} finally {
				fr.close();
			}
		} catch (IOException e1) {
			System.out.println ("IO Error in main() "+e1);
		}
	}

}
