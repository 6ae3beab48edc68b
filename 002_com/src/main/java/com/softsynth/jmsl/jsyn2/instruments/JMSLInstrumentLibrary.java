/*
 * Provides a library whose name is decoded at class load and whose voice list holds a single
 * DefaultVoiceDescription.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import com.belsavo.util.InstrumentLibrary;
import com.belsavo.util.VoiceDescription;

public class JMSLInstrumentLibrary implements InstrumentLibrary {
	private static final String libraryName;

	@Override
	public String getName() {
		return libraryName;
	}

	@Override
	public VoiceDescription[] getVoiceDescriptions() {
		// Builds a new one-element array on each call, so callers never share it.
		VoiceDescription[] voices = new VoiceDescription[1];
		voices[0] = new DefaultVoiceDescription();
		return voices;
	}

	static {
		// Decodes the library name.
		int[] masks = { 88, 110, 119, 11, 14, 77, 69 };
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			// XORs each char with 96 combined with a mask, cycling through the seven masks.
			chars[index] = (char) (chars[index] ^ (96 ^ masks[index % 7]));
			index++;
		}

		libraryName = new String(chars).intern();
	}
}
