package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.util.Enumeration;

/** Globally add, remove or set number of duration dots to selection. */

public class DotTransform extends NotePropertiesTransform
{
	int dotCount;
	public static final String copyright;
	private static final String[] names;

	static {
		// decodes the packed strings; each following chunk is prefixed by its length
		String string = "";
		String[] strings = new String[3];
		int count = 0;
		int length = string.length();
		int chunkLength = 12;
		int start = -1;
		while (length > 0) {
			start++;
			char[] charArray = string.substring(start, start + chunkLength).toCharArray();
			int charCount = charArray.length;
			int index = 0;
			// chunks shorter than two characters get their first character decoded unchecked
			boolean checkBounds = charCount > 1;
			for (;;) {
				if (checkBounds && index >= charCount)
					break;
				checkBounds = true;
				int key;
				switch (index % 7) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 48;
					break;
				case 4:
					key = 59;
					break;
				case 5:
					key = 96;
					break;
				default:
					key = 46;
					break;
				}
				charArray[index] = (char) (charArray[index] ^ (55 ^ key));
				index++;
			}
			strings[count++] = new String(charArray).intern();
			start += chunkLength;
			if (start >= length)
				break;
			chunkLength = string.charAt(start);
		}
		names = strings;
		copyright = names[2];
	}

	/** Set each note to the given number of dots; -1 cycles through 0, 1 and 2. */
	public DotTransform(int dots) {
		super();
		dotCount = -1;
		setName(names[1] + dots);
		dotCount = dots;
	}

	/** Cycle each note through 0, 1 and 2 dots. */
	public DotTransform() {
		super();
		dotCount = -1;
		setName(names[0]);
	}

	@Override
	public void operate(Score score, SelectionBuffer selectionBuffer) {
		int[] flags = AmplitudeTransform.controlFlags();
		Enumeration enumeration = selectionBuffer.elements();
		// without flags the first element is taken before the check
		for (boolean skipCheck = flags == null; skipCheck
				|| enumeration.hasMoreElements(); skipCheck = false) {
			Note note = (Note) enumeration.nextElement();
			if (dotCount == -1) {
				int dots = (note.getNumDots() + 1) % 3;
				note.setNumDots(dots);
				if (flags == null)
					note.setNumDots(dotCount);
			} else
				note.setNumDots(dotCount);
			NoteFactory.calcAndSetDurationData(note, note.getNoteDur(),
					note.getTuplet(), note.getNumDots());
		}
	}
}
