package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Staggers the accidentals of a chord so that accidentals on nearby staff levels do not
 * collide: from the top down, each accidental that is within a sixth of one already placed
 * in the same column moves one column further left. Offsets are in unscaled pixels, negative.
 */
public class AccidentalPlacementCalculator {
	public static final int COLUMN_WIDTH = 10;
	/** Staff levels (steps) two accidentals must be apart to share a column. */
	public static final int MIN_LEVEL_DISTANCE = 6;

	private static boolean showsAccidental(Note n) {
		return n.getAcc() != Note.ACC_NONE && !n.getAccHidden();
	}

	private static Vector chordOf(Note note) {
		Vector v = new Vector();
		v.addElement(note);
		for (Enumeration e = note.getIntervals().elements(); e.hasMoreElements();)
			v.addElement(e.nextElement());
		return v;
	}

	public void calculateAccidentalPlacement(Note note) {
		Vector chord = chordOf(note);
		Vector withAcc = new Vector();
		for (Enumeration e = chord.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			n.setAccidentalOffset(0);
			if (showsAccidental(n))
				withAcc.addElement(n);
		}
		// highest level first
		for (int i = 1; i < withAcc.size(); i++)
			for (int j = i; j > 0 && ((Note) withAcc.elementAt(j)).getLevel() > ((Note) withAcc.elementAt(j - 1)).getLevel(); j--) {
				Object t = withAcc.elementAt(j);
				withAcc.setElementAt(withAcc.elementAt(j - 1), j);
				withAcc.setElementAt(t, j - 1);
			}
		Vector columns = new Vector(); // last level placed in each column
		for (Enumeration e = withAcc.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			int col = 0;
			while (col < columns.size()
					&& Math.abs(((Integer) columns.elementAt(col)).intValue() - n.getLevel()) < MIN_LEVEL_DISTANCE)
				col++;
			if (col == columns.size())
				columns.addElement(Integer.valueOf(n.getLevel()));
			else
				columns.setElementAt(Integer.valueOf(n.getLevel()), col);
			n.setAccidentalOffset(-col * COLUMN_WIDTH);
		}
	}

	/** The most negative offset among the accidentals of a note and its intervals. */
	public static int getLeftmostAccidentalOffset(Note note) {
		int min = 0;
		for (Enumeration e = chordOf(note).elements(); e.hasMoreElements();)
			min = Math.min(min, ((Note) e.nextElement()).getAccidentalOffset());
		return min;
	}
}
