/*
 * Unchangeable record of one sent MIDI message, holding its time stamp and its status and two data
 * bytes as ints. toString joins them with commas and writes status in hex, so a note-on reads 1.5,
 * 90, 60, 100.
 */
package com.softsynth.jmsl.midi;

/**
 * A MIDI message with the time it was sent, as kept by MidiLogger.
 */
public class LoggedMidiEvent
{
	private final double timeStamp;
	private final int status;
	private final int data1;
	private final int data2;

	public LoggedMidiEvent(double timeStamp, int status, int data1, int data2)
	{
		this.timeStamp = timeStamp;
		this.status = status;
		this.data1 = data1;
		this.data2 = data2;
	}

	public double getTimeStamp()
	{
		return timeStamp;
	}

	public int getStatus()
	{
		return status;
	}

	public int getData1()
	{
		return data1;
	}

	public int getData2()
	{
		return data2;
	}

	public String toString()
	{
		return timeStamp + ", " + Integer.toHexString(status) + ", " + data1 + ", " + data2;
	}
}
