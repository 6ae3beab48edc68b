/*
 * Collects the duration reports of all tracks in a score into one buffer, walking measures, then
 * staffs, then tracks. Each non-empty report becomes its own line. When no track reports anything,
 * the fixed message messages[1] is appended instead. getResultString returns the buffer from the
 * latest operate call.
 */
package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreOperator;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;

public class DurationReporter implements ScoreOperator
{
	StringBuffer resultBuffer;
	private static final String[] messages;
	
	/**
	 * Same scheme as the other reporters, but over a single block with masterKey 6 and a first
	 * chunk of 27 characters. Chunk lengths after the first are read from the text itself.
	 */
	static
	{
		String[] lstr = new String[2];
		int stringPosition = 0;
		String encrypted = "";
		int clearTextLen = encrypted.length();
		int chunkSize = 27;
		int position = -1;
		int masterKey = 6;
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
					key = 112;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 52;
					break;
				case 4:
					key = 73;
					break;
				case 5:
					key = 105;
					break;
				default:
					key = 45;
					break;
				}
				keyArray[i] = (char) (keyArray[i] ^ (masterKey ^ key));
				i++;
			}
			while (i < keyArray.length);

			lstr[stringPosition++] = new String(keyArray).intern();
			if ((position += chunkSize) < clearTextLen)
			{
				chunkSize = encrypted.charAt(position);
				continue;
			}
			// There is no second block, so the loop ends once the position passes the end of the
			// text.
			break;
		}
		messages = lstr;
	}
	
	@Override
	public String getName() { return messages[0]; }
	
	@Override
	public void operate(Score score)
	{
		// The flag table only decides whether each loop tests its condition before the first pass.
		int[] flags = UnbalancedRepeatsReporter.getFlags();
		resultBuffer = new StringBuffer();
		boolean found = false;
		int measure = 0;
		// without a flag table each loop runs its first pass before testing its condition
		for (boolean firstMeasure = flags == null; firstMeasure || measure < score.size(); firstMeasure = false)
			{
			Enumeration staffs = score.getMeasure(measure).elements();
			for (boolean firstStaff = flags == null; firstStaff || staffs.hasMoreElements(); firstStaff = false)
				{
				Staff staff = (Staff) staffs.nextElement();
				Enumeration tracks = staff.elements();
				for (boolean firstTrack = flags == null; firstTrack || tracks.hasMoreElements(); firstTrack = false)
					{
					Track track = (Track) tracks.nextElement();
					String string = track.getDurationReport();
					// A track with an empty report adds nothing and does not count toward found.
					if (string.length() > 0)
						{
						found = true;
						resultBuffer.append(new StringBuilder(String.valueOf(string)).append("\n").toString());
						}
					}
				}
			// The for update only clears firstMeasure, so without this step the measure loop would
			// never reach score.size().
			measure++;
			}
		if (!found)
			resultBuffer.append(messages[1]);
	}
	
	@Override
	public String getResultString() { return resultBuffer.toString(); }
}
