package com.softsynth.jmsl.util;

/**
 * Something whose effect can be taken back and done again.
 */
public interface Undoable {

	public boolean isUndoable();

	public boolean isRedoable();

	public void undo();

	public void redo();
}
