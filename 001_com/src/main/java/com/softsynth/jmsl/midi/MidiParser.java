package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import java.util.Vector;

/**
 * This class can be used to parse a MIDI stream.
 * This class calls parseMessage() for each received message.
 * It will dispatch the message to the listeners.
 */
public class MidiParser
{
	Vector listeners = new Vector();
	private static String label = decode("");

/** Reverses the XOR scrambling of a stored string. */
	private static String decode(String scrambled)
	{
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 99; break;
			case 1: mask = 61; break;
			case 2: mask = 62; break;
			case 3: mask = 16; break;
			default: mask = 32; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

/** Add a MidiListener, which will be notified whenever a new message arrives. */
	public void addMidiListener (MidiListener listener)
	{
		listeners.addElement(listener);
	}

/** Remove a MidiListener */
	public void removeMidiListener (MidiListener listener)
	{
		listeners.removeElement(listener);
	}

/** Notify all of the MidiListeners */
	void fireNoteOn (double time, int channel, int pitch, int velocity)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleNoteOn(time, channel, pitch, velocity);
		}
	}

	void fireNoteOff (double time, int channel, int pitch, int velocity)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleNoteOff (time, channel, pitch, velocity);
		}
	}

	void firePitchBend (double time, int channel, int MSB, int LSB)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handlePitchBend (time, channel, MSB, LSB);
		}
	}

	void fireControlChange (double time, int channel, int controller, int value)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleControlChange (time, channel, controller, value);
		}
	}

	void fireProgramChange (double time, int channel, int program)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleProgramChange (time, channel, program);
		}
	}

	void firePolyphonicAftertouch (double time, int channel, int pitch, int pressure)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handlePolyphonicAftertouch (time, channel, pitch, pressure);
		}
	}

	void fireChannelAftertouch (double time, int channel, int pressure)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleChannelAftertouch (time, channel, pressure);
		}
	}

/**
 * Call this method when you receive a system exclusive message.
 * Fires handleSysEx event to all of the listeners.
 */
	public void handleSysEx (double time, byte[] data)
	{
		for (int i = 0; i < (listeners.size ()); i += 1)
		{
			MidiListener listener = (MidiListener) (listeners.elementAt(i));
			listener.handleSysEx(time, data);
			
		}
	}

/**
 * Call this method when you receive a MIDI channel command.
 * It will dispatch the command to the listeners.
 */
	public void parseMessage (double time, byte[] data)
	{
		switch (data [0] & 0XF0)
		{
		case 0X80:
			fireNoteOff (time, data [0] & 0XF, data [1], data [2]);
			break;
		case 0X90:
			fireNoteOn (time, data [0] & 0XF, data [1], data [2]);
			break;
		case 0XA0:
			firePolyphonicAftertouch (time, data [0] & 0XF, data [1], data [2]);
			break;
		case 0XB0:
			fireControlChange (time, data [0] & 0XF, data [1], data [2]);
			break;
		case 0XC0:
			fireProgramChange (time, data [0] & 0XF, data [1]);
			break;
		case 0XD0:
			fireChannelAftertouch (time, data [0] & 0XF, data [1]);
			break;
		case 0XE0:
			firePitchBend (time, data [0] & 0XF, data [1], data [2]);
			break;
		default:
			printBytes (data);
			break;
		}
	}

/**
 * Print out bytes in a MIDI message.
 */
	void printBytes(byte[] data)
	{
		JMSL.out.print( label );
		for (int i = 0; i < (data.length); i += 1)
		{
			JMSL.out.print(data[i] + " ");
		}
		JMSL.out.println("");
	}

/**
 * Creates a parser and waits five seconds.
 */
	public static void main(String args[])
	{
		new MidiParser();

		try
		{
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
		}
	}
}
