/*
 * Walks the Notes of one staff index and track index across consecutive measures of a Score,
 * starting at "first" and ending at "last". After a chord Note it yields each of that Note's
 * intervals before moving on in the track.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

/** NoteTrackEnumerator enumerates the notes (and chord intervals) along
 * a single staff and track between two notes in a score.
 * The notes are enumerated in the order from "first" to "last"
 * inclusive of "last".
 */
public class NoteTrackEnumerator implements Enumeration {
	Score score;
	int startingMeasure, currMeasureNumber;
	int staffNumber;
	int trackNumber;
	Track currTrack;
	Staff currStaff;
	Measure currMeasure;
	int elementIndex;
	Note last, mostRecentNote;
	Enumeration chordEnumerator;
	public static final String copyright = "copyright (C) 2000 Alex Example, all rights reserved";

	/**
	 * Throws IndexOutOfBoundsException when first and last differ in track index or staff index.
	 */
	public NoteTrackEnumerator ( Score score , Note first, Note last ) {
		if ( ( first.getTrack().getTrackIndex() != last.getTrack().getTrackIndex() ) || (first.getTrack().getStaff().getStaffIndex() != last.getTrack().getStaff().getStaffIndex() ) ) throw new IndexOutOfBoundsException("NoteTrackEnumerator: First and Last Notes must belong to same Track index and same Staff index");
		this.score = score;
		this.startingMeasure = first.getTrack().getStaff().getMeasure().getMeasureIndex();
		this.last = last;
		staffNumber = first.getTrack().getStaff().getStaffIndex();
		trackNumber = first.getTrack().getTrackIndex();
		currMeasureNumber = startingMeasure;
		currMeasure = score.getMeasure( startingMeasure );
		currStaff = currMeasure.getStaff( staffNumber );
		currTrack = currStaff.getTrack( trackNumber );
		mostRecentNote = null;
		// Starting position is first's index in its own track's children.
		elementIndex = currTrack.getChildren().indexOf( first );
		chordEnumerator = null;
	}


	// returns false only once "last" has been encountered
	public boolean hasMoreElements() {
		// Compares by identity, so the walk stops right after last itself is returned, before any
		// of last's intervals.
		return  ( mostRecentNote != last ) ;
	}

	public Object nextElement() {
		if ( chordEnumerator == null ) {
		    // At the end of a track it moves to the same staff and track in the next measure,
		    // repeating past measures whose track is empty.
		    while ( ( elementIndex == currTrack.getChildren().size() ) && ( chordEnumerator == null ) ) {
			    elementIndex = 0;
			    currMeasureNumber++;
			    currMeasure = score.getMeasure( currMeasureNumber );
			    currStaff = currMeasure.getStaff( staffNumber );
			    currTrack = currStaff.getTrack( trackNumber );
		    }
		    mostRecentNote =  ( (Note)currTrack.get( elementIndex++) );
		} else {
			mostRecentNote = (Note)chordEnumerator.nextElement();
			// Clearing the chord enumeration after its final interval makes the next call resume
			// in the track.
			if ( !chordEnumerator.hasMoreElements() ) chordEnumerator = null;
		}
		// For a track [A, B, C] where B has intervals B1 and B2, and last is C, the sequence is A,
		// B, B1, B2, C.
		if ( mostRecentNote.isChord() ) {
			chordEnumerator = mostRecentNote.getIntervals().elements();
		}
		return mostRecentNote;
	}



}
