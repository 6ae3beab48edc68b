package com.softsynth.jmsl.score;

import java.util.Enumeration;

/** 
 *  This Enumeration allows you to start at one note and visit a block of notes, until you get to the last selected note.
 *
 *
 *  Example:
 *
 *  <PRE>
 *
 *	NoteBlockEnumerator bigList = new NoteBlockEnumerator (score, startingNote, lastNote, true);
 *
 *	while (bigList.hasMoreElements ())
 *	{
 *		Note n = (Note) bigList.nextElement ();
 *		n.setLevel (7);
 *      }
 *
 *	</PRE>
 *
 */
public class NoteBlockEnumerator implements Enumeration
{
	Score score;
	int staffNumber, trackNumber;
	int elementIndex;
	int startingMeasure, endingMeasure, currMeasureNumber;
	Measure currMeasure;
	Staff currStaff;
	Track currTrack;
	Note lastNote, mostRecentNote; // mostRecentNote is the note last returned by nextElement
	int staffDirection = 1;
	double startTimeLimit, endTimeLimit;
	boolean maximizeEndTimeLimit;

	NoteTrackEnumerator currentNoteTrackEnumerator;

	public static final String copyright =
		"@author Alex Example and Sam Sample, copyright 2000 Alex Example and Sam Sample, all rights reserved.";
	
	/**
	 *   Creates an Enumeration of Notes between startingNote and terminationNote.
	 * 
	 *   @param maxEndTimeLimit specifies whether to maximize the end of the block to include  notes that are in the defined time region.
	 */
	public NoteBlockEnumerator (Score s, Note startingNote, Note terminationNote, boolean maxEndTimeLimit)
	{
		
		score = s;
		startingMeasure = startingNote.getTrack ().getStaff ().getMeasure ().getMeasureIndex ();
		endingMeasure = terminationNote.getTrack ().getStaff ().getMeasure ().getMeasureIndex ();
		lastNote = terminationNote;
		staffNumber = startingNote.getTrack ().getStaff ().getStaffIndex ();
		trackNumber = startingNote.getTrack ().getTrackIndex ();
		maximizeEndTimeLimit = maxEndTimeLimit;
		currMeasureNumber = startingMeasure;	
		// Measure, staff and track are found by index in s, so both notes must belong to this
		// score.
		currMeasure = s.getMeasure (currMeasureNumber);
		currStaff = currMeasure.getStaff (staffNumber);
		currTrack = currStaff.getTrack (trackNumber);
		mostRecentNote = null;
		elementIndex = currTrack.getChildren ().indexOf (startingNote);
		startTimeLimit = startingNote.getTrack ().getStartTimeOfNote (startingNote);
		if (maxEndTimeLimit)
			endTimeLimit = terminationNote.getTrack ().getEndTimeOfNote (terminationNote) - 1./(1<<8);
						// stop just short of the end of the last note
		else
			endTimeLimit = terminationNote.getTrack ().getStartTimeOfNote (terminationNote);
		// Staves are walked from the starting note's staff toward the last note's staff. Equal
		// indexes count as increasing.
		if (startingNote.getTrack ().getStaff ().getStaffIndex ()
			<= terminationNote.getTrack ().getStaff ().getStaffIndex ())
			{
				staffDirection = 1;
			}
		else 
		{
			staffDirection = -1;
		}
		buildCurrentEnumerator ();
		
	}
	
	/**
	 * Iteration ends only once the note returned last is the termination note itself.
	 */
	public boolean hasMoreElements ()
	{
	// only when we've got to the last note do we return false.	
		if (mostRecentNote == lastNote)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Moves by staffDirection to the next staff that has notes in the measure range. It then
	 * builds a track enumerator from that staff's first note after the start limit to its last
	 * note before the end limit.
	 */
	void buildCurrentEnumerator ()
	{
		Note startingNote = null, terminationNote = null;
		boolean foundNotesInThisStaff = false;
		int startingMeasureUseThisStaff = -1, endingMeasureUseThisStaff = -1;
		
		while (foundNotesInThisStaff == false)
		{
			Track t = score.getMeasure (startingMeasure).getStaff(staffNumber).getTrack(trackNumber);
			// In the starting measure, the track counts only if it has notes later than
			// startTimeLimit. Otherwise the first later nonempty measure in range is used.
			if (t.isEmpty() == false && t.hasElementsLaterThan (startTimeLimit) == true)
			{
				startingMeasureUseThisStaff = startingMeasure;
			} else
			{
				for (int k=1; k<endingMeasure-startingMeasure+1; k++)
				{
					if (score.getMeasure (k+startingMeasure).getStaff(staffNumber).getTrack(trackNumber).isEmpty() == false)
					{
						startingMeasureUseThisStaff = k+startingMeasure;
						break;
					}
				}
			}
	

			// This is overwritten on each match, so it ends at the last nonempty measure in range.
			for (int k=0; k<endingMeasure-startingMeasure+1; k++)
			{
				if (score.getMeasure (k+startingMeasure).getStaff(staffNumber).getTrack(trackNumber).isEmpty() == false)
				{
					endingMeasureUseThisStaff = k+startingMeasure;
				}	
			} // get last nonempty measure
			if (startingMeasureUseThisStaff == -1 || endingMeasureUseThisStaff == -1)
			{
			}
			else
			{
				double startingNoteTimeLimit, endingNoteTimeLimit;
				startingNoteTimeLimit = startTimeLimit;
				if (startingMeasureUseThisStaff != startingMeasure)
					startingNoteTimeLimit = 0.;	// if the starting measures aren't the same, then we're
									// not missing notes before the timelimit
									
				endingNoteTimeLimit = endTimeLimit;
				// If the last nonempty measure is not the ending measure, its notes are taken up
				// to a limit of 100000 instead of endTimeLimit.
				if (endingMeasureUseThisStaff != endingMeasure)
					endingNoteTimeLimit = 100000.;
				startingNote = score.getMeasure (startingMeasureUseThisStaff).getStaff(staffNumber)
					.getTrack(trackNumber).getFirstNoteAfterTime (startingNoteTimeLimit);
				terminationNote = score.getMeasure (endingMeasureUseThisStaff).getStaff(staffNumber)
					.getTrack(trackNumber).getLastNoteBeforeTime (endingNoteTimeLimit);
				// Both notes must be found, or the next staff in staffDirection is tried.
				foundNotesInThisStaff = (startingNote != null && terminationNote != null);
				
			}
	
			if (foundNotesInThisStaff == false)
			{
				staffNumber += staffDirection;
			}
		}
		
		currentNoteTrackEnumerator = new NoteTrackEnumerator (score, startingNote, terminationNote);
	}
	
	/**
	 * When the current staff runs out, the next staff is located and its enumerator built before a
	 * note is returned.
	 */
	public Object nextElement ()
	{
		if (currentNoteTrackEnumerator.hasMoreElements () == false)
		{
			staffNumber += staffDirection;
			buildCurrentEnumerator ();
		}
		mostRecentNote = (Note) currentNoteTrackEnumerator.nextElement ();
		return mostRecentNote;
	}
	
}
