/*
 * Implements every MidiListener callback by writing a one-line description of the event into the
 * given AWT Label, replacing its text, so only the most recent event stays visible. Timestamps
 * pass through truncTS to keep two decimals, except in the SysEx handler.
 */
package com.softsynth.jmsl.midi;

import java.awt.Label;

/**
 * MidiListener that outputs string describing event to Label. all handleXXX
 * methods are implemented.
 */
public class LabelMidiListener implements MidiListener {

	Label myLabel;

	/**
	 * Cuts the time to two decimals by scaling by 100, truncating toward zero with the int cast
	 * and dividing back: 3.14159 becomes 314 then 3.14, and -1.239 becomes -1.23. Times beyond
	 * about 21474836 seconds saturate at Integer.MAX_VALUE before the division.
	 */
	double truncTS( double ts ) {
		return ((int) (ts * 100)) / (100.);
	}
	
	public LabelMidiListener(Label l) {
		myLabel = l;
	}

	public void handleNoteOn(double timeStamp, int channel, int pitch, int velocity) {
		myLabel.setText( "NoteOn, at =" + truncTS(timeStamp) + ", ch= " + channel + ", pitch= " + pitch + ", vel= " + velocity );
	}

	public void handleNoteOff(double timeStamp, int channel, int pitch, int velocity) {
		myLabel.setText( "Note Off, at =" + truncTS(timeStamp) + ", ch= " + channel + ", pitch= " + pitch + ", vel= " + velocity );
	}

	public void handlePolyphonicAftertouch( double timeStamp, int channel, int pitch, int pressure ) {
		myLabel.setText( "PolyphonicAftertouch, at =" + truncTS(timeStamp) + ", ch= " + channel + ", pitch= " + pitch + ", pressure= " + pressure );
	}

	public void handleControlChange(double timeStamp, int channel, int id, int value) {
		myLabel.setText( "ControlChange, at =" + truncTS(timeStamp) + ", ch= " + channel + ", id= " + id + ", value= " + value );
	}

	public void handleProgramChange(double timeStamp, int channel, int program) {
		myLabel.setText( "ProgramChange, at =" + truncTS(timeStamp) + ", ch= " + channel + ", program= " + program );
	}

	public void handleChannelAftertouch(double timeStamp, int channel, int pressure) {
		myLabel.setText( "ChannelAftertouch, at =" + truncTS(timeStamp) + ", ch= " + channel + ", pressure= " + pressure );

	}

	public void handlePitchBend(double timeStamp, int channel, int lsb, int msb) {
		myLabel.setText( "PitchBend, at =" + truncTS(timeStamp) + ", ch= " + channel + ", lsb= " + lsb + ", msb= " + msb );
	}

	/**
	 * Signed bytes make values of 128 and above show as negatives, and a null array throws at
	 * data.length.
	 */
	public void handleSysEx(double timeStamp, byte[] data) {
		StringBuffer buf = new StringBuffer();
		buf.append( "SysEx, time= " + timeStamp + ", data: " );
		for (int i = 0; i < data.length; i++)
			buf.append( " " + data[ i ] );
		myLabel.setText( buf.toString() );

	}
};
