package com.softsynth.jmsl.score;

import java.util.Enumeration;

/**  A NoteBlockEnumerator allows traversal of all the notes between
two selected notes, even if the two notes are on different staves.
<DL>
<DT><B>Example:</B>
<DD>
<DL><DD><PRE>
Score score;
Note firstNote, lastNote;
NoteBlockEnumerator nbe = new NoteBlockEnumerator(score, firstNote, lastNote,true);
while (nbe.hasMoreElements())
    {
    Note n = (Note) nbe.nextElement();
    n.setHeight(60);
    }

</PRE></DD></DL>
</DL>
<P>

@see com.softsynth.jmsl.score.NoteTrackEnumerator
*/
public class NoteBlockEnumerator implements Enumeration
{
	Score score;
	int startMeasure, endMeasure, currentMeasure, staffIndex, trackIndex;
	Track track;
	Staff staff;
	Measure measure;
	int noteIndex;
	Note endNote;
	Note currentNote;
	int step=1;
	double startTime, endTime;
	boolean endInclusive;
	NoteTrackEnumerator noteTrackEnumerator;
/** Create an enumeration of notes starting with startNote.
 * @param endInclusive If true, then endNote will be included, otherwise, it will be excluded.
  *  
 */ 
	public NoteBlockEnumerator(Score score, Note startNote, Note endNote, boolean endInclusive)
	{
	this.score=score;
	this.startMeasure = startNote.getTrack().getStaff().getMeasure().getMeasureIndex();
	this.endMeasure = endNote.getTrack().getStaff().getMeasure().getMeasureIndex();
	this.endNote = endNote;
	this.staffIndex = startNote.getTrack().getStaff().getStaffIndex();
	this.trackIndex = startNote.getTrack().getTrackIndex();
	this.endInclusive = endInclusive;

	currentMeasure=startMeasure;
	this.measure = score.getMeasure(startMeasure);
	this.staff = measure.getStaff(staffIndex);
	this.track = staff.getTrack(trackIndex);
	currentNote=null;
	noteIndex = track.getChildren().indexOf(startNote);
	this.startTime=startNote.getTrack().getStartTimeOfNote(startNote);
	if (endInclusive)
		{
		this.endTime=endNote.getTrack().getEndTimeOfNote(endNote)-0.00390625;
		}
	else
		{
		this.endTime=endNote.getTrack().getStartTimeOfNote(endNote);		
		}
		
	if (startNote.getTrack().getStaff().getStaffIndex() <= endNote.getTrack().getStaff().getStaffIndex())
		{ step=1; }
	else
		{ step=-1; }
	
	prepareTrackEnumerator();	
	}
/** Returns false once the end note has been returned.
  * @see java.util.Enumeration#hasMoreElements
  */
   public boolean hasMoreElements()
	{
	if (currentNote==endNote)
		{
		return false;
		}
	else
		{
		return true;
		}

	}

/** Finds the first and last notes to enumerate on the current staff, moving on by step
 *  through the staves until a staff with notes in the range is found.
 */
void prepareTrackEnumerator()
	{
	boolean found = false;
	Track track;
	int firstMeasure=-1, lastMeasure=-1;
	
	Note fn=null, ln=null;
	
	while (found==false)
		{
		track = score.getMeasure(startMeasure).getStaff(staffIndex).getTrack(trackIndex);

		if (!track.isEmpty() && track.hasElementsLaterThan(startTime))
			{	
			firstMeasure = startMeasure;
			} 
		else
			{
			int i = 1;
			while (i < (endMeasure - startMeasure + 1))
				{
				int index=startMeasure+i;
				Track ttrack = score.getMeasure(index).getStaff(staffIndex).getTrack(trackIndex);


				if (!ttrack.isEmpty())
					{
					firstMeasure = startMeasure + i;
					break;	       
					}
				i++;
				}
			}

		for (int i=0; i < (endMeasure - startMeasure + 1); i++)
			{
			if (!score.getMeasure(startMeasure+i).getStaff(staffIndex).
						getTrack(trackIndex).isEmpty())
				{
				lastMeasure = startMeasure+i;

				}
			}


		if (firstMeasure == -1 && lastMeasure == -1)
			{	 
			found = false;
			}

		else
			{
			double firstTime;
			if (firstMeasure == startMeasure)
				{firstTime = startTime;}
			else
			{firstTime = 0;}


			double lastTime;
			if (lastMeasure == endMeasure)
				{lastTime = endTime;}
			else
			{lastTime = 100000.0;}

			fn = score.getMeasure(firstMeasure).getStaff(staffIndex).getTrack(trackIndex).getFirstNoteAfterTime(firstTime);
			ln = score.getMeasure(lastMeasure).getStaff(staffIndex).getTrack(trackIndex).getLastNoteBeforeTime(lastTime);
			if (fn != null && ln != null)
				{found=true;}
			else
				{found=false;}
			}
			
		if (found==false)
			{
			staffIndex=staffIndex+step;
			}			
		}
	noteTrackEnumerator = new NoteTrackEnumerator(score, fn, ln);
	
	}
/** Returns the next Note object.
  * @see java.util.Enumeration#nextElement
  */
   public Object nextElement()
	{
	if (!noteTrackEnumerator.hasMoreElements())
		{
		staffIndex=staffIndex+step;
		prepareTrackEnumerator();
		}
	currentNote = (Note) noteTrackEnumerator.nextElement();	
	return currentNote;
	}


public static final String copyright;

	static
	{
	// XOR-decode the stored string
	char[] chars = "".toCharArray();
	for (int i = 0; i < chars.length; i++)
		{
		int key;
		switch (i % 5)
			{
			case 0: key = 28; break;
			case 1: key = 66; break;
			case 2: key = 103; break;
			case 3: key = 91; break;
			default: key = 64; break;
			}
		chars[i] = (char) (chars[i] ^ key);
		}
	copyright = new String(chars).intern();
	}
}
