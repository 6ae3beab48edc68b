package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/**
 * Put the selected notes under an 8va (up) or 8vb (down) line; if all of them already are,
 * remove it.
 */
public class OctavaTransform extends NotePropertiesTransform {
	private final boolean up;

	public OctavaTransform(boolean up) {
		this.up = up;
		setName(up ? "8va" : "8vb");
	}

	private boolean has(Note n) {
		return up ? n.is8va() : n.is8vb();
	}

	public void operate(Score score, SelectionBuffer selection) {
		boolean all = !selection.isEmpty();
		for (Enumeration e = selection.elements(); e.hasMoreElements() && all;)
			all = has((Note) e.nextElement());
		for (Enumeration e = selection.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			if (up)
				n.set8va(!all);
			else
				n.set8vb(!all);
		}
		score.setDirty(true);
	}
}
