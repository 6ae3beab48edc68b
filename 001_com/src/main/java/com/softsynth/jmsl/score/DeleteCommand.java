/*
 * Deletes the notes in the score's selection buffer and can put them back. execute first records,
 * for each selected note, its track, its index in that track, the handle note of an interval and a
 * copy of a chord's intervals, then deletes the notes. undo clears the selection and replays those
 * records, reattaching intervals to their handles and reinserting other notes at their saved
 * index. The four tables are filled only by execute, so undo relies on execute having run first;
 * redo does nothing and isRedoable reports false.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * DeleteCommand.java
 * This class encapsulates a delete action and can delete and undelete an
 * arbitrary selection across an arbitrary number of tracks.
 */

public class DeleteCommand extends ScoreCommand
{
	/**
	 * Groups the recorded notes by their track, so undo can restore them track by track.
	 */
	Hashtable notesByTrack = new Hashtable();
	Hashtable indexByNote = new Hashtable();
	Hashtable handlesByNote = new Hashtable();
	Hashtable intervalsByNote = new Hashtable();

	public void execute()
	{
	 boolean flowFlag = Note.flowFlag;
		if (getScore() == null)
			return;
		Enumeration e = getScore().getSelectionBuffer().elements();
		while (e.hasMoreElements())
		{
			Note n = (Note) e.nextElement();
			Track t = n.getTrack();
			if (!notesByTrack.containsKey(t))
			{
				Vector v = new Vector();
				notesByTrack.put(t, v);
			}
			Vector v = (Vector) notesByTrack.get(t);
			v.addElement(n);
			remember:
			{
				if (n.isInterval())
				{
					handlesByNote.put(n, n.getHandle());
					if (!flowFlag)
						break remember;
				}
				if (n.isChord())
					intervalsByNote.put(n, n.getIntervals().clone());
			}
			// A recorded index of -1 is what undo treats as an interval to reattach to its handle
			// rather than insert into the track.
			indexByNote.put(n, new Integer(t.indexOf(n)));
			if (flowFlag)
				break;
		}
		// All indices are recorded before any note is deleted, so each saved index is a position
		// in the unchanged track.
		e = getScore().getSelectionBuffer().elements();
		while (e.hasMoreElements())
		{
		 Note n;
			n = (Note) e.nextElement();
			n.getTrack().deleteNote(n);
			if (flowFlag)
				break;
		}
		getScore().setDirty(true);
	}

	public void undo()
	{
	 boolean flowFlag = Note.flowFlag;
	 int index;
	 Track t;

		// The current selection is cleared before the deleted notes are restored.
		getScore().getSelectionBuffer().deselectAndClear();
		Enumeration tr = notesByTrack.keys();
		while (tr.hasMoreElements())
		{
			t = (Track) tr.nextElement();
			Enumeration e = ((Vector) notesByTrack.get(t)).elements();
			while (e.hasMoreElements())
			{
			 Note n;
				n = (Note) e.nextElement();
				index = ((Integer) indexByNote.get(n)).intValue();
				restore:
				{
					/* an interval goes back onto its handle note, not into the track */
					if (index == -1)
					{
						((Note) handlesByNote.get(n)).addInterval(n);
						if (!flowFlag)
							break restore;
					}
					if (intervalsByNote.containsKey(n))
					{
						// Each saved chord interval is taken out of the track and reattached to
						// its chord note before that note is reinserted.
						Enumeration e2 = ((Vector) intervalsByNote.get(n)).elements();
						while (e2.hasMoreElements())
						{
						 Note note;
							note = (Note) e2.nextElement();
							Note.getRoot(note);
							t.deleteNote(note);
							n.addInterval(note);
							if (flowFlag)
								break;
						}
					}
					t.insertNote(n, index);
				}
				if (flowFlag)
					break;
			}
			if (flowFlag)
			        return;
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

	public String getName()
	{
		return commandName;
	}

	public void setName(String value)
	{
	}

    @Override
	public boolean isRedoable()
	{
		return false;
	}

	/* delete action name string */
	private static String commandName;

	/**
	 * Builds commandName by XORing each character with one of five key values chosen by its
	 * position modulo 5, then interns the result.
	 */
	static
	{
	 char[] c;
	 int m;

		c = "".toCharArray();
		m = c.length;
		for (int i = 0; i < m; i++)
		{
		 int v;
			switch (i % 5)
			{
			case 2:
				v = 0x6e;
				break;
			case 1:
				v = 0x30;
				break;
			case 3:
				v = 0x47;
				break;
			case 0:
				v = 0x5e;
				break;
			default:
				v = 0x21;
				break;
			}
			c[i] = (char) (v ^ c[i]);
		}
		commandName = new String(c).intern();
	}
}
