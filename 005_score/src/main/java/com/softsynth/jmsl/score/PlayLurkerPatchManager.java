package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.Patch;

import java.util.Vector;

/**
 * The patches of a Score that connect play lurkers (from index) to instruments (to index).
 */
public class PlayLurkerPatchManager {
	private Vector lurkerPatches = new Vector();

	public Vector getLurkerPatches() {
		return lurkerPatches;
	}

	public void addLurkerPatch(Patch p) {
		if (!lurkerPatches.contains(p))
			lurkerPatches.addElement(p);
	}

	public void removeLurkerPatch(Patch p) {
		lurkerPatches.removeElement(p);
	}
}
