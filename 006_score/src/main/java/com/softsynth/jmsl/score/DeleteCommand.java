/*
 * Deletes the score's selected notes as an undoable command. The first pass over the selection
 * records, for each note, its track, its index in that track, its handle if it is an interval, and
 * a copy of its intervals if it is a chord. Only the second pass deletes, so the indices are taken
 * while the notes are still in place. undo clears the selection and rebuilds each track from these
 * records. The command does not report itself as redoable.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Command to delete selected Notes from the Score and make it undoable
 *
 */
public class DeleteCommand extends ScoreCommand {
	/**
	 * All four tables are keyed by the deleted notes and filled only by execute.
	 */
	Hashtable notesByTrack = new Hashtable();
	Hashtable indexByNote = new Hashtable();
	Hashtable handleByNote = new Hashtable();
	Hashtable intervalsByNote = new Hashtable();
	private static String name;

	// decode the stored string
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
	}

	public void execute() {
		if (getScore() == null) {
			return;
		}
		
		Enumeration e = getScore().getSelectionBuffer().elements();
		while(e.hasMoreElements()) {
			Note n = (Note) e.nextElement();
			
			Track track = n.getTrack();
			if (!notesByTrack.containsKey(track)) {
				Vector notes = new Vector();
				notesByTrack.put(track, notes);
			}
			
			((Vector)notesByTrack.get(track)).addElement(n);
			
			boolean interval = n.isInterval();
			if(interval){
				handleByNote.put(n, n.getHandle());
			}
		
			// The intervals are cloned into a separate Vector, so the recorded list stays as it
			// was when the chord was deleted.
			if((!interval || Note.loopFlag) && n.isChord()){
				intervalsByNote.put(n, n.getIntervals().clone());
			}
			
			// An index of -1 means the note was not found in the track; undo treats such a note as
			// an interval to be re-attached to its handle.
			indexByNote.put(n, new Integer(track.indexOf(n)));
		
			if (Note.loopFlag) break;
		}
		
		e = getScore().getSelectionBuffer().elements();
		while(e.hasMoreElements()) {
			Note n = (Note) e.nextElement();
			n.getTrack().deleteNote(n);
			
			if (Note.loopFlag) break;
		}

		// Marks the score as changed after the deletion.
		getScore().setDirty(true);
	}

	/**
	 * Re-insert the deleted notes into their tracks
	 */
	public void undo() {
		// deselect notes
		getScore().getSelectionBuffer().deselectAndClear();
		
		Enumeration e = notesByTrack.keys();
		while(e.hasMoreElements()) {
			Track t = (Track) e.nextElement();
			
			Enumeration e2 = ((Vector)notesByTrack.get(t)).elements();
			while(e2.hasMoreElements()) {
				Note n = (Note) e2.nextElement();
				int index = ((Integer)indexByNote.get(n)).intValue();
				// an interval goes back onto its handle instead of the track
				if( index == -1 ) {
					((Note) handleByNote.get(n)).addInterval(n);
				}
				
				if (index != -1 || Note.loopFlag) {
					// take the chord's intervals out of the track and attach them to the chord again
					if(intervalsByNote.containsKey(n)) {
						Enumeration e3 = ((Vector)intervalsByNote.get(n)).elements();
						while(e3.hasMoreElements()) {
							Note u = (Note) e3.nextElement();
							Note.getRoot(u);
							t.deleteNote(u);
							n.addInterval(u);
							
							if (Note.loopFlag) break;
						}
					}
					// The note is reinserted at the position recorded before deletion.
					t.insertNote(n,index);
				}
				if (Note.loopFlag) break;
			}
			if (Note.loopFlag) break;
		}
		
	}

	public void redo() {
		
	}

	public boolean isUndoable() {
		return true;
	}

	public boolean isRedoable() {
		return false;
	}

	/**
	 * Returns the label built by the static block.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		
	}

}
