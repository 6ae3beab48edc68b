/*
 * Holds a system-exclusive event as a tick time, a command byte and a raw data array. write hands
 * the tick and the array to the output's sysex writer, and toString reports the command as two hex
 * digits plus the data length, or a placeholder when the array is null.
 */
package com.softsynth.midifile;

import com.softsynth.util.NumericOutput;

import java.io.IOException;

public class MIDIFileSysExEvent extends MIDIFileEvent
{
	public byte[] bytes;
	
	public MIDIFileSysExEvent(int tick, int command, byte[] bytes)
	{
		super(tick, command, 0, 0);
		// The array is kept by reference, so getBytes returns this same array and any later change
		// to it shows up in what write emits.
		this.bytes = bytes;
	}
	
	public byte[] getBytes()
	{
		return bytes;
	}
	
	@Override
	public void write(MIDIFileOutput mfo) throws IOException
	{
		mfo.writeSysExEvent(ticks, bytes);
	}
	
	@Override
	public String toString()
	{
		return formatTiming() + strings[1] + NumericOutput.integerToString(command, 2, true, 16) + strings[2]
			+ (bytes == null ? strings[0] : Integer.toString(bytes.length)) + strings[3];
	}
	
	private static String[] strings = { decode(""), decode(""), decode(""), decode("") };

	/* Each character is XORed with a key that repeats every five characters. */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 74;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 21;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
