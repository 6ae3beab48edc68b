package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;

/**
 * Slur the selected notes of each track together, from the first to the last; if any selected
 * note already starts a slur, remove the slurs instead.
 */
public class SlurTransform extends NotePropertiesTransform {

	public SlurTransform() {
		setName("Slur");
	}

	public void operate(Score score, SelectionBuffer selection) {
		boolean slurred = false;
		for (Enumeration e = selection.elements(); e.hasMoreElements() && !slurred;)
			slurred = ((Note) e.nextElement()).getSlurredOut();
		Note previous = null;
		Track lastTrack = null;
		for (Enumeration e = selection.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			if (n.isInterval())
				continue;
			if (slurred) {
				n.setSlurredOut(false);
				continue;
			}
			// the last selected note of each track ends its slur
			if (previous != null && n.getTrack() != lastTrack)
				previous.setSlurredOut(false);
			n.setSlurredOut(true);
			previous = n;
			lastTrack = n.getTrack();
		}
		if (!slurred && previous != null)
			previous.setSlurredOut(false);
		score.setDirty(true);
	}
}
