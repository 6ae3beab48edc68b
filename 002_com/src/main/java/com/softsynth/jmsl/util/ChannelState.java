package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicShape;

/**
 * What is collected for one MIDI channel of a format 0 file: its shape
 * (time, pitch, velocity, duration) and its sounding notes.
 */
public class ChannelState {
	private MusicShape musicShape = new MusicShape(4);
	private ActiveNote[] midiNoteHolder = new ActiveNote[128];

	public MusicShape getMusicShape() {
		return musicShape;
	}

	/** Sounding notes, indexed by pitch. */
	public ActiveNote[] getMidiNoteHolder() {
		return midiNoteHolder;
	}
}
