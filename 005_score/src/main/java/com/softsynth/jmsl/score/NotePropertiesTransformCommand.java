/*
 * Wraps a NotePropertiesTransform as an undoable score command. execute() clones every selected
 * note into a table keyed by the original, records the selection order and then lets the transform
 * change the selection buffer. undo() copies the clones' properties back onto the original notes
 * and reselects them in that order. redo() restores that selection and runs execute() again.
 * setScore must be called before execute, because execute reads the score's selection buffer.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NotePropertiesTransformCommand extends ScoreCommand implements Cloneable {

    private NotePropertiesTransform transform;
    private Score score;
    private Hashtable copies;  // Hash clones keyed by original notes 
    private Vector selectedNotes; // Notes that were selected during execute() 

    public NotePropertiesTransformCommand(NotePropertiesTransform transform) {
        this.transform = transform;
    }

    @Override
    public void setScore(Score score) {   
        this.score = score;
    }
        
    @Override
    public void execute() {  // Needs to save the notes' original properties

        // Fresh tables on every run, so a redo's execute snapshots the notes as undo left them.
        copies = new Hashtable();
        selectedNotes = new Vector();
        for (Enumeration e = score.getSelectionBuffer().elements();
             e.hasMoreElements(); ) {
            Note note = (Note) e.nextElement();
            Note noteCopy = Note.cloneNote(note); 
            copies.put(note, noteCopy); 
            selectedNotes.addElement(note); 
        }
        // Runs only after every clone exists, so the snapshots hold the properties from before the
        // transform.
        transform.operate(this.score, score.getSelectionBuffer());
    }


    @Override
    public void undo() {
        // Clearing first drops any notes that became selected since execute, so the selection
        // afterwards is exactly the recorded notes.
        score.getSelectionBuffer().deselectAndClear();

        // For each original note, restore it, and add it back to the selection:  

        for (Enumeration e = selectedNotes.elements(); e.hasMoreElements(); ) {
            Note note = (Note) e.nextElement(); 
            // Properties go onto the original objects rather than swapping in the clones, so the
            // notes held elsewhere in the score change in place.
            Note.copyProperties((Note) copies.get(note), note); 
            note.setSelected(true);
            score.getSelectionBuffer().addElement(note); 
        }
    }

    public void redo() {        
        score.getSelectionBuffer().deselectAndClear();

        // For each original note, add it back to the selection. 
        
        for (Enumeration e = selectedNotes.elements(); e.hasMoreElements(); ) {
            Note note = (Note) e.nextElement(); 
            note.setSelected(true); 
            score.getSelectionBuffer().addElement(note); 
        }
        // The selection is rebuilt first because execute snapshots and transforms whatever the
        // selection buffer holds.
        execute();
    }
    
    @Override
    public boolean isUndoable() {return true;}
    @Override
    public boolean isRedoable() {return true;}
    
    @Override
    public String getName() {
        return transform.getName();  // Return the transform's name. 
    }
    public void setName(String name) {} // We just use the transform's name.
    
    private static final String separator;

    // Decode the separator string.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 101; break;
                case 1: mask = 8; break;
                case 2: mask = 42; break;
                case 3: mask = 46; break;
                case 4: mask = 13; break;
                case 5: mask = 12; break;
                default: mask = 56; break;
            }
            // Each char is XORed with 19 combined with a mask that repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (19 ^ mask));
        }
        separator = new String(chars).intern();
    }

    @Override
    public String toString() {
        // The transform's string and its name, joined by the decoded separator.
        return (transform.toString() + separator + transform.getName());
    }

    public static void main(String[] argv) {

    }
}
