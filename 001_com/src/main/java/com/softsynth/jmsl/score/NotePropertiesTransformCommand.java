/*
 * Wraps a NotePropertiesTransform as an undoable, redoable ScoreCommand. execute clones each
 * selected note into a table keyed by the live note, keeps the selection order, then runs the
 * transform on the selection. undo copies each saved clone back onto its note and rebuilds the
 * selection. redo rebuilds that selection and calls execute again, which saves new clones first.
 * setScore must be called before execute.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Undoable command that applies a NotePropertiesTransform to the selected notes
 * in the score. 
 */
public class NotePropertiesTransformCommand extends ScoreCommand implements Cloneable
{

    private NotePropertiesTransform transform;
    private Score score2;
    /**
     * Maps each live note to its clone, taken before the transform ran.
     */
    private Hashtable originalNotes;
    private Vector selectedNotes;

    public NotePropertiesTransformCommand(NotePropertiesTransform m) 
    {
		transform = m;
    }

    @Override
    public void setScore(Score nvs)
    {
		score2 = nvs;
    }

    public void execute()
    {
                originalNotes = new Hashtable();
                selectedNotes = new Vector();
                // Saving happens before operate so the clones hold the properties from before the
                // change.
                for (Enumeration e=score2.getSelectionBuffer().elements();
                     e.hasMoreElements(); ) {
                    Note n = (Note)e.nextElement();
                    Note n2 = Note.cloneNote(n);
                    originalNotes.put(n,n2);
                    selectedNotes.addElement(n);
                }
		transform.operate(score2, score2.getSelectionBuffer());
    }

    /**
     * Needs execute to have run, because selectedNotes and originalNotes are null until then.
     */
    public void undo()
    {
	// Clears whatever is selected now, then selects again the notes the transform ran on, in their
	// first order.
	score2.getSelectionBuffer().deselectAndClear();
	Enumeration e;
        for (e=selectedNotes.elements();
             e.hasMoreElements(); ) {
             Note n = (Note)e.nextElement();
             Note.copyProperties((Note)originalNotes.get(n),n);
             n.setSelected(true);
             score2.getSelectionBuffer().addElement(n);
        }
    }
    
    public void redo()
    {
	score2.getSelectionBuffer().deselectAndClear();
	Enumeration e;
        for (e=selectedNotes.elements();
             e.hasMoreElements(); ) {
             Note n = (Note)e.nextElement();
             n.setSelected(true);
             score2.getSelectionBuffer().addElement(n);
        }
	// execute reads the selection that was just rebuilt, so the transform runs again on the same
	// notes and new clones replace the old ones.
	execute();
    }

    @Override
    public boolean isUndoable() { return true; }
    @Override
    public boolean isRedoable() { return true; }
    public String getName() { return transform.getName(); }
    /**
     * Does nothing, because the name always comes from the transform.
     */
    public void setName(String name) { }
    @Override
    public String toString() {
		return transform.toString() + separator +transform.getName();
    }

    private static String separator;

    static
    {
		// XOR-decode the stored string
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 108; break;
				case 1: key = 4; break;
				case 2: key = 3; break;
				case 3: key = 69; break;
				default: key = 9; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		separator = new String(chars).intern();
    }

    /***********************************************************************************
     *  MAIN routine for command line testing.
     */
	public static void main(String[] args) 
	{
	}

}
