package com.softsynth.jmsl.score;

import java.util.Enumeration;

/** Enumerates over all Note objects between Notes a and b in the Score. A precondition is that a and b are Notes on the same track index and same staff index */

public class NoteTrackEnumerator implements Enumeration {

  /**
   * Walks from Note a through Note b, both included. It goes across measures on one staff index
   * and track index, and each chord is followed by its intervals.
   */
  Score score;
	int startingMeasure,
		currMeasureNumber,
		staffNumber,
		trackNumber;
  Track currTrack;
  Staff currStaff;
  Measure currMeasure;
  int elementIndex;
  Note lastNote, mostRecentNote;
  Enumeration chordEnumerator;



  /**
   * Notes on different track or staff indices throw IndexOutOfBoundsException. Measure order is
   * not checked.
   */
  public NoteTrackEnumerator(Score score, Note a, Note b){
    // precondition. Check against same track
    if ((a.getTrack().getTrackIndex() == b.getTrack().getTrackIndex()) &&
        (a.getTrack().getStaff().getStaffIndex() == b.getTrack().getStaff().getStaffIndex())) {
	  this.score = score;
	  startingMeasure = a.getTrack().getStaff().getMeasure().getMeasureIndex();
	  lastNote = b;
	  staffNumber = a.getTrack().getStaff().getStaffIndex();
	  trackNumber = a.getTrack().getTrackIndex();
	  currMeasureNumber = startingMeasure; // need to start enumerating in the staff in the measure the first note is in. 
	  currMeasure = score.getMeasure(startingMeasure);
	  currStaff = currMeasure.getStaff(staffNumber);
	  currTrack = currStaff.getTrack(trackNumber);
	  mostRecentNote = null;
	  elementIndex = currTrack.getChildren().indexOf(a);	// where in the vector is the first note
	  chordEnumerator = null;
    } else throw new IndexOutOfBoundsException("NoteTrackEnumerator: First and Last Notes must belong to same Track index and same Staff index");
  }

  public boolean hasMoreElements() {
    // The comparison is by identity, so the enumeration ends right after b itself is returned.
    if (mostRecentNote == lastNote) return false;
    else return true;
  }



  public Object nextElement(){
	// if the current track is used up and no chord is pending, move on to the next Measure
	 while ((elementIndex == currTrack.getChildren().size())  && (chordEnumerator == null)) {	// delve into the next measure
	    elementIndex = 0;
	    currMeasureNumber++;
		currMeasure = score.getMeasure(currMeasureNumber);
		currStaff = currMeasure.getStaff(staffNumber);
		currTrack = currStaff.getTrack((trackNumber));
	  }
	//let's assume the element in the timeline is of type Note
    if (chordEnumerator == null) {	// process a note (no chord)
      mostRecentNote = (Note)currTrack.get(elementIndex++);
    }
    else {	// simply process the next element in the chord array we're currently enumerating
      mostRecentNote = (Note)chordEnumerator.nextElement();
      if (!chordEnumerator.hasMoreElements()) chordEnumerator = null; // end of the chord enumeration
    }
    // The chord's intervals are returned next, before the track index advances.
    if (mostRecentNote.isChord()) {
      chordEnumerator = mostRecentNote.getIntervals().elements();
    }
    return mostRecentNote;
	}
	
 public static final String copyright = "copyright (C) 2000 Sam Placeholder, all rights reserved";



}
