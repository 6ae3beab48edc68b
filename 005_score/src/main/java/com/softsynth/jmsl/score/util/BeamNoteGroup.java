package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;

import java.util.Vector;

/**
 * The notes of a track that a BeamGrouper beams together, e.g. the notes of one group of a
 * BeamGroup.
 */
public class BeamNoteGroup
{
    private Vector notes = new Vector();

    public BeamNoteGroup(BeamGrouper grouper)
    {
    }

    public void addNote(Note note)
    {
        notes.addElement(note);
    }

    public int size()
    {
        return notes.size();
    }

    public Note getNote(int i)
    {
        return (Note) notes.elementAt(i);
    }

    /** Beam each note to the next one where both are shorter than a quarter; the last note ends the beam. */
    public void finish()
    {
        for (int i = 0; i < notes.size() - 1; i++)
        {
            Note note = getNote(i);
            note.setBeamedOut(note.getDurationData() < 1.0 && getNote(i + 1).getDurationData() < 1.0);
        }
        if (notes.size() > 0)
            getNote(notes.size() - 1).setBeamedOut(false);
    }
}
