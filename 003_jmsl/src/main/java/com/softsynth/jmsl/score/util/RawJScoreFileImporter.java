package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.util.Sorts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Create a Score from a classic raw Java Score file, also known as a
 * JScore file. The following is a sample. All fields are separated by
 * spaces. Empty lines are skipped.
 <br><br>
<code><pre>MEASURE -1 4 4
MEASURE 0 4 4
MEASURE 1 4 4
etc...

TICKSPERQUARTER 480 <- quantize grid
MAXVEL 127 <- maximum MIDI velocity
STAFFS  1 <- number of staves, must appear before any notes

TEMPO 0 120 <- first tempo
TEMPO 7 149 etc...

NOTE -1 0 960  0 127 0 0 0
NOTE 2 0 240  71 127 0 1 0
INTERVAL 2 0 240  74 127 0 1 0 
CLEF 0 0 BASS

</pre></code>
<ul>
<li><code>MEASURE</code> [measure] num den: time signature of a measure; without a measure number a new measure is appended</li>
<li><code>NOTE</code> measure staff dur pitch vel tiedOut beamedOut noteStyle: durations are divided by TICKSPERQUARTER,
velocities by MAXVEL. tiedOut and beamedOut are 1 for true. A measure of -1 continues in the current measure.</li>
<li><code>INTERVAL</code> same fields as NOTE: add an interval to the previous note</li>
<li><code>CLEF</code> measure staff clef: clef is any of TREBLE, ALTO, TENOR, BASS or PERCUSSION</li>
</ul>
@see RawJScoreFileParser
@see RawJScoreFileListener
@see RawJScoreFilePrinter
 */
public class RawJScoreFileImporter implements RawJScoreFileListener {

	/**
	 * Measures are kept in file order; getScore depends on that order to carry time signatures
	 * forward.
	 */
	Vector measures = new Vector();
	Vector clefs = new Vector();
	/**
	 * Null until a STAFFS line arrives. handleNote indexes it by staff, so STAFFS must precede
	 * notes and staff must be in 0..numStaffs-1.
	 */
	Vector staffs[];
	/**
	 * Both are divisors for every note, so TICKSPERQUARTER and MAXVEL must be parsed before any
	 * NOTE line.
	 */
	double ticksPerQuarter;
	double maxVel;
	/**
	 * Maps measure index to BPM; a second TEMPO line for the same measure replaces the first.
	 */
	Hashtable tempo = new Hashtable();

	/** Get a Vector of MeasureHolder objects, one for each MEASURE line from the raw J score file */
	public Vector getMeasures() {
		return measures;
	}
	
	public void handleMeasure (int measure, int num, int den) {
		System.out.println ("MEASURE: " + measure + ") " + num + "/" + den);
		measures.addElement (new MeasureHolder (measure, num, den));
		System.out.println("measures.size() = " + measures.size());
	}

	public void handleNote (int measure, int staff, double dur, int pitch,
		double vel, boolean tiedOut, boolean beamedOut, int noteStyle) {
			// Example: dur 240 with TICKSPERQUARTER 480 gives 0.5; vel 127 with MAXVEL 127 gives
			// 1.0.
			NoteHolder noteHolder = new NoteHolder (measure, staff, dur/ticksPerQuarter, pitch, vel/maxVel, tiedOut, beamedOut, noteStyle, false);
			int trk = noteHolder.getStaff();
			staffs[trk].addElement (noteHolder);
			}
			
	public void handleInterval (int measure, int staff, double dur, int pitch, double vel,
		boolean tiedOut, boolean beamedOut, int noteStyle) {
			NoteHolder noteHolder = new NoteHolder (measure, staff, dur/ticksPerQuarter, pitch, vel/maxVel, tiedOut, beamedOut, noteStyle, true);
			int trk = noteHolder.getStaff();
			staffs[trk].addElement (noteHolder);
	}

	public void handleTempo (int measure, int pBPM){
		tempo.put (new Integer(measure), new Integer (pBPM));
	}
	
	public void handleTicksPerQuarter (double pticksPerQuarter){
		ticksPerQuarter = pticksPerQuarter;
	}

	public void handleMaxVel (double pMaxVel){
		maxVel = pMaxVel;
	}
	
	public void handleClef (int measure, int staff, String pClefName){
			clefs.addElement(new ClefHolder (measure, staff, pClefName));
	}
	
	public void handleNumStaffs (int numStaffs){
	System.out.println("Number of staves=" + numStaffs);
		staffs = new Vector[numStaffs];
		for (int i=0; i<numStaffs; i++)
			staffs[i] = new Vector();
	}
	
	/**
	 * Get a Score created from the current settings in the importer.
	 * @param width reference frame width for a ScoreFrame
	 * @param height reference frame height for a ScoreFrame
	 */
	public Score getScore (int width, int height) {
		// Builds in a fixed order: measures, tempos, clefs, then notes. Each later step may append
		// measures that copy the last time signature.
		Score newScore = new Score (staffs.length, width, height);

		// for an unmeasured score, this sets up the measures
		int num = 4;
		int den = 4;
		int numMeasures = 0;
		// add a single 4/4 measure for otherwise empty score
		if (getMeasures().size() == 0) {
			newScore.addMeasure (4, 4);
			numMeasures = 1;
		}
		
		for (Enumeration mE = getMeasures().elements(); mE.hasMoreElements();) {
			MeasureHolder mH = (MeasureHolder) mE.nextElement();
			int index = mH.getMeasureNumber();
			
			// A numbered measure pads the score up to its index using the previous signature, then
			// overrides that signature. Example: a first line MEASURE 2 3 4 adds measures 0, 1 and
			// 2 in 4/4, then sets measure 2 to 3/4.
			if (index != -1) {
				while (index >= numMeasures) {
					// add measure with same sig as previous one
					newScore.addMeasure (num, den);
					numMeasures += 1;
					System.out.println("xxx "+numMeasures);
				}
				Measure m = newScore.getMeasure(index);
				m.setTimeSig(mH.getNum(), mH.getDen());
				m.setTimeSigSetByHand (true);
			} else {
				newScore.addMeasure (mH.getNum(), mH.getDen());
				numMeasures += 1;
			}
			// remember num, den for next measure
			num = mH.getNum();
			den = mH.getDen();
		}
		
		// set measure tempos
		double tempoMeasures[] = new double[tempo.size()];
		int ii=0;
		for (Enumeration mE = tempo.keys(); mE.hasMoreElements();) 
			tempoMeasures[ii++]  = ((Integer)mE.nextElement()).intValue();
		// sort the tempoMeasures array in ascending order
		Sorts.combSort (tempoMeasures, tempoMeasures.length);
		for (ii=0; ii<tempoMeasures.length; ii++ ) {
			int idx = (int) tempoMeasures[ii];
			Integer nextTempo = (Integer)tempo.get(new Integer(idx));
			System.out.println ("Setting tempo of measure "+idx+" to "+nextTempo);
			while (idx >= numMeasures) {
				newScore.addMeasure (num, den);
				numMeasures++;
			}
			Measure m = newScore.getMeasure (idx);
			m.setTempo (nextTempo);
			m.setTempoSetByHand (true); // mark this measure
		}
		// propagate the tempos
		int propTempo = newScore.getMeasure(0).getTempo().getBPM();
		for (ii=0; ii<numMeasures; ii++) {
			Measure m = newScore.getMeasure (ii);
			if (m.getTempoSetByHand ()) propTempo = m.getTempo().getBPM (); // switch to new tempo
			m.setTempo (propTempo); // write prop tempo into measure
		}
		
		// make the clefs tier by tier
		for (Enumeration cE = clefs.elements(); cE.hasMoreElements();){
			ClefHolder cH = (ClefHolder) cE.nextElement();
			int m = cH.getMeasure();
			while (m >= numMeasures) {
				// add measure with same sig as previous one
				newScore.addMeasure (num, den);
				numMeasures += 1;
				System.out.println ("CLEF ADD "+m+" "+numMeasures);
			}
			Staff s = newScore.getMeasure (m).getStaff(cH.getStaff());
			String c = cH.getClefName();
			// An unrecognised clef name leaves the clef unchanged but still marks it as set by
			// hand.
			if (c.equalsIgnoreCase("TREBLE")) s.setClef (Clef.TREBLE_CLEF);
			else if (c.equalsIgnoreCase("ALTO")) s.setClef (Clef.ALTO_CLEF);
			else if (c.equalsIgnoreCase("TENOR")) s.setClef (Clef.TENOR_CLEF);
			else if (c.equalsIgnoreCase("BASS")) s.setClef (Clef.BASS_CLEF);
			else if (c.equalsIgnoreCase("PERCUSSION")) s.setClef (Clef.PERCUSSION_CLEF);
			s.setClefSetByHand (true);
		}
		// propagate clefs to successive measures
		Measure thisM = newScore.getMeasure(0);
		for (int ii3=0; ii3<numMeasures; ii3++) {
			Measure m = newScore.getMeasure(ii3);
			if (m.getAnyClefSetByHand()) thisM = m; // keep track of measure with clef set
			m.inheritClefsFrom (thisM);
		}
		
		// make the notes
		for (int trk=0; trk< staffs.length; trk++){
			Vector staffElts = staffs[trk];
			newScore.rewind();
			newScore.setCurrentStaffNumber(trk);
			for (Enumeration nE = staffElts.elements(); nE.hasMoreElements();) {
				NoteHolder nH = (NoteHolder) nE.nextElement();
				if (!nH.isInterval()) {
					int m = nH.getMeasure();
					while (m >= numMeasures) {
						// add measure with same sig as previous one
						newScore.addMeasure (num, den);
						numMeasures += 1;
					}
					if (m != -1) newScore.setCurrentMeasureNumber(m);
					// The last argument is 80% of the duration; for example, 0.5 gives 0.4.
					newScore.addNote (nH.getDur(), nH.getPitch(), nH.getVel(), nH.getDur()*0.8);
				} else {
					// add interval to the previous note
					newScore.getLastAddedNote().addInterval (nH.getPitch());
				}
				// Tie and beam flags from an INTERVAL line overwrite those of the note it joins.
				Note n = newScore.getLastAddedNote();
				n.setBeamedOut (nH.getBeamedOut());
				n.setTiedOut (nH.getTiedOut());
			}
		}
		return newScore;
	}
	
	/**
	 * Convert a raw JScore file to an XML score file and display the result.
	 */
   public static void main(String args[]) {
   	try {
		if (args.length != 2) {
			System.out.println ("Usage: RawJScoreFileImporter <inputfile> < outputfile>");
			System.exit(0);
		}
		FileReader fr = new FileReader (args[0]);
		String oFName = args[1];
		RawJScoreFileParser parser = new RawJScoreFileParser (fr);
		RawJScoreFileImporter listener = new RawJScoreFileImporter();
		parser.addRawJScoreFileListener (listener);
		parser.parse ();
		parser.close();
		Score score = listener.getScore(800, 800);
		// write score XML to file
		PrintWriter pw = new PrintWriter (new FileOutputStream (oFName));
		score.writeXML (pw);
		pw.close();
		System.out.println (oFName +" saved");
		
		// show resulting score
		ScoreFrame scoreFrame = new ScoreFrame ();
	
		// Create a window listener for the frame
		scoreFrame.addWindowListener (
			new WindowAdapter() {
				 public void windowClosing (WindowEvent e) {
					 System.exit (0);
				 }
			}
		); // End anonymous WindowAdapter
		scoreFrame.addScore (score);
		scoreFrame.setVisible (true);
   	} catch (IOException e1) {
   			System.out.println ("IO Error in main() "+e1);
   	}
   }
}
