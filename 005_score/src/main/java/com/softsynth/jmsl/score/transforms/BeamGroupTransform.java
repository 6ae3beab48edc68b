/*
 * Collects the distinct tracks of the selected notes, then runs a new BeamGrouper over each of
 * those tracks. Every grouper shares the one BeamGroupCollection held by this transform. The
 * constructor starts with an empty collection, and setBeamGroupCollection replaces it for later
 * operate calls. Grouping works per track, so each track is beamed once however many of its notes
 * are selected. Tracks are processed in the order their first selected note appears.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.util.BeamGroupCollection;
import com.softsynth.jmsl.score.util.BeamGrouper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Applies beam grouping to each track that holds a selected note.
 *
 */
public class BeamGroupTransform extends NotePropertiesTransform
{
	/**
	 * Passed to every BeamGrouper that operate creates; a replacement only affects operate calls
	 * made after it is set.
	 */
	private BeamGroupCollection beamGroups;
	private static final String defaultName;

	static {
		// decodes the transform's name
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		int index = 0;
		// strings shorter than two characters get their first character decoded unchecked
		boolean checkBounds = length != 1;
		for (;;) {
			if (checkBounds && index >= length)
				break;
			checkBounds = true;
			int key;
			switch (index % 7) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 116;
				break;
			case 4:
				key = 11;
				break;
			case 5:
				key = 110;
				break;
			default:
				key = 67;
				break;
			}
			charArray[index] = (char) (charArray[index] ^ (98 ^ key));
			index++;
		}
		defaultName = new String(charArray).intern();
	}

	public BeamGroupTransform() {
		beamGroups = new BeamGroupCollection();
		setName(defaultName);
	}

	public void setBeamGroupCollection(BeamGroupCollection beamGroups) {
		this.beamGroups = beamGroups;
	}

	@Override
	public void operate(Score score, SelectionBuffer buffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		Vector tracks = new Vector();
		Enumeration enumeration = buffer.elements();
		// without flags the first element is taken before the check
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = ((Note) enumeration.nextElement());
			Track track = note.getTrack();
			// This keeps tracks free of duplicates; for example, notes on tracks A, A, B yield [A,
			// B], so A is grouped only once.
			if (!tracks.contains(track)) {
				tracks.addElement(track);
			}
		}
		Enumeration trackEnumeration = tracks.elements();
		for (boolean skipCheck = flags == null; skipCheck
				|| trackEnumeration.hasMoreElements(); skipCheck = false) {
			Track track = ((Track) trackEnumeration.nextElement());
			// A fresh grouper is built per track, but all of them read the same beamGroups.
			BeamGrouper beamGrouper = new BeamGrouper(track, beamGroups);
			beamGrouper.beam();
		}
	}

}
