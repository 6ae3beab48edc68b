/*
 * Gathers MIDI file constants and static helpers that turn raw status bytes, meta-event types and
 * payloads into readable text. messageToString splits a status byte into command and channel and
 * formats the data bytes. metaEventToString sends text meta types to textEventToString and formats
 * the rest with bytesToString. pitchToString names a note number, and dataLength gives the number
 * of data bytes after a status byte from two lookup tables. Every label comes from the private
 * strings table, which unmask and decode fill when the class initializes.
 */
package com.softsynth.midifile;

import com.softsynth.util.NumericOutput;

public class MIDIStandard
{
	/**
	 * Packs the four ASCII chunk-name characters big-endian into one int, so a chunk ID read as a
	 * 32-bit big-endian integer can be compared directly.
	 */
	public static final int MThd_ID = 'M' << 24 | 'T' << 16 | 'h' << 8 | 'd';
	public static final int MTrk_ID = 'M' << 24 | 'T' << 16 | 'r' << 8 | 'k';
	
	/**
	 * Channel voice messages :=: Bits 4 - 7 are the instruction code (command); bits 0 - 3 are the channel number.
	 * 
	 */
	public static final int NOTE_OFF = 0x80;
	public static final int NOTE_ON = 0x90;
	public static final int POLYPHONIC_AFTERTOUCH = 0xA0;
	public static final int CONTROL_CHANGE = 0xB0;
	public static final int PROGRAM_CHANGE = 0xC0;
	public static final int CHANNEL_AFTERTOUCH = 0xD0;
	public static final int PITCH_BEND = 0xE0;
	
	/**
	 * META-EVENT
	 * 
	 * FF <meta-type> <length of data> <data>
	 */
	public static final int META_EVENT = 0xFF;
	
	/**
	 * <meta-type>s
	 */
	public static final int META_SEQUENCE_NUMBER = 0x00;
	public static final int META_TEXT_EVENT = 0x01;
	public static final int META_COPYRIGHT = 0x02;
	public static final int META_SEQUENCE_NAME = 0x03;
	public static final int META_INSTRUMENT_NAME = 0x04;
	public static final int META_LYRIC = 0x05;
	public static final int META_MARKER = 0x06;
	public static final int META_CUE_POINT = 0x07;
	
	public static final int META_CHANNEL_PREFIX = 0x20;
	public static final int META_END_OF_TRACK = 0x2F;
	public static final int META_SET_TEMPO = 0x51;
	public static final int META_SMPTE_OFFSET = 0x54;
	public static final int META_TIME_SIGNATURE = 0x58;
	public static final int META_KEY_SIGNATURE = 0x59;
	
	/**
	 * @return the number of bytes of data which will follow the midi status byte
	 */
	static int dataLength(int midiStatus)
	{
		// Values below 0x80 are data bytes rather than status bytes, so nothing follows them.
		// System statuses index their table by the low nibble, so 0xFF gives entry 15, which is 1.
		// Channel statuses index by the high nibble minus 8, so 0x90 gives entry 1.
		if (midiStatus < NOTE_OFF)
			return 0;
		else
		{
			if (midiStatus >= 0xF0)
				return systemDataLengths[midiStatus & 0x0F];
			else
				return channelDataLengths[(midiStatus >> 4) - 8];
		}
	}

	static final int[] channelDataLengths = {
	};

	static final int[] systemDataLengths = {
		2, 2, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1		// F0--FF
	};

	static String textEventToString(int type, byte[] data)
	{
		String s = strings[28];

		switch (type)
		{
		case META_TEXT_EVENT:
			s += strings[25];
			break;
		case META_COPYRIGHT:
			s += strings[30];
			break;
		case META_SEQUENCE_NAME:
			s += strings[23];
			break;
		case META_INSTRUMENT_NAME:
			s += strings[22];
			break;
		case META_LYRIC:
			s += strings[26];
			break;
		case META_MARKER:
			s += strings[29];
			break;
		case META_CUE_POINT:
			s += strings[27];
			break;
		default:
			s += strings[19];
		}
		
		s += strings[16] + strings[2] + NumericOutput.integerToString(type, 2, true, 16);
		s += strings[5];
		// The payload bytes are turned into a String with the platform default charset, and a null
		// payload gets its own placeholder text.
		s += (data == null) ? strings[24] : new String(data);
		s += strings[1];
		
		return s;
	}
	
	static String bytesToString(byte[] data)
	{
		if (data != null)
		{
			// Output is the length followed by each byte as two hex digits. Masking with 0xFF
			// keeps bytes above 0x7F positive, so (byte)0xF7 prints as F7 rather than as a
			// negative value.
			String s = strings[5] + data.length;
			for (int i = 0; i < data.length; i++)
				s += strings[0] + NumericOutput.integerToString(data[i] & 0xFF, 2, true, 16);
			return s;
		}
		else
			return strings[21];
	}
	
	public static final String[] pitchNames = {
		"", decode(unmask("")), "", decode(unmask("")), "", "", decode(unmask("")), "", decode(unmask("")), "",
		decode(unmask("")), "" };
	
	public static String pitchToString(int pitch)
	{
		// The octave is offset by one, so note 60 gives octave 4 and name index 0, and note 61
		// gives index 1 in the same octave.
		int octave = pitch / 12 - 1;		// C4 is 60
		int name = pitch % 12;
		return pitchNames[name] + octave;
	}
	
	static String metaEventToString(int type, byte[] data)
	{
		// Types 0x01 through 0x07 all carry text, so they share the text formatter; every other
		// type prints its data as hex bytes.
		if (type >= META_TEXT_EVENT && type <= META_CUE_POINT)
			return textEventToString(type, data);

		String s = strings[12];
		
		switch (type)
		{
		case META_END_OF_TRACK:
			s += strings[13];
			break;
		case META_SET_TEMPO:
			s += strings[17];
			break;
		case META_SMPTE_OFFSET:
			s += strings[15];
			break;
		case META_TIME_SIGNATURE:
			s += strings[20];
			break;
		case META_KEY_SIGNATURE:
			s += strings[18];
			break;
		case META_CHANNEL_PREFIX:
			s += strings[14];
			break;
		default:
			s += strings[19];
		}
		
		s += strings[16] + strings[2] + NumericOutput.integerToString(type, 2, true, 16);
		s += bytesToString(data) + strings[1];
		return s;
	}
	
	public static String messageToString(int status, int byte1, int byte2)
	{
		String s;
		// Channels are shown 1-based: status 0x93 gives command 0x90 and channel 4.
		int channel = (status & 0x0F) + 1;
		int command = status & 0xF0;

		String strByte1 = strings[2] + NumericOutput.integerToString(byte1, 2, true, 16);
		String strByte2 = strings[2] + NumericOutput.integerToString(byte2, 2, true, 16);

		switch (command)
		{
		case PITCH_BEND:
			// Pitch bend joins two 7-bit bytes into one 14-bit value, low byte first. For example,
			// byte1 0x00 and byte2 0x40 give 0x2000, which is printed in hex.
			s = strings[4] + channel + strings[0] + Integer.toHexString(((byte2 << 7) + byte1)) + strings[1];
			break;
		case NOTE_OFF:
			s = strings[3] + channel + strings[5] + pitchToString(byte1) + "" + strByte1 + strings[5] + strByte2 + strings[1];
			break;
		case NOTE_ON:
			s = strings[11] + channel + strings[5] + pitchToString(byte1) + "" + strByte1 + strings[5] + strByte2 + strings[1];
			break;
		case CHANNEL_AFTERTOUCH:
			s = strings[9] + channel + strings[5] + strByte1 + strings[1];
			break;
		case PROGRAM_CHANGE:
			s = strings[10] + channel + strings[5] + strByte1 + strings[1];
			break;
		case POLYPHONIC_AFTERTOUCH:
			s = strings[7] + channel + strings[5] + strByte1 + strings[5] + strByte2 + strings[1];
			break;
		case CONTROL_CHANGE:
			s = strings[8] + channel + strings[5] + strByte1 + strings[5] + strByte2 + strings[1];
			break;
		default:
			// Unrecognized commands get one fixed label with no channel or data, and so do system
			// statuses 0xF0 and above, whose command is 0xF0.
			s = strings[6];
		}
		
		return s;
	}
	
	private static String[] strings = {
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		decode(unmask("")), decode(unmask("")), decode(unmask("")) };
	
	/* Single-character strings get their first character masked before decoding. */
	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x6b;
		return chars;
	}
	
	/* Each character is XORed with a key that repeats every five characters. */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 102;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 107;
			}
			// The char array passed in is changed in place and then copied into the new String.
			// Because XOR undoes itself, running the same key sequence again would give back the
			// input.
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
