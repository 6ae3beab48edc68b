package com.softsynth.jmsl.view;

import com.softsynth.jmsl.PanAmpListener;

/**
 * Class for debugging purposes. Prints every pan, amplitude, mute and solo
 * change it is notified of to standard output.
 **/
class PanAmpLogger implements PanAmpListener {
	/** XOR mask cycled over the characters of each scrambled string. */
	private static final int[] MASK = { 30, 38, 19, 89, 67, 40, 114 };
	private static final String[] lookupStrings;

	static {
		String[] strings = new String[6];
		int count = unpack("", '\u0006', 89, strings, 0);
		unpack("", '\u0007', 96, strings, count);
		lookupStrings = strings;
	}

	/**
	 * Reads scrambled strings from a packed block into target, starting at
	 * count. The first string has the given length; every later string is
	 * preceded by a char holding its length.
	 * 
	 * @return the number of strings in target afterwards
	 **/
	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = packed.length();
		int partLength = firstLength;
		int pos = -1;
		if (packed.length() == 0) return count;
		while (true) {
			pos++;
			target[count++] = descramble(packed.substring(pos, pos + partLength), key);
			pos += partLength;
			if (pos >= length)
				return count;
			partLength = packed.charAt(pos);
		}
	}

	private static String descramble(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void panAmpChange(int which, double value, double pan) {
		System.out.println(new StringBuilder(lookupStrings[5]).append(which).append(lookupStrings[2]).append(value)
				.append(lookupStrings[0]).append(pan).toString());
	}

	@Override
	public void muteChange(int which, boolean value) {
		System.out.println(new StringBuilder(lookupStrings[5]).append(which).append(lookupStrings[4]).append(value)
				.toString());
	}

	@Override
	public void soloChange(int which, boolean value) {
		System.out.println(new StringBuilder(lookupStrings[1]).append(which).append(lookupStrings[3]).append(value)
				.toString());
	}

}
