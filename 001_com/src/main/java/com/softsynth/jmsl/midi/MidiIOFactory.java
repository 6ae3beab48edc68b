package com.softsynth.jmsl.midi;

import java.io.IOException;

/**
 * Hands out the MidiIO implementation with a given name: "JavaSound", "MidiShare", "MidiPort" or
 * "MidiPortLegacy", with or without the "MidiIO_" prefix or package, in any case. No name (null)
 * gives JavaSound, which needs no native library.
 */
public class MidiIOFactory
{
	public MidiIO getMidiIO(String name) throws IOException
	{
		if ((name == null) || names(name, "JavaSound"))
			return MidiIO_JavaSound.instance();
		if (names(name, "MidiShare"))
			return new MidiIO_MidiShare();
		if (names(name, "MidiPortLegacy"))
			return new MidiIO_MidiPortLegacy();
		if (names(name, "MidiPort"))
			return new MidiIO_MidiPort();
		throw new IOException("No MidiIO implementation named " + name);
	}

	private static boolean names(String name, String kind)
	{
		String n = name.trim().toLowerCase();
		String k = kind.toLowerCase();
		return n.equals(k) || n.endsWith("midiio_" + k);
	}
}
