package com.softsynth.jmsl.util;

/**
 * Names MIDI pitches, e.g. 60 is "C4" and 61 "C#4".
 */
public class MidiPitchNamer {
	private static final String[] NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	public String getPitchName(int pitch) {
		return NAMES[((pitch % 12) + 12) % 12] + (Math.floorDiv(pitch, 12) - 1);
	}
}
