/*
 * Implements MidiListener by printing a one-line text description of each incoming MIDI event to
 * JMSL.out, with the time stamp and every data field shown as received. No handler keeps state, so
 * events may arrive in any order.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

public class DefaultMidiListener implements MidiListener
{

	public void handleNoteOn(double timeStamp, int channel, int pitch, int velocity)
	{
		JMSL.out.println("NoteOn, time="+timeStamp+", channel= "+channel+", pitch= "+pitch+", velocity= "+velocity);
	}

	public void handleNoteOff(double timeStamp, int channel, int pitch, int velocity)
	{
		JMSL.out.println("Note Off, time="+timeStamp+", channel= "+channel+", pitch= "+pitch+", velocity= "+velocity);
	}

	public void handlePolyphonicAftertouch(double timeStamp, int channel, int pitch, int pressure)
	{
		JMSL.out.println("PolyphonicAftertouch, time="+timeStamp+", channel= "+channel+", pitch= "+pitch+", pressure= "+pressure);
	}

	public void handleControlChange(double timeStamp, int channel, int id, int value)
	{
		JMSL.out.println("ControlChange, time="+timeStamp+", channel= "+channel+", id= "+id+", value= "+value);
	}

	public void handleProgramChange(double timeStamp, int channel, int program)
	{
		JMSL.out.println("ProgramChange, time="+timeStamp+", channel= "+channel+", program= "+program);
	}

	public void handleChannelAftertouch(double timeStamp, int channel, int pressure)
	{
		JMSL.out.println("ChannelAftertouch, time="+timeStamp+", channel= "+channel+", pressure= "+pressure);
	}

	/**
	 * Pitch bend is shown as its two raw 7-bit halves; the 14-bit value is msb*128+lsb, so lsb 0
	 * and msb 64 means 8192, the center that MidiIO.bendPitch uses.
	 */
	public void handlePitchBend(double timeStamp, int channel, int lsb, int msb)
	{
		JMSL.out.println("PitchBend, time="+timeStamp+", channel= "+channel+", lsb= "+lsb+", msb= "+msb);
	}

	public void handleSysEx(double timeStamp, byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "SysEx, time= "+timeStamp+", data: " );
		// Each byte is appended as a signed Java value, so 0xF0 prints as -16; an empty array
		// prints only the header.
		for (int i=0; i<data.length; i++)
		{
			sb.append( " "+data[i] );
		}
		JMSL.out.println(sb.toString());
	}
	

}
