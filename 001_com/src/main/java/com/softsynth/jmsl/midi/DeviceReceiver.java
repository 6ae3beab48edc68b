/*
 * Forwards each message from a Java Sound input device to every MidiParser held by the
 * MidiIO_JavaSound singleton, with its device time stamp turned into scheduler time: system
 * exclusive data goes to handleSysEx, channel messages go to parseMessage.
 */
package com.softsynth.jmsl.midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

/**
 * Receives the messages of a Java Sound input device and hands them to the MidiParsers
 * registered with MidiIO_JavaSound.
 */
public class DeviceReceiver implements Receiver
{
	private String name;

	public void setName(String name)
	{
		this.name = name;
	}

	public void send(MidiMessage message, long timeStamp)
	{
		MidiIO_JavaSound io = MidiIO_JavaSound.instance();
		double time = io.midiTimeToJMSLTime(timeStamp);
		Object[] parsers = io.getMidiParser().toArray();
		if (message instanceof SysexMessage)
		{
			byte[] data = ((SysexMessage) message).getData();
			for (int i = 0; i < parsers.length; i++)
				((MidiParser) parsers[i]).handleSysEx(time, data);
		}
		else if (message.getStatus() < 0xF0)
		{
			// Statuses from 0xF0 up other than system exclusive, such as timing clock, reach no
			// parser.
			byte[] data = message.getMessage();
			for (int i = 0; i < parsers.length; i++)
				((MidiParser) parsers[i]).parseMessage(time, data);
		}
	}

	public void close()
	{
	}

	public String toString()
	{
		// Null until setName is called.
		return name;
	}
}
