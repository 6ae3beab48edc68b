/*
 * Deletes every note in the score's selection buffer from its track and can put the notes back.
 * execute first records, for each note, its track, its index in that track, the handle of an
 * interval note and a copy of a chord's intervals. It deletes only after all of that is recorded,
 * so each index is the note's position before any deletion. undo clears the selection and rebuilds
 * the tracks from these tables, while redo does nothing.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Implements a command that deletes the selected notes
* from their tracks and keeps enough information to undo it.
*/
public class DeleteCommand extends ScoreCommand
{
	/**
	 * Maps each track to a Vector of its deleted notes in selection order; undo walks this table.
	 */
	Hashtable notesByTrack = new Hashtable();
	/**
	 * Holds track.indexOf before deletion; -1 marks a note not found in its track, which undo puts
	 * back on its handle.
	 */
	Hashtable indexByNote = new Hashtable();
	Hashtable handlesByNote = new Hashtable();
	/**
	 * Holds a cloned Vector of a chord's interval notes, so the saved list keeps its contents
	 * whatever happens to the note's live list later.
	 */
	Hashtable intervalsByNote = new Hashtable();
	private static final String commandName;

	static {
		char ac[] = "".toCharArray();
		int j = ac.length;
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 104;
					break;
			}
			ac[i] = (char)(ac[i] ^ (22 ^ mask));
			i++;
		} while(i < j);
		java.lang.String s1 = new String(ac).intern();
		commandName = s1;
	}

	@Override
	public void execute()
	{
		int flowFlag = NotePropertiesTransform.getFlowFlag();
		// Without a score nothing is recorded or deleted.
		if(getScore() == null)
			return;
		Enumeration enumeration = getScore().getSelectionBuffer().elements();
		// with the flag cleared, the first element is read before any check
		boolean checked = flowFlag != 0;
		while(!checked || enumeration.hasMoreElements())
		{
			checked = true;
			Note note = (Note)enumeration.nextElement();
			Track track = note.getTrack();
			if(!notesByTrack.containsKey(track))
			{
				Vector vector = new Vector();
				notesByTrack.put(track, vector);
			}
			((Vector)notesByTrack.get(track)).addElement(note);
			boolean interval = note.isInterval();
			if(interval)
				handlesByNote.put(note, note.getHandle());
			if((!interval || flowFlag == 0) && note.isChord())
				intervalsByNote.put(note, note.getIntervals().clone());
			int l = track.indexOf(note);
			indexByNote.put(note, new Integer(l));
		}
		// Deletion is a second pass over the selection, run after every index has been taken.
		Enumeration enumeration1 = getScore().getSelectionBuffer().elements();
		checked = flowFlag != 0;
		while(!checked || enumeration1.hasMoreElements())
		{
			checked = true;
			Note note = (Note)enumeration1.nextElement();
			note.getTrack().deleteNote(note);
		}
	}

	@Override
	public void undo()
	{
		int flowFlag = NotePropertiesTransform.getFlowFlag();
		getScore().getSelectionBuffer().deselectAndClear();
		Enumeration enumeration = notesByTrack.keys();
		boolean checkedTrack = flowFlag != 0;
		while(!checkedTrack || enumeration.hasMoreElements())
		{
			checkedTrack = true;
			Track track = (Track)enumeration.nextElement();
			Enumeration enumeration1 = ((Vector)notesByTrack.get(track)).elements();
			boolean checkedNote = flowFlag != 0;
			while(!checkedNote || enumeration1.hasMoreElements())
			{
				checkedNote = true;
				Note note = (Note)enumeration1.nextElement();
				int i = ((Integer)indexByNote.get(note)).intValue();
				// An interval note is reattached to its saved handle; with the flag set, nothing
				// more is done for it.
				if(i == -1)
				{
					Note handle = (Note)handlesByNote.get(note);
					handle.addInterval(note);
					if(flowFlag != 0)
						continue;
				}
				if(intervalsByNote.containsKey(note))
				{
					Enumeration enumeration2 = ((Vector)intervalsByNote.get(note)).elements();
					boolean checkedInterval = flowFlag != 0;
					while(!checkedInterval || enumeration2.hasMoreElements())
					{
						checkedInterval = true;
						Note chordedNote = (Note)enumeration2.nextElement();
						Note.getRoot(chordedNote);
						// Each saved interval note is taken out of the track and attached to the
						// restored note before that note goes back in at its saved index.
						track.deleteNote(chordedNote);
						note.addInterval(chordedNote);
					}
				}
				track.insertNote(note, i);
			}
		}
	}

	public void redo()
	{

	}

@Override
public boolean isUndoable()
{
	return true;
}

@Override
public boolean isRedoable()
{
	return false;
}

@Override
public java.lang.String getName()
{
	return commandName;
}

/**
 * The argument is ignored, so getName keeps returning the fixed commandName.
 */
public void setName(java.lang.String name)
{

}

}
