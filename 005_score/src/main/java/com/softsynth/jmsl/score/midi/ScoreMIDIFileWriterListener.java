package com.softsynth.jmsl.score.midi;

/** Told by WriteScoreMidiFile when the MIDI file has been written. */
public interface ScoreMIDIFileWriterListener
{
	/**
	 * @param noErrors false if writing failed
	 * @param message the file name, or the error
	 */
	public void reportMIDIFileWritten(boolean noErrors, String message);
}
