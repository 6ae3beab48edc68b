package com.softsynth.jmsl.score;

/**
 * Listener for editing events in a Score.
 * 
 */

public interface EditManagerListener {

	/**
	 * A new note has been pasted from a temp note.
	 * 
	 * @param tempNote
	 *            The temp note from which the new note is born
	 * @param newNote
	 *            The new note that was pasted
	 */
	public void notePasted(Score aScore, Note tempNote, Note newNote);

	/**
	 * A new note has been inserted into the staff.
	 * 
	 * @param note
	 *            the note that has just been inserted
	 */
	public void noteInserted(Score aScore, Note note);
	
	/**
	 * A command has just been executed.
	 * 
	 * @param command
	 * 			the command just run
	 */
	public void scoreCommandExecuted(Score aScore, ScoreCommand command);
	
	/**
	 * A command has just been undone.
	 * 
	 * @param command
	 * 			the command just undone
	 */
	public void scoreCommandUndo(Score aScore, ScoreCommand command);
	
	/**
	 * A command has just been redone.
	 * 
	 * @param command
	 * 			the command just redone
	 */
	public void scoreCommandRedo(Score aScore, ScoreCommand command);
	
	/**
	 * A new measure has been added to the score
	 * @param aMeasure - the new measure that has been added
	 * 	
	 */
	public void measureAdded(Score aScore, Measure aMeasure);
}
