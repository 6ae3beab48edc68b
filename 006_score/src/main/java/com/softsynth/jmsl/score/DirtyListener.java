package com.softsynth.jmsl.score;

/**
 * Receives notification when the dirty state of a Score changes.
 *
 */
public interface DirtyListener {
	/**
	 * Notify the listener that the dirty state of the Score has changed.
	 * 
	 * @param aScore The score that is being made dirty
	 * @param isDirty Whether the score is now dirty or not
	 */
	public void notifyDirty(Score aScore, boolean isDirty);
}
