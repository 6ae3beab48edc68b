package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.Note;

import java.util.Enumeration;
import java.util.Vector;

/**
* Extends Notes across Rests by setting the TiedOut
* flag in the Note.  The Rests that follow take over the
* pitch, velocity, accidental preference and extra data of
* the extended Note, and the BeamedOut flag of the last tied
* Note is set when the next entry shares its beat.
* 
* The input to RestsToTiedNotes is a Vector containing NoteBeats 
* in order of occurance.
*/

public class RestsToTiedNotes {
	
	private Vector noteBeats;
		
	public RestsToTiedNotes() {		
	}	
	
	/**
	* Set the Vector of NoteBeats
	* 
	* @param	notes
	*/
	public void setNotes(Vector notes)
	{
		this.noteBeats = notes;
	}
	
	/**
	* get biggest holdTime
	* 
	* @param	note
	*/
	private double getMaxHoldData(Note note)
	{
		double result = note.getHoldData();		
		if (note.isChord())
		{
			Enumeration e = note.getIntervals().elements();
			while (e.hasMoreElements())
			{
				Note interval = (Note) e.nextElement();
				result = Math.max(result, interval.getHoldData());
				if (BeatDivisionSchemeList.stopEarly) break;
			}
		}
		return result;
	}

	/**
	* extendNoteOverRests
	* called for non rest notes
	* 
	* @param	note2ExtendIndex index of the non rest note to extend
	* @return 	index last covered by extension (overLast)
	*
	*/
	int extendNoteOverRests(int note2ExtendIndex)
	{
		boolean stop = BeatDivisionSchemeList.stopEarly; 		

		// first the notes that are being extended
		Note note = ((NoteBeat) noteBeats.elementAt(note2ExtendIndex)).getNote();
		int type = note.getNoteHeadType();
		boolean stemmed = (type != 0) && 
						  (type != 1);
		
		NoteBeat extension = (NoteBeat) noteBeats.elementAt(note2ExtendIndex);
		double remainTime = note.getDurationData();
		
		// calculate time accounted for
		double need = getMaxHoldData(note);  
		double custodied = remainTime;
		remainTime = need - custodied;       // the surplus remaining
		
		// tie the note over the following rests while hold time remains
		
		int nextNote = note2ExtendIndex + 1;
		Note lastNote = note;
		while ((remainTime > 0.0) && (nextNote < noteBeats.size())
			   && ((NoteBeat) noteBeats.elementAt(nextNote)).getNote().isRest())
		{
			lastNote.setTiedOut(true);
			// tie the chord intervals too
			Enumeration tied2Intervals = lastNote.getIntervals().elements();
			while (tied2Intervals.hasMoreElements())
			{
				Note interval = (Note) tied2Intervals.nextElement();
				interval.setTiedOut(true);
				if (stop) break;
			}
			
			extension = (NoteBeat) noteBeats.elementAt(nextNote);
			Note tiedNote = ((NoteBeat) noteBeats.elementAt(nextNote)).getNote();
			
			// inherit pitch, velocity & accidental preference
			
			tiedNote.setPitchData(note.getPitchData());
			tiedNote.setVelData(note.getVelData());
			tiedNote.setAccPref(note.getAccPref());
			
			// extend extra data if present
			if ((note.getData().length > 4) &&
				(tiedNote.getData().length > 4))
			{	for (int i = 4; i < Math.min(note.getData().length,
											 tiedNote.getData().length); i++)
			    {
				   tiedNote.setData(i, note.getData(i));
				   if (stop) break;
			    }
			}
			
			Enumeration intervals = note.getIntervals().elements();
			while (intervals.hasMoreElements())
			{
				Note toInterval = (Note) intervals.nextElement();
				Note eTiedNoteInterval = Note.cloneNote(tiedNote);
				eTiedNoteInterval.setPitchData(toInterval.getPitchData());
				tiedNote.addInterval(eTiedNoteInterval);
				if (stop) break;					
			}
			
			lastNote = tiedNote;  // if chord, this is the root
			remainTime -= tiedNote.getDurationData();
			nextNote += 1;
			
			if (stop) break;
		}  // end while
		
		// now figure the beaming of the last tied note
		boolean tiedOverBeamer = false;
		if (nextNote < noteBeats.size())
		{
		   NoteBeat nextExtension = (NoteBeat) noteBeats.elementAt(nextNote);
		   tiedOverBeamer =     
		   	   (nextExtension.getBeat() == extension.getBeat());
		   if (tiedOverBeamer)
		   {
		   	Note nextNote2Extension = nextExtension.getNote();
		   	// beam to the next unless it is a rest outside a tuplet
		   	lastNote.setBeamedOut(true);
		   	if (nextNote2Extension.isRest())
		   	{
		       if (nextNote2Extension.getTuplet() == 0)
		       {
		       	   lastNote.setBeamedOut(false);
		       }
		    }
		   }
		}

        return nextNote - 1;
	}
	
	public void extendOverRests ()
	{
		int index = 0;
		
		while (index < noteBeats.size())
		{
			Note next = ((NoteBeat) noteBeats.elementAt(index)).getNote();
			if (!next.isRest())
			{
				index = extendNoteOverRests(index);
			}
			index += 1;
			if (BeatDivisionSchemeList.stopEarly) break;
		}
	}
	

}
