/*
 * Playable that, each time it is played, prints the current JMSL time and the time elapsed since
 * its previous play. It returns the given time unchanged, so it adds no delay to what follows.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Playable;

/**
An instrument for debugging.
Prints the global clock time as well as the delta time since the
		last print statement.
*/
public class TimePrinter implements Playable
{
	/**
	 * This starts at 0.0, so the first delta equals the absolute time.
	 */
	private double lastTime = 0.0;
	public TimePrinter()
	{
	}

	public double play(double when, Composable prev)
	{
		double time = JMSL.now();
		double delta = time - lastTime;
		lastTime = time;
		JMSL.out.println(TimePrinter.labels[1]+time+TimePrinter.labels[0]+delta );
		return when;
	}
	private static final String[] labels;
	// decodes the label table
	static
	{
		String[] strings = new String[2];
		int i = 0;
		String s = "";
		int length = s.length();
		int partLength = 6;
		int pos = -1;
		while (s.length() > 0) {
			pos++;
			String part = s.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 51;
				}
				// Each character is XORed with 96 ^ mask, and mask cycles through seven values by
				// j % 7. After a part, the character at pos gives the next part's length, and
				// decoding stops at the end of the source.
				chars[j] = (char) (chars[j] ^ (96 ^ mask));
				j++;
			} while (j < chars.length);
			strings[i++] = new String(chars).intern();
			pos += partLength;
			if (pos >= length)
				break;
			partLength = s.charAt(pos);
		}
		labels = strings;
	}
}
