/*
 * Implements every MidiListener callback by printing one line per event to JMSL.out, naming the
 * message type followed by the raw timestamp and each argument as given. Values are printed
 * unconverted, and SysEx bytes are listed one by one.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

/**
 * MidiListener that outputs string describing event with JMSL.out. all handleXXX
 * methods are implemented.
 */
public class DefaultMidiListener implements MidiListener {

	public DefaultMidiListener() {
	}

	public void handleNoteOn(double timeStamp, int channel, int pitch, int velocity) {
		JMSL.out.println( "NoteOn, time=" + timeStamp + ", channel= " + channel + ", pitch= " + pitch + ", velocity= " + velocity );
	}

	public void handleNoteOff(double timeStamp, int channel, int pitch, int velocity) {
		JMSL.out.println( "Note Off, time=" + timeStamp + ", channel= " + channel + ", pitch= " + pitch + ", velocity= " + velocity );
	}

	public void handlePolyphonicAftertouch(double timeStamp, int channel, int pitch, int pressure) {
		JMSL.out.println( "PolyphonicAftertouch, time=" + timeStamp + ", channel= " + channel + ", pitch= " + pitch + ", pressure= " + pressure );
	}

	public void handleControlChange(double timeStamp, int channel, int id, int value) {
		JMSL.out.println( "ControlChange, time=" + timeStamp + ", channel= " + channel + ", id= " + id + ", value= " + value );
	}

	public void handleProgramChange(double timeStamp, int channel, int program) {
		JMSL.out.println( "ProgramChange, time=" + timeStamp + ", channel= " + channel + ", program= " + program );
	}

	public void handleChannelAftertouch(double timeStamp, int channel, int pressure) {
		JMSL.out.println( "ChannelAftertouch, time=" + timeStamp + ", channel= " + channel + ", pressure= " + pressure );

	}

	/**
	 * The two 7-bit halves are printed as received rather than combined into one bend value.
	 */
	public void handlePitchBend(double timeStamp, int channel, int lsb, int msb) {
		JMSL.out.println( "PitchBend, time=" + timeStamp + ", channel= " + channel + ", lsb= " + lsb + ", msb= " + msb );
	}

	/**
	 * Java bytes are signed, so data bytes of 128 and above print as negatives, for example 0xF0
	 * prints as -16; an empty array prints only the header, and a null array throws at
	 * data.length.
	 */
	public void handleSysEx(double timeStamp, byte[] data) {
		StringBuffer buf = new StringBuffer();
		buf.append( "SysEx, time= " + timeStamp + ", data: " );
		for (int i = 0; i < data.length; i++)
			buf.append( " " + data[ i ] );
		JMSL.out.println( buf.toString() );

	}

};
