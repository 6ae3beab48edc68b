package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Limits;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * This class is used to create new Note objects by calling the
 * makeXXX class methods. Some of these methods take arguments
 * that indicate the rhythmic value, accidental value,
 * pitch value, etc. of the note to be created. <p>
 *
 */
public class NoteFactory
{
    /**
     * Keys are durations in quarter notes, rounded by truncPrecision. Lookups must round the same
     * way or they miss.
     */
    static Hashtable noteHashTable; // these are the notes everything gets looked up from
    public static final int MIDDLE_C = 60;
    /**
     * Levels count diatonic steps, seven per octave.
     */
    static final int LEVEL_OF_MIDDLE_C = 122;
    /**
     * For each core duration, a table entry is built for every one of these tuplet counts.
     */
    final static int[] TUPLETS = {3,5,7,9,11,13};


	// indexed by the number of semitones above C, this table maps to a vertical staff position.
	final static int [] SCALE_LEVELS = {0,0,1,1,2,3,3,4,4,5,5,6}; 
	
	// we check to see if a number between 0 and 11 is present in this table to see if
	// an accidental should be displayed. Another way of saying this is that the purpose
	// of this table is to look up some semitone intervals that do not exist in the diatonic scale
	final static int [] INTERVALS_WITHOUT_ACCIDENTALS = {0,2,4,5,7,9,11};

	static double DEFAULT_VEL=0.5;		// velocity given to notes built from a clef and staff level

	public final static String copyright =
		"copyright (C) 2000 Alex Example, all rights reserved";

	/**
	 * Runs at class load, so Note.coreDurations must already be filled when NoteFactory is first
	 * used.
	 */
	static
	{
        	buildNoteHashTable ();
	}

	/** Sets the default velocity of new notes.
	*/
	static void setDefaultVel (double v)
	{
		DEFAULT_VEL = v;
	}
	
	/** Re-Build internal tables. Checks for tuplets based upon
	    the values of Note.coreDurations that must have been initialized
	    elsewhere.
	    @see Note
	*/
	public static void init()
	{
		buildNoteHashTable ();
	}
			

	
/**
* Limits the number of digits after the decimal point to 5. (used by Hashtable)
*/
	public static double truncPrecision (double f)
	{
		// Truncates toward zero rather than rounding. For example, 2/3 gives 0.66666.
		return ((int)(f * 100000))/(double)100000;
	}

	/** 
	* Return true if the specified interval can be represented in the system without an accidental.
	*/
	public static boolean isIntervalWithoutAccidental (int i)
	{
		boolean b = false;
		for (int k=0; k< INTERVALS_WITHOUT_ACCIDENTALS.length; k++)
		{
			b = i == INTERVALS_WITHOUT_ACCIDENTALS[k];
			if (b)
				break;
		}
		return b;
	}
	
	/**
	 * Entries for core index k get a white head when k < 2, a stem when k > 0, and max(0, k-2)
	 * tails. If two variants round to the same key, the one put last replaces the other.
	 */
	static void buildNoteHashTable ()
	{
		noteHashTable = new Hashtable ();
		double currDur = 0.;
		Double key;
		Note currNote;
		
		for (int k=0; k<Note.coreDurations.length; k++)
		{
			currDur = Note.coreDurations[k];
			key = new Double (currDur);
			currNote = new Note (null, Note.coreDurations[k], 0., 0., 0.);
			currNote.setDurationData (Note.coreDurations[k]);
			currNote.setNoteDur (k);
			if (k < 2)
				currNote.setNoteHeadType (1);	// white note head
			else
				currNote.setNoteHeadType (0);	// black note head
				
			if (k > 0)
				currNote.setStemInfo (1);
			currNote.setNumTails (Math.max(0, k-2));
			noteHashTable.put (key, currNote);
			
			// The dotted key is 1.5 times the core duration, so 0.5 gives 0.75.
			double currDotted = currDur * 1.5;
			currDotted = truncPrecision (currDotted);
			key = new Double (currDotted);
			Note dottedNote = Note.cloneNote(currNote);
			dottedNote.setDurationData (currDotted);
			dottedNote.setNoteDur (k);
			dottedNote.setNumDots (1);
			noteHashTable.put (key, dottedNote);
			
			for (int j=0; j<TUPLETS.length; j++)
			{
				int nTuplets = TUPLETS[j];
				double currTuplet = Note.tupletDur (nTuplets, currDur);
				currTuplet = truncPrecision (currTuplet);
				key = new Double (currTuplet);
				Note tupletNote = Note.cloneNote (currNote);
				tupletNote.setDurationData (currTuplet);
				tupletNote.setNoteDur (k);
				tupletNote.setTuplet (nTuplets);
				noteHashTable.put (key, tupletNote);
			}
			
			
		}
		
	}
	//-------------------------------------------------------------

    /**
	 *  Used to get an instance of the hash table of notes.
	 *
	 *  @return a Hashtable whose keys are Doubles. You can get an enumeration of the keys of the Hashtable by
	 *      calling Hashtable.keys(), and get the corresponding Notes by calling one of the get methods.
	 */
	public static Hashtable getNoteHashTable ()
	{
		return noteHashTable;
	}

	
    /**
	 *  Used to create a Note with appropriate starting pitch, etc.
	 *
	 *  @param duration the duration of this Note, in QuarterNotes.
     *       0.25 corresponds to a sixteenth note, etc.
	 */
	public static Note makeNote (double duration)
	{
	// find closest dur
	// clone the note of this duration.
		Note retVal;
		
		// Snaps to the nearest stored duration, so any value yields a note. The clone keeps the
		// stored duration, not the one passed in.
		Double key = new Double (findClosestDur (duration));
		retVal = Note.cloneNote ((Note)noteHashTable.get(key));
		
		return retVal;
	}


    /**
	 *  Used to create a Note with appropriate starting pitch, etc.
	 *
	 *  @param duration the duration of this Note, in QuarterNotes.
     *       0.25 corresponds to a sixteenth note, etc.
	 */
	public static Note makeNote (double duration, double pitch, double vel, double dur)
	{
	// find closest dur
	// clone the note of this duration.
		Note retVal;
		
		Double key = new Double (findClosestDur (duration));
		retVal = Note.cloneNote ((Note)noteHashTable.get(key));
		// Here the given duration is stored exactly, while dots, tails and tuplet come from the
		// nearest table entry.
		retVal.setData (duration, pitch, vel, dur);
		return retVal;
	}
	
	
	/**
	 * Scans every key. On a tie, the key enumerated first wins. An empty table gives
	 * Double.MAX_VALUE, and the lookup then finds nothing.
	 */
	static double findClosestDur (double dur)
	{
		double retVal = Double.MAX_VALUE;
		double closestDiff = Double.MAX_VALUE;
		Enumeration e = noteHashTable.keys();
		while (e.hasMoreElements())
		{
			double testDur = ((Double)e.nextElement()).doubleValue();
			double testDiff = Math.abs (dur - testDur);
			if (testDiff < closestDiff)
			{
				retVal = testDur;
				closestDiff = testDiff;
			}
		}
		return retVal;
	}
	
	/**
	 * Snaps the note's duration to the nearest stored value, then copies dots, note duration,
	 * tuplet, head, tails and stem from that entry.
	 */
	public static void updateFromDur (Note n)
	{
		double currDur = n.getDurationData();
		currDur = findClosestDur (currDur);
		n.setDurationData (currDur);
		Note n2 = (Note)noteHashTable.get (new Double (currDur));
		n.setNumDots (n2.getNumDots());
		n.setNoteDur (n2.getNoteDur());
		n.setTuplet (n2.getTuplet());
		n.setNoteHeadType (n2.getNoteHeadType());
		n.setNumTails (n2.getNumTails());
		n.setStemInfo (n2.getStemInfo ());
	}
	
    /**
	 *  Used to turn an interface gesture into a musical note.
	 *
	 *  @param selectedDur is the index of this note's duration in Note.coreDurations.
	 *  @param nTuplets containts a nonzero value if this note is part of a tuplet;
     *				a zero value otherwise (0, 3, 5, 7, 9, 11, 13).
	 *  @param nDots is just an int from 0 to 2 (meaning plain note, one dot, or two dots), indicating the number of end dots.
	 *  @param acc is an int specifying the accidental of this note (1 raises the pitch, 2 lowers it).
	 *		@see Note#setAcc
	 *  @param level is an int that, as written in the musical staff, tells how high or low this note should sit.
	 		@see Note#setLevel
	*/
	public static Note makeNote (int selectedDur, int nTuplets, int nDots, int acc, int level, Clef c)
	{
		int prefAcc = 0;
		// A flat defaults to accidental preference 1; everything else defaults to 0.
		if (acc == 2)
			prefAcc = 1;
			
		return makeNote (selectedDur, nTuplets, nDots, acc, level, c, prefAcc);
	}
	
	
	
	protected static Note makeNote (int selectedDur, int nTuplets, int nDots, int acc, int level, Clef c, int useThisAccPref)
	{
		int dripcThisLevel = LEVEL_OF_MIDDLE_C + c.getClefLevelOffset ();  // level of middle C in this Note's Clef
		
		double currDur = (double) Note.coreDurations[selectedDur];
		// The tuplet duration is rounded so it matches a table key. Dots are applied after the
		// lookup, so the undotted entry is cloned.
		if (nTuplets != 0)
		{
			currDur = Note.tupletDur(nTuplets, currDur);
			currDur = truncPrecision (currDur);
		}
		Double key = new Double (currDur);
		Note retVal = (Note) noteHashTable.get(key);
		
		retVal = Note.cloneNote (retVal);
		
		switch (nDots)
		{
			case 1:
				currDur *= 1.5;
			break;
			case 2:
				// A double dot gives d + d/2 + d/4 = 1.75d, so 1.0 becomes 1.75.
				currDur = currDur + currDur * 0.5 + currDur * 0.25;
			break;
		}
		
		retVal.setDurationData (currDur);
		retVal.setNumDots (nDots);
					
		retVal.setAcc (acc);
		
		// Levels below middle C are raised by 7-level octaves, counting nOctavesUp down. With clef
		// offset 0, level 120 becomes 127 with nOctavesUp -1, step 5, interval 9, pitch 60+9-12 =
		// 57. Level 130 gives step 1, pitch 60+2+12 = 74.
		int levelToUse = level;
		int nOctavesUp = 0;
		if (level < dripcThisLevel)
		{
			while (levelToUse < dripcThisLevel)
			{
				levelToUse = levelToUse + INTERVALS_WITHOUT_ACCIDENTALS.length; // move up one octave
				nOctavesUp--;
			}
		}
		else
			nOctavesUp = (levelToUse - dripcThisLevel)/ INTERVALS_WITHOUT_ACCIDENTALS.length;

		// This is a diatonic step from 0 to 6, mapped to semitones on the next line.
		int semitonesSinceMidC = (levelToUse-dripcThisLevel)%INTERVALS_WITHOUT_ACCIDENTALS.length;
		
		double trueMIDIPitch = MIDDLE_C  + INTERVALS_WITHOUT_ACCIDENTALS[semitonesSinceMidC] + 12*nOctavesUp;
		if (acc == 1)
			trueMIDIPitch++;
		else if (acc == 2)
			trueMIDIPitch--;
		retVal.setLevel (level);
		
		// Sounding duration is 80% of the notated one, so 1.0 plays for 0.8.
		retVal.setData (currDur, trueMIDIPitch, DEFAULT_VEL, currDur*0.8);
		// An explicit accidental overrides the preference: sharp sets 0 and flat sets 1.
		if (acc == 1)
			useThisAccPref = 0;
		else if (acc == 2)
			useThisAccPref = 1;
		retVal.setAccPref (useThisAccPref);
		return retVal;
	}
	
	public static void updateFromPitch (Note n)
	{
		double currPitch = n.getPitchData();
                setLevelPitch (n, currPitch);
        }

	/** Try to find appropriate level, accidental, etc. for a given pitch.
	*/
	public static void setLevelPitch (Note n, double currPitch)
	{
		// Pitch is clipped to 0..127 before it is stored.
		currPitch  = Limits.clipTo(currPitch,0.,127.);
		n.setPitchData (currPitch);
		// Rests get level 129 and velocity 0, and skip spelling.
		if (n.isRest())
		{
			n.setLevel (129);	// rest level
			n.setVelData (0.);
			return;
		}
		int isUp = 1;
		if (currPitch < (double)MIDDLE_C)
			isUp = -1;
		double shiftedPitch = currPitch;
		int nOctaves = 0;
		while (shiftedPitch < (double)(MIDDLE_C))
		{
			shiftedPitch += 12;
			nOctaves++;
		}
		// Pitch 57 shifts to 69 with nOctaves 1 and 9 semitones. SCALE_LEVELS[9] is 5, giving
		// level 122+5-7 = 120, the inverse of makeNote.
		int semitonesAboveC = (Math.abs( ((int)shiftedPitch) - MIDDLE_C)) % 12;
		// Used only at or above middle C. Pitch 74 gives octave 1 and level 122+1+7 = 130.
		int octave = (((int)currPitch) - MIDDLE_C)/12;
		int levelToSet;
		if (currPitch < (double)MIDDLE_C)
			levelToSet = LEVEL_OF_MIDDLE_C + SCALE_LEVELS[semitonesAboveC] - 7 * nOctaves;
		else
			levelToSet = LEVEL_OF_MIDDLE_C + SCALE_LEVELS[semitonesAboveC] + 7 * octave;
			
		// The note must be in a track whose staff has a clef.
		levelToSet += n.getTrack().getStaff().getClef().getClefLevelOffset();
		if (isIntervalWithoutAccidental (semitonesAboveC))
		{
			n.setLevel (levelToSet);
			n.setAcc (0);
		}
		else
		{
			// For 6 semitones, preference 0 gives a sharp on level 3, and otherwise a flat on
			// level 4.
			if (n.getAccPref () == 0) // spell as a raised note on the level below
			{
				n.setLevel (levelToSet);
				n.setAcc (1);
			}
			else // spell as a lowered note on the level above
			{
				levelToSet++;
				n.setLevel (levelToSet);
				n.setAcc (2);
			}
		}
		// stems point down from level 128 upward
		if (n.getStemInfo() != 0 && levelToSet >= 128)
			n.setStemInfo (2);
		else if (n.getStemInfo() != 0 && levelToSet < 128)
			n.setStemInfo (1);

	}
	
	/**
	 * Same rules as the table entries. An existing nonzero stem direction is kept, and index 0
	 * clears the stem.
	 */
	public static void calcAndSetNoteHeadStemTailInfo (Note n, int selectedDur)
	{
		if (selectedDur < 2)
			n.setNoteHeadType (1);
		else
			n.setNoteHeadType (0);
		
		if (selectedDur > 0 && n.getStemInfo () == 0)
			n.setStemInfo (1);
		else if (selectedDur == 0)
			n.setStemInfo (0);
			
		n.setNumTails (Math.max(0, selectedDur-2));
	}
	
	
	
	/**
	 * Unlike makeNote, the tuplet duration is not rounded before dots are applied. Only the final
	 * value is truncated.
	 */
	public static void calcAndSetDurationData (Note n, int selectedDur, int nTuplets, int nDots)
	{
		double currDur = (double) Note.coreDurations[selectedDur];
		if (nTuplets != 0)
			currDur = Note.tupletDur(nTuplets, currDur);
		switch (nDots)
		{
			case 1:
				currDur *= 1.5;
			break;
			case 2:
				currDur = currDur + currDur * 0.5 + currDur * 0.25;
			break;
		}
		n.setDurationData (truncPrecision(currDur)); // this gets looked up from the hash table anyway.
	}
	
	/**
	 * Prints in Hashtable order, not by duration.
	 */
	public static void main (String [] args)
	{
		init();
		
		Hashtable t = getNoteHashTable ();
		Enumeration e = t.keys ();
		while (e.hasMoreElements ())
		{
			Double key = (Double) e.nextElement ();
			Note n = (Note) t.get (key);
			System.out.println ("Duration: " + key + "\n " + "Note: " + n);	
		}
	
	}
	
}
