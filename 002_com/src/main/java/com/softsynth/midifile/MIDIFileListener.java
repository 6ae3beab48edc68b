package com.softsynth.midifile;

/**
 * Receives the parts of a MIDI file as MIDIFileInputStream.parse() reads them.
 * Times are in ticks from the beginning of the track.
 */
public interface MIDIFileListener
{
	public void handleHeader(int format, int numTracks, short division);

	public void handleBeginTrack(int trackNum);

	public void handleEndTrack(int trackNum);

	public void handleSysExF0(int ticks, byte[] data);

	public void handleSysExF7(int ticks, byte[] data);

	public void handleMetaEvent(int ticks, int type, byte[] data);

	public void handleEvent(int ticks, int command, int data1, int data2);
}
