/*
 * Turns the rests that follow a note into tied continuations of it. extendOverRests walks the
 * NoteBeat vector given to setNotes and calls findRestRun for each non-rest. findRestRun gives the
 * following rests the note's pitch and interval pitches, sets the ties, and returns the index of
 * the last element it used so the outer loop resumes after it.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.Note;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Extends duration of notes by giving the following rests
 * the note's pitch and tying them together.
 */

public class RestsToTiedNotes {

	private Vector notes;
	
	public void setNotes(Vector ns) { notes = ns; }

	int findRestRun(int i) {
		Note n = ((NoteBeat)notes.elementAt(i)).getNote();
		NoteBeat nb = (NoteBeat)notes.elementAt(i);
		double timeToUse = n.getDurationData();
		// Hold minus duration is the time the sound runs past the written note; for example, a
		// duration of 1.0 with a hold of 2.5 leaves 1.5 to cover with rests.
		double lastTime = n.getHoldData() - timeToUse;
		i += 1;
		Note previousNote = n;
		// Rests are absorbed while sounding time remains; the bound size-1 means the last element
		// of the vector is never absorbed.
		while (lastTime > 0.0 && i < notes.size()-1 && ((NoteBeat)notes.elementAt(i)).getNote().isRest()) {
        	//set tiedOut for Note and its Intervals
			previousNote.setTiedOut(true);
			Enumeration ee = previousNote.getIntervals().elements();
			while (ee.hasMoreElements()) {
				Note myNote = (Note)ee.nextElement();
				myNote.setTiedOut(true);
			}
			nb = (NoteBeat)notes.elementAt(i);
			Note nbn = ((NoteBeat)notes.elementAt(i)).getNote();
			
			nbn.setPitchData(n.getPitchData());
			//now copy the intervals of the starting note
			Enumeration e = n.getIntervals().elements();
			while (e.hasMoreElements()) {
				Note myInterval = (Note)e.nextElement();
				// Each added interval is cloned from the rest, so it keeps the rest's duration but
				// takes its pitch from the starting note's interval.
				Note newInterval = Note.cloneNote(nbn);
				newInterval.setPitchData(myInterval.getPitchData());
				nbn.addInterval(newInterval);
			}
			previousNote = nbn;
			double duration = nbn.getDurationData();
			lastTime -= duration;
			i += 1;
		}
		// The last tied note is beamed on only when the element after the run falls on the same
		// beat.
		if (i < notes.size()-1 && ((NoteBeat)notes.elementAt(i)).getBeat() == nb.getBeat()) {
			//set beamedOut
			previousNote.setBeamedOut(true);
		}
		// Returns the last index consumed, or the note's own index if no rest was absorbed, so the
		// caller's i++ moves past the run.
		return i-1;
	}
	                    
	public void extendOverRests() {
        NoteBeat nb;
		for (int i = 0; i < notes.size(); i++) {
			nb = (NoteBeat)notes.elementAt(i);
			if (nb.getNote().isRest()) continue;
			i = findRestRun(i);
		}
	}
	                        


}
