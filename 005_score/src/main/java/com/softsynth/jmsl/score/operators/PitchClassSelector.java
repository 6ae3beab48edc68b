/*
 * Walks every staff, then every track, then every note of the score's selected measure and selects
 * the notes whose rounded pitch, taken modulo 12, equals the stored pitch class. Matches are
 * flagged and added to the score's selection buffer, and the score is redrawn. When no measure is
 * selected, nothing is changed or drawn.
 */
package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreOperator;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;

/**
 * Selects all notes of the selected measure with the pitch-class identified.
 * Rests are skipped. The pitch class runs from 0 to 11.
 * 
 * @see com.softsynth.jmsl.score.operators.MeasuresWithRestsOperator
 */
public class PitchClassSelector implements ScoreOperator
{
	/**
	 * Not range-checked: it is compared directly with the rounded pitch modulo 12, so a value of
	 * 12 or more never matches.
	 */
	int pitchClass;

	public PitchClassSelector(int pitchClass)
	{
		this.pitchClass = pitchClass;
	}

	public String getName()
	{
		return namePrefix + pitchClass;
	}

	public void operate(Score score)
	{
		Measure measure = score.getSelectedMeasure();
		if (measure != null)
		{
			Enumeration<?> staves = measure.elements();
			while (staves.hasMoreElements())
			{
				Enumeration<?> tracks = ((Staff) staves.nextElement())
						.elements();
				while (tracks.hasMoreElements())
				{
					Enumeration<?> notes = ((Track) tracks.nextElement())
							.elements();
					while (notes.hasMoreElements())
					{
						Note note = (Note) notes.nextElement();
						// Rests are tested first. Example: pitch 61.6 rounds to 62, and 62 % 12 =
						// 2, so it matches pitch class 2.
						if (!note.isRest() && (int) Math
								.round(note.getPitchData()) % 12 == pitchClass)
						{
							note.setSelected(true);
							// Earlier selections are kept; matching notes are only added.
							score.getSelectionBuffer().addElement(note);
						}
					}
				}
			}
			score.render();
		}
	}

	public String getResultString()
	{
		// This operator gives no result text.
		return null;
	}

	private static final String namePrefix;
	// decodes the name prefix
	static {
		int key = 9;
		char[] data = "".toCharArray();
		int index = 0;
		boolean skipCheck = data.length == 1;
		while (skipCheck || index < data.length)
		{
			skipCheck = false;
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 55;
				break;
			case 4:
				mask = 12;
				break;
			case 5:
				mask = 83;
				break;
			default:
				mask = 37;
				break;
			}
			data[index] = (char) (data[index] ^ (key ^ mask));
			index++;
		}
		namePrefix = new String(data).intern();
	}
}
