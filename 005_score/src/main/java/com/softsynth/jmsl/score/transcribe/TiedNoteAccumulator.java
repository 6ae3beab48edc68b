/*
 * Shortens a measure's notation by folding runs of tied one-beat notes into one longer note. After
 * setNoteBeats supplies the ordered NoteBeat list, accumulate scans it and hands each tied-out
 * one-beat note to mergeTiedNotes. mergeTiedNotes lengthens that note and its interval notes to
 * the largest total found in the allowed duration table, and queues the NoteBeats it absorbed.
 * removeTiedNotes then deletes the queued notes from their tracks.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Merges runs of tied one-beat notes within a measure into a single note
 * whose duration is one of the allowed beat durations, then deletes the
 * notes that were absorbed.
 */
public class TiedNoteAccumulator
{
	private Vector noteBeats;
	private Vector tiedNotes;
	/**
	 * Allowed merged durations; each is an exact binary fraction, so the == test in
	 * isValidDuration matches sums of such values exactly.
	 */
	private double [] beatDurations = { .25,0.5, 0.75, 1.0, 1.5, 2.0, 3.0, 4.0};

	public void setNoteBeats( Vector noteBeats )
	{
		this.noteBeats = noteBeats;
	}
	
	boolean isValidDuration( double d )
	{
		boolean found = false;
	 	for( int i=0; i<beatDurations.length; i++)
	 	{
	 		if ( d == beatDurations[i] )
	 		{
	 			found = true;
	 			break;
	 		}	
	 	}	
		return found;
	}
	
	/**
	 * Returns the last index absorbed, so accumulate resumes after it. Example with a 1.0 beat:
	 * tied beats at i to i+2, the last not tied out, give totals 1.0 and 2.0 in the loop. The
	 * check after the loop then reaches 3.0, sets tiedOut false, returns i+2 and queues two
	 * NoteBeats.
	 */
	int mergeTiedNotes(int startIndex, Note note)
	{
		int firstIndex = startIndex;
		Note mergedNote = note;
		
		boolean tiedOut = true;
		int endTiedIndex = -1;
		double totalDuration=0.0;
		double newDuration=-1.0;
		// Measures are compared by reference, so a run stops at the bar line.
		Measure measure = note.getTrack().getStaff().getMeasure(); 
		double beatDuration = measure.getTimeSig().getTimePerBeat();

		// walk forward over consecutive tied one-beat notes in the same measure
		do
		{
			totalDuration += mergedNote.getDurationData();
			if ( isValidDuration( totalDuration) )
			{
				endTiedIndex = startIndex;
				newDuration = totalDuration;				
			}
			startIndex++;
			if ( startIndex < noteBeats.size() )
			{
				NoteBeat nb = (NoteBeat) noteBeats.elementAt(startIndex);
				mergedNote = nb.getNote(); 
			}
			else
			{
			   mergedNote = null;
			   break;
			}			
		} while( (startIndex < noteBeats.size() ) && (mergedNote.getDurationData() == beatDuration) && (mergedNote.getTiedOut()) && (measure == mergedNote.getTrack().getStaff().getMeasure())); 
		
		// The note that ended the walk may still join if it is tied in, one beat long, in the same
		// measure, and keeps the total in the table.
		if ( (mergedNote != null) && (mergedNote.getDurationData() == beatDuration)  
				&& (mergedNote.getTiedIn()) && (measure == mergedNote.getTrack().getStaff().getMeasure())  
				&& (isValidDuration(mergedNote.getDurationData( ) + totalDuration)) )
		{
			newDuration = mergedNote.getDurationData( ) + totalDuration;
			endTiedIndex = startIndex;		
			if ( !mergedNote.getTiedOut() )
				tiedOut = false;
		}	 
		
		note.setDurationData( newDuration );
		note.setHoldData( newDuration );
		NoteFactory.updateFromDur( note);		
		note.setTiedOut(tiedOut);
		Enumeration e = note.getIntervals().elements();
		while( e.hasMoreElements() )
		{
			Note harmonyNote = (Note)e.nextElement( );
			harmonyNote.setDurationData( newDuration);
			NoteFactory.updateFromDur( harmonyNote);
			harmonyNote.setTiedOut(tiedOut);
		} 
		// notes absorbed into the merged note are queued for removal
		for( int i=firstIndex+1; i<=endTiedIndex; i++)		
			tiedNotes.addElement( noteBeats.elementAt(i) );
		return endTiedIndex;
	}

	void removeTiedNotes()
	{
		Enumeration e, ie;
		e = tiedNotes.elements();
		while( e.hasMoreElements( ) )
		{
			NoteBeat nb = (NoteBeat) e.nextElement();
			Note tiedNote = nb.getNote();			
			// Interval notes are copied first so deleteNote is not called while enumerating the
			// note's own interval vector.
			Vector intervals = new Vector();
			ie = tiedNote.getIntervals().elements( );
			while(ie.hasMoreElements( ))
			{
				intervals.addElement( (Note) ie.nextElement( ) );
			}
			ie =intervals.elements(); 
			while( ie.hasMoreElements( ) )
			{
				Note intervalNote = (Note) ie.nextElement( );
				intervalNote.getTrack().deleteNote( intervalNote );
			}
			tiedNote.getTrack().deleteNote( tiedNote );					
		}
	}
	
	public void accumulate( )
	{
		tiedNotes = new Vector();
		  for( int i=0; i<noteBeats.size(); i++)		
		{
			NoteBeat nb = (NoteBeat) noteBeats.elementAt(i);
			Note note = nb.getNote();  
			if (  note.getTiedOut() )
			{
				Measure measure = note.getTrack().getStaff().getMeasure(); 
				TimeSignature ts = measure.getTimeSig();
				double beatDuration = ts.getTimePerBeat();
				// The returned index skips absorbed notes; removal waits until the pass ends, so
				// no note is deleted while the scan still reads later entries.
				if ( note.getDurationData() == beatDuration )
					i = mergeTiedNotes( i, note );
			}
		}
		
		removeTiedNotes();
	}
}
