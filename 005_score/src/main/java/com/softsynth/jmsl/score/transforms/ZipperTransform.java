/*
 * Interleaves two copy buffers into a third, taking one element from the first and then one from
 * the second. When one side runs out, the rest of the other is appended in order. For A = a1,a2,a3
 * and B = b1, C becomes a1,b1,a2,a3.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.BinaryCopyBufferTransform;
import com.softsynth.jmsl.score.CopyBuffer;

import java.util.Enumeration;

/** Interleave buffer A and B in Buffer C */

public class ZipperTransform extends BinaryCopyBufferTransform {

	public ZipperTransform() {
		setName(names[0]);
	}

	public void operate(CopyBuffer a, CopyBuffer b, CopyBuffer c) {
		// C is cleared first so it holds only the interleaved result; if C is the same buffer as A
		// or B, that input is empty by the time it is read.
		c.removeAllElements();
		Enumeration ea = a.elements();
		Enumeration eb = b.elements();
		// Runs while either side still has elements; each pass adds at most one from each side,
		// A's before B's.
		while(ea.hasMoreElements() || eb.hasMoreElements()) {
			if(ea.hasMoreElements()) {
			  c.addElement(ea.nextElement());
			}
			if(eb.hasMoreElements()) {
				c.addElement(eb.nextElement());
			}
		}
	}

	private static final String[] names;

	// Decodes the name strings from the packed table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0011';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 83; break;
					case 1: mask = 63; break;
					case 2: mask = 40; break;
					case 3: mask = 80; break;
					case 4: mask = 124; break;
					case 5: mask = 61; break;
					default: mask = 84; break;
				}
				chars[j] = (char) (chars[j] ^ (44 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		names = decoded;
	}

	/** Copyright notice */

	public static final String copyright = names[1];
}
