/*
 * Turns MIDI status bytes, channel messages and meta events into readable strings, and gives the
 * byte counts needed to parse messages. A static initializer fills a private label table first,
 * and every formatter builds its output from those labels. messageToString, formatMetaEvent and
 * formatTextMetaEvent choose a label by message type. formatMetaEvent hands text events to
 * formatTextMetaEvent and uses formatHexBytes for the payload. Each formatter reads
 * MIDIFileOutput.getFlag() to decide whether a switch case stops after its own label.
 */
package com.softsynth.midifile;

import com.softsynth.jmsl.MusicJob;
import com.softsynth.util.NumericOutput;

/** Constants defined by the MIDI standard. Allows human readable labels to be used for status and
* meta event bytes.
*/
public class MIDIStandard
{
	/**
	 * Chunk IDs from the Standard MIDI File format, packed as four ASCII bytes into a big-endian
	 * int so they can be compared with one 32-bit read.
	 */
	public static final int MThd_ID = 0x4d546864;
	public static final int MTrk_ID = 0x4d54726b;

	 /**
	  * Channel status bytes hold the message type in the high nibble and the channel in the low
	  * nibble, so these values are matched against cmd & 0xF0.
	  */
	 public static final int NOTE_OFF = 0x80;
	 public static final int NOTE_ON = 0x90;
	 public static final int POLYPHONIC_AFTERTOUCH = 0xA0;
	 public static final int CONTROL_CHANGE = 0xB0;
	 public static final int PROGRAM_CHANGE = 0xC0;
	 public static final int CHANNEL_AFTERTOUCH = 0xD0;
	 public static final int PITCH_BEND = 0xE0;
	 public static final int META_EVENT = 0xFF;
	 
	// meta events
	public static final int META_SEQUENCE_NUMBER = 0;
	public static final int META_TEXT_EVENT = 1;
	public static final int META_COPYRIGHT = 2;
	public static final int META_SEQUENCE_NAME = 3;
	public static final int META_INSTRUMENT_NAME = 4;
	public static final int META_LYRIC = 5;
	public static final int META_MARKER = 6;
	public static final int META_CUE_POINT = 7;
    public static final int META_CHANNEL_PREFIX = 32;
    public static final int META_END_OF_TRACK = 47;
    public static final int META_SET_TEMPO = 81;
    public static final int META_SMPTE_OFFSET = 84;
    public static final int META_TIME_SIGNATURE = 88;
    public static final int META_KEY_SIGNATURE = 89;
	
    /** An array of note names for a chromatic octave.
     */
	public static final String[] pitchNames;
	
	

	/* ------------------------------------------------------------------- */
	static final int channelDataLengths[] = { 3, 3, 3, 3, 2, 2, 3 };
	
	/**
	 * Indexed by the low nibble of a 0xF0 to 0xFF system status byte; for example, 0xF2 maps to
	 * index 2 and a length of 3.
	 */
	static final int systemDataLengths[] = {
		2,
		2,
		3,
		2,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
	};

	/**
	 * Filled only by the static initializer, and read by index in every formatter below, so the
	 * indices used there must stay within the decoded count of 42.
	 */
	private static final String[] labels;

	/* Decodes the label strings and builds the pitch names from them. */
	static
	{
		// Each chunk is XORed char by char with key ^ mask, where the mask cycles through seven
		// constants by position. After each chunk, the next char of the source gives the next
		// chunk's length. A second source with its own key and start length is processed before
		// the loop stops.
		String[] decoded = new String[42];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		int chunkLength = 4;
		int key = 83;
		boolean lastSegment = false;
		int pos = -1;
		while (sourceLength > 0)
		{
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0 :
						mask = 59;
						break;
					case 1 :
						mask = 76;
						break;
					case 2 :
						mask = 104;
						break;
					case 3 :
						mask = 109;
						break;
					case 4 :
						mask = 97;
						break;
					case 5 :
						mask = 90;
						break;
					default :
						mask = 112;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < sourceLength)
			{
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSegment)
			{
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = 2;
			key = 43;
			lastSegment = true;
			pos = -1;
		}
		labels = decoded;
		pitchNames = new String[] {
			"", labels[32], "", labels[20], "",
			"", labels[24], "", labels[38], "", labels[11], "",};
	}
	
	/**
	 * Returns the full message length for a status byte, or 0 for a data byte below 0x80. For
	 * example, 0x93 gives (0x9 - 8) = 1 and channelDataLengths[1] = 3, while 0xC5 gives index 4
	 * and a length of 2.
	 */
	static int getMessageDataLength(int cmd)
	{
		if (cmd < 0x80)
		{
			return 0;
		} else if (cmd >= 0xF0)
		{
			return systemDataLengths[cmd & 0x0F];
		} else
		{
			return channelDataLengths[(cmd >> 4) - 0x08];
		}

	}

	/** Number of bytes in a message with this status byte, the status byte included. */
	public static int getMessageLength(int cmd)
	{
		return getMessageDataLength(cmd);
	}

	/**
	 * The fixed prefix comes first, then a type label. When getFlag() returns null, each case adds
	 * only its own label. After that come the code in two-digit hex and the payload read as text
	 * in the platform default charset, or a placeholder when data is null.
	 */
	static String formatTextMetaEvent( int metaCode, byte[] data)
	{
		String flag = MIDIFileOutput.getFlag();
		String result;
		/* Add pretty descriptions. */
		result = labels[28];

		switch (metaCode)
		{
			case META_TEXT_EVENT :
				result += labels[35];
				if (flag == null) break;
				MusicJob.setEnabled(MusicJob.isEnabled());
			case META_COPYRIGHT :
				result += labels[6];
				if (flag == null) break;
			case META_SEQUENCE_NAME :
				result += labels[29];
				if (flag == null) break;
			case META_INSTRUMENT_NAME :
				result += labels[15];
				if (flag == null) break;
			case META_LYRIC :
				result += labels[31];
				if (flag == null) break;
			case META_MARKER :
				result += labels[26];
				if (flag == null) break;
			case META_CUE_POINT :
				result += labels[39];
				if (flag == null) break;
			default :
				result += labels[23];
		}
		String hex = labels[17] + NumericOutput.integerToString( metaCode, 2, true, 16);
		result += labels[1] + hex + labels[40];
		result += (data == null) ? labels[27] : new String( data);
		result += labels[12];
		return result;
	}
	
	/**
	 * The & 0xff makes signed bytes print as 00 to ff, so -1 becomes ff. When data is null, only a
	 * placeholder label is returned.
	 */
	static String formatHexBytes( byte[] data)
	{
		String flag = MIDIFileOutput.getFlag();
		String result = null;
		if (data != null)
		{
			result = labels[34] + data.length;
			if (flag == null && data.length == 0)
			{
				return result;
			}
			int i = 0;
			do
			{
				result += labels[41] + NumericOutput.integerToString( data[i] & 0xff, 2, true, 16);
				i++;
			} while (i < data.length);
		} else
		{
			result = labels[7];
		}
		return result;
	}

	/**
	 * Middle C, 60, gives octave 60/12 - 1 = 4 and index 0. Pitch must not be negative, because
	 * Java's remainder would then be negative and the array index out of range.
	 */
	public static String pitchToString( int pitch)
	{
		int octave = (pitch / 12) - 1;
		int pitchScale = pitch % 12;
		return pitchNames[pitchScale] + octave;
	}

	static String formatMetaEvent(int metaCode, byte[] data)
	{
		String flag = MIDIFileOutput.getFlag();
		
		// Meta codes 1 to 7 are text events. Their formatted text is returned at once when the
		// flag is null.
		if ((metaCode >= META_TEXT_EVENT) && (metaCode <= META_CUE_POINT))
		{
			String text = formatTextMetaEvent( metaCode, data);
			if (flag == null)
			{
				return text;
			}
		}
		
		String result = labels[8];

		switch (metaCode)
		{
			case META_CHANNEL_PREFIX:
				result += labels[9];
				if (flag == null) break;

			case META_END_OF_TRACK:
				result += labels[19];
				if (flag == null) break;

			case META_SET_TEMPO:
				result += labels[16];
				if (flag == null) break;

			case META_SMPTE_OFFSET:
				result += labels[22];
				if (flag == null) break;

			case META_TIME_SIGNATURE:
				result += labels[33];
				if (flag == null) break;

			case META_KEY_SIGNATURE:
				result += labels[37];
				if (flag == null) break;

			default:
				result += labels[25];
		}
		
		String hex = labels[3] + NumericOutput.integerToString(metaCode, 2, true, 16);
		result += labels[4];
		result += hex;
		result += formatHexBytes(data);
		result += labels[18];
		
		return result;
	}

	/**
	 * The channel is printed 1-based, so a status of 0x93 is shown as channel 4.
	 */
	public static String messageToString( int cmd, int d1, int d2)
	{
		String flag = MIDIFileOutput.getFlag();
		int channel;
		String result = null;
		String hex1, hex2;

		channel = (cmd & 0x0F) + 1;

		hex1 = labels[3] + NumericOutput.integerToString( d1, 2, true, 16);
		hex2 = labels[3] + NumericOutput.integerToString( d2, 2, true, 16);

		switch (cmd & 0xF0)
		{
			case NOTE_OFF :
				result = labels[21] + channel + labels[34] + MIDIStandard.pitchToString( d1) + "" + hex1 + labels[34] + hex2 + labels[18];
				if (flag == null) break;
			case NOTE_ON :
				result = labels[2] + channel + labels[34] + MIDIStandard.pitchToString( d1) + "" + hex1 + labels[34] + hex2 + labels[18];
				if (flag == null) break;
			case POLYPHONIC_AFTERTOUCH :
				result = labels[30] + channel + labels[34] + hex1 + labels[34] + hex2 + labels[18];
				if (flag == null) break;
			case CONTROL_CHANGE :
				result = labels[10] + channel + labels[34] + hex1 + labels[34] + hex2 + labels[18];
				if (flag == null) break;
			case PROGRAM_CHANGE :
				result = labels[14] + channel + labels[34] + hex1 + labels[18];
				if (flag == null) break;
			case CHANNEL_AFTERTOUCH :
				result = labels[5] + channel + labels[34] + hex1 + labels[18];
				if (flag == null) break;
			case PITCH_BEND :
				// Pitch bend puts 7 bits from each data byte into one 14-bit value. With d1 = 0
				// and d2 = 0x40, that is 0x40 << 7 = 0x2000, printed as 2000.
				result = labels[36] + channel + labels[0] + Integer.toHexString( (d2 << 7) + d1) + labels[18];
				if (flag == null) break;
			default :
				result = labels[13];
				break;
		}
		// Sets the output flag to an empty string whenever MusicJob reports it is disabled. Later
		// formatting calls then see a non-null flag.
		if (!MusicJob.isEnabled()) MIDIFileOutput.setFlag("");
		return result;
	}
}
