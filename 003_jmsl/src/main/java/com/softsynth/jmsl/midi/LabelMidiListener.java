/*
 * Shows the most recent MIDI event as text in a PVLabel given to the constructor. Every handler
 * overwrites the label, so earlier events are not kept. Time stamps are cut to two decimals by
 * truncTS in every handler except SysEx.
 */
package com.softsynth.jmsl.midi;

import com.lorvolix.portview.PVLabel;

public class LabelMidiListener implements MidiListener
{
PVLabel myLabel;
	
	/**
	 * Truncates toward zero to hundredths: 3.14159*100 = 314.159, cast to 314, divided gives 3.14;
	 * -1.239 gives -1.23; values beyond the int range clamp at the cast.
	 */
	double truncTS( double ts )
	{
		return ((int)(ts*100))/100.0;
	}
	
	public LabelMidiListener(PVLabel label)
	{
		myLabel = label;
	}

	public void handleNoteOn(double timeStamp, int channel, int pitch, int velocity)
	{
		myLabel.setText("NoteOn, at ="+truncTS(timeStamp)+", ch= "+channel+", pitch= "+pitch+", vel= "+velocity);
	}

	public void handleNoteOff(double timeStamp, int channel, int pitch, int velocity)
	{
		myLabel.setText("Note Off, at ="+truncTS(timeStamp)+", ch= "+channel+", pitch= "+pitch+", vel= "+velocity);
	}

	public void handlePolyphonicAftertouch(double timeStamp, int channel, int pitch, int pressure)
	{
		myLabel.setText("PolyphonicAftertouch, at ="+truncTS(timeStamp)+", ch= "+channel+", pitch= "+pitch+", pressure= "+pressure);
	}

	public void handleControlChange(double timeStamp, int channel, int id, int value)
	{
		myLabel.setText("ControlChange, at ="+truncTS(timeStamp)+", ch= "+channel+", id= "+id+", value= "+value);
	}

	public void handleProgramChange(double timeStamp, int channel, int program)
	{
		myLabel.setText("ProgramChange, at ="+truncTS(timeStamp)+", ch= "+channel+", program= "+program);
	}

	public void handleChannelAftertouch(double timeStamp, int channel, int pressure)
	{
		myLabel.setText("ChannelAftertouch, at ="+truncTS(timeStamp)+", ch= "+channel+", pressure= "+pressure);
	}

	public void handlePitchBend(double timeStamp, int channel, int lsb, int msb)
	{
		myLabel.setText("PitchBend, at ="+truncTS(timeStamp)+", ch= "+channel+", lsb= "+lsb+", msb= "+msb);
	}

	public void handleSysEx(double timeStamp, byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		// Unlike the other handlers, the time stamp here is not truncated, and bytes appear as
		// signed decimals.
		sb.append( "SysEx, time= "+timeStamp+", data: " );
		for (int i=0; i<data.length; i++)
		{
			sb.append( " "+data[i] );
		}
		myLabel.setText(sb.toString());
	}
}
