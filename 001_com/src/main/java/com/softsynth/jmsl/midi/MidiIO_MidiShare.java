package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import grame.midishare.Midi;
import grame.midishare.MidiException;

/**
 * MidiIO on the MidiShare library. A MidiShareConnection sends to the MidiShare bus, which
 * plays timed messages at their date itself, and hands received events back to the parsers.
 * MidiShare addresses ports by number, so device names are the port numbers.
 */
public class MidiIO_MidiShare extends MidiIO
{
	static final int NUM_PORTS = 16;

	MidiShareConnection connection;
	private boolean listening = false;
	/** A MidiShare date (ms) and the scheduler time taken together by synchClocks(). */
	private int syncDate;
	private double syncTime;

	public boolean openDevices(int inputIndex, int outputIndex)
	{
		closeDevices();
		try
		{
			MidiShareConnection c = new MidiShareConnection(this, inputIndex, Math.max(outputIndex, 0));
			c.Open("MidiIO");
			Midi.Connect(c.refnum, 0, 1);
			Midi.Connect(0, c.refnum, 1);
			connection = c;
			synchClocks();
			return true;
		}
		catch (MidiException e)
		{
			System.err.println("MidiShare could not be opened: " + e);
			return false;
		}
	}

	public boolean closeDevices()
	{
		if (connection != null)
		{
			connection.Close();
			connection = null;
		}
		return true;
	}

	public void synchClocks()
	{
		syncDate = Midi.GetTime();
		syncTime = JMSL.now();
	}

	/** MidiShare date for a scheduler time, or -1 if that time has come, to send at once. */
	int timeToDate(double time)
	{
		int date = syncDate + (int) Math.round((time - syncTime) * 1000.0);
		return (date > Midi.GetTime()) ? date : -1;
	}

	int JMSLTimeToMidiTime(double time)
	{
		return timeToDate(time);
	}

	double dateToTime(int date)
	{
		return syncTime + ((date - syncDate) / 1000.0);
	}

	public void sendMessage(int status, int data1, int data2)
	{
		if (connection != null)
			connection.sendMessage(status, data1, data2);
	}

	public void sendMessage(double timeStamp, int status, int data1, int data2)
	{
		if (getQuiet())
			return;
		logMessage(timeStamp, status, data1, data2);
		if (connection != null)
			connection.sendMessage(timeStamp, status, data1, data2);
	}

	public void sysex(double timeStamp, byte[] data)
	{
		if (connection != null)
			connection.sysex(timeStamp, data);
	}

	private String[] portNames()
	{
		String[] names = new String[NUM_PORTS];
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(i);
		return names;
	}

	public String[] getInputDeviceNames()
	{
		return portNames();
	}

	public String[] getOutputDeviceNames()
	{
		return portNames();
	}

	void startListening()
	{
		listening = true;
	}

	void stopListening()
	{
		listening = false;
	}

	/** Hand a received channel message to the parsers. */
	void receiveMessage(int date, byte[] bytes)
	{
		if (!listening)
			return;
		double time = dateToTime(date);
		Object[] list = parsers.toArray();
		for (int i = 0; i < list.length; i++)
			((MidiParser) list[i]).parseMessage(time, bytes);
	}

	void receiveSysEx(int date, byte[] data)
	{
		if (!listening)
			return;
		double time = dateToTime(date);
		Object[] list = parsers.toArray();
		for (int i = 0; i < list.length; i++)
			((MidiParser) list[i]).handleSysEx(time, data);
	}

	void dispatch(int date, byte[] bytes)
	{
		receiveMessage(date, bytes);
	}

	void dispatchSysEx(int date, byte[] data)
	{
		receiveSysEx(date, data);
	}
}
