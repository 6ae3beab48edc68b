package com.softsynth.jmsl.midi;

/**
 * Receives the MIDI messages that a MidiParser takes apart. Channels are as the parser gives them.
 */
public interface MidiListener
{
	public void handleNoteOn(double timeStamp, int channel, int pitch, int velocity);

	public void handleNoteOff(double timeStamp, int channel, int pitch, int velocity);

	public void handlePolyphonicAftertouch(double timeStamp, int channel, int pitch, int pressure);

	public void handleControlChange(double timeStamp, int channel, int id, int value);

	public void handleProgramChange(double timeStamp, int channel, int program);

	public void handleChannelAftertouch(double timeStamp, int channel, int pressure);

	public void handlePitchBend(double timeStamp, int channel, int lsb, int msb);

	public void handleSysEx(double timeStamp, byte[] data);
}
