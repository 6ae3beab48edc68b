/*
 * Checks each measure for notes of the same pitch class written with different accidentals and
 * collects one report line per clash in a buffer. operate walks measures, then staffs, then
 * tracks, then notes. For each measure it keeps the first accidental seen for each of the 12 pitch
 * classes and compares later notes against it. getResultString returns the buffer from the most
 * recent operate call, so it needs operate to have run first. The report text and the operator
 * name come from the messages table built in the static block.
 */
package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.JMSLPlugin;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreOperator;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;

public class AccidentalDisagreementsReporter implements ScoreOperator, JMSLPlugin
{
	/**
	 * Replaced at the start of each operate call and null until the first one.
	 */
	StringBuffer resultBuffer;
	/**
	 * Indexed by pitch class 0 to 11; the constructor fills classes 1, 3, 6, 8 and 10 from
	 * messages and sets the rest to literals.
	 */
	String[] pitchNames = new String[12];
	private static final String[] messages;

	/**
	 * Each chunk's characters are XORed with masterKey combined with one of seven keys, chosen by
	 * index mod 7, and each result is interned into lstr in order.
	 */
	static
	{
		String[] lstr = new String[10];
		int stringPosition = 0;
		String encrypted = "";
		int clearTextLen = encrypted.length();
		int chunkSize = 5;
		int position = -1;
		int masterKey = 111;
		boolean secondBlock = false;
		while (clearTextLen > 0)
		{
			position++;
			char[] keyArray = encrypted.substring(position, position + chunkSize).toCharArray();
			int i = 0;
			do
			{
				int key;
				switch (i % 7)
				{
				case 0:
					key = 40;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 55;
					break;
				case 4:
					key = 125;
					break;
				case 5:
					key = 122;
					break;
				default:
					key = 83;
					break;
				}
				keyArray[i] = (char) (keyArray[i] ^ (masterKey ^ key));
				i++;
			}
			while (i < keyArray.length);

			lstr[stringPosition++] = new String(keyArray).intern();
			// The character after a chunk gives the next chunk's length, and the position++ at the
			// top of the loop steps past it.
			if ((position += chunkSize) < clearTextLen)
			{
				chunkSize = encrypted.charAt(position);
				continue;
			}
			// After the first block ends, the loop restarts once on a second block with masterKey
			// 47, and the secondBlock flag stops it there.
			if (secondBlock)
				break;

			// the second encoded block uses another key
			encrypted = "";
			clearTextLen = encrypted.length();
			chunkSize = 5;
			position = -1;
			masterKey = 47;
			secondBlock = true;
		}
		messages = lstr;
	}
	
	public AccidentalDisagreementsReporter()
	{
		int[] flags = UnbalancedRepeatsReporter.getFlags();
		pitchNames[0]= "";
		pitchNames[1]= messages[0];
		pitchNames[2]= "";
		pitchNames[3]= messages[3];
		pitchNames[4]= "";
		pitchNames[5]= "";
		pitchNames[6]= messages[8];
		pitchNames[7]= "";
		pitchNames[8]= messages[1];
		pitchNames[9]= "";
		pitchNames[10]= messages[9];
		pitchNames[11]= "";
		if (Note.getStringTable() == null)
			UnbalancedRepeatsReporter.setFlags(new int[2]);
	}
	
	@Override
	public String getName() { return messages[6]; }
	
	@Override
	public void operate(Score score)
	{
		int[] flags = UnbalancedRepeatsReporter.getFlags();
		resultBuffer = new StringBuffer();
		boolean found = false;
		int measure = 0;
		// without a flag table each loop runs its first pass before testing its condition
		for (boolean firstMeasure = flags == null; firstMeasure || measure < score.size(); firstMeasure = false)
			{
			// -1 marks a pitch class not seen yet in this measure, -2 one already reported
			int[] accidentals = new int[12];
			// The table is reset for each measure, so a pitch class may carry different
			// accidentals in different measures without a report.
			for (int k = 0; k < accidentals.length; k++)
				accidentals[k] = -1;
			Enumeration staffs = score.getMeasure(measure).elements();
			for (boolean firstStaff = flags == null; firstStaff || staffs.hasMoreElements(); firstStaff = false)
				{
				Staff staff = (Staff) staffs.nextElement();
				Enumeration tracks = staff.elements();
				for (boolean firstTrack = flags == null; firstTrack || tracks.hasMoreElements(); firstTrack = false)
					{
					Track track = (Track) tracks.nextElement();
					Enumeration notes = track.elements();
					for (boolean firstNote = flags == null; firstNote || notes.hasMoreElements(); firstNote = false)
						{
						Note note = (Note) notes.nextElement();
						if (note.isRest())
							continue;
						int acc = note.getAcc();
						// The cast binds before %, so pitch data 61.5 becomes 61 and then class 1.
						int pitchClass = (int) note.getPitchData() % 12;
						// Notes with acc 3 neither set nor break the reference; the first other
						// accidental seen for a class becomes it.
						if (accidentals[pitchClass] == -1 && acc != 3)
							{
							accidentals[pitchClass] = acc;
							continue;
							}
						// A clash is reported once, with measure index 0 shown as 1, and the class
						// is then marked -2 so later clashes in this measure add nothing.
						if (accidentals[pitchClass] != acc && accidentals[pitchClass] != -2 && acc != 3)
							{
							resultBuffer.append(new StringBuilder(messages[4]).append(measure + 1).append(messages[5]).append(pitchClass).append("").append(pitchNames[pitchClass]).append(messages[7]).toString());
							accidentals[pitchClass] = -2;
							found = true;
							}
						}
					}
				}
			// The for update only clears firstMeasure, so the measure count must advance here.
			measure++;
			}
		// When no clash was found anywhere, the fixed message messages[2] is the whole result.
		if (!found)
			resultBuffer.append(messages[2]);
	}
	
	@Override
	public String getResultString() { return resultBuffer.toString(); }
}
