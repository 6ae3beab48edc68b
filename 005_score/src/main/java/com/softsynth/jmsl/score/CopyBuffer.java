package com.softsynth.jmsl.score;

import java.util.Vector;

/**
 * Holds copies of Notes cut or copied from a Score, in selection order. For each note it also
 * remembers how many measures after the first copied note's measure it stood, so that a paste
 * can keep the measure breaks.
 */
public class CopyBuffer extends Vector {
	private Vector measureOffsets = new Vector();

	/** Add a note copied from the given offset in measures. */
	public void addNote(Note note, int measureOffset) {
		addElement(note);
		measureOffsets.setSize(size() - 1);
		measureOffsets.addElement(Integer.valueOf(measureOffset));
	}

	/** Measure offset of the element at index; 0 when none was recorded. */
	public int getMeasureOffset(int index) {
		if (index < measureOffsets.size() && measureOffsets.elementAt(index) != null)
			return ((Integer) measureOffsets.elementAt(index)).intValue();
		return 0;
	}

	public void removeAllElements() {
		super.removeAllElements();
		measureOffsets.removeAllElements();
	}
}
