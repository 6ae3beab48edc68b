package com.softsynth.midifile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a Standard MIDI File: writeHeader(), then for each track startTrack(), its events in
 * time order, finishTrack(), and close(). Event times are absolute ticks from the start of the
 * track; they are written as delta times. A track that has no end-of-track event gets one.
 */
public class MIDIFileOutput
{
	private static String marker;
	private static String flag;

	private final OutputStream out;
	private ByteArrayOutputStream track;
	private int lastTicks;
	private boolean trackEnded;

	public MIDIFileOutput(String fileName) throws IOException
	{
		out = new BufferedOutputStream(new FileOutputStream(fileName));
	}

	public static String getMarker()
	{
		return marker;
	}

	public static String getFlag()
	{
		return flag;
	}

	public static void setFlag(String newFlag)
	{
		flag = newFlag;
	}

	private static void writeInt(OutputStream os, int value, int numBytes) throws IOException
	{
		for (int shift = 8 * (numBytes - 1); shift >= 0; shift -= 8)
			os.write((value >> shift) & 0xFF);
	}

	private void writeVarLength(int value) throws IOException
	{
		int buffer = value & 0x7F;
		while ((value >>= 7) > 0)
		{
			buffer <<= 8;
			buffer |= 0x80 | (value & 0x7F);
		}
		while (true)
		{
			track.write(buffer & 0xFF);
			if ((buffer & 0x80) == 0)
				break;
			buffer >>= 8;
		}
	}

	public void writeHeader(int format, int numTracks, short division) throws IOException
	{
		writeInt(out, MIDIStandard.MThd_ID, 4);
		writeInt(out, 6, 4);
		writeInt(out, format, 2);
		writeInt(out, numTracks, 2);
		writeInt(out, division, 2);
	}

	public void startTrack() throws IOException
	{
		track = new ByteArrayOutputStream();
		lastTicks = 0;
		trackEnded = false;
	}

	private void writeTime(int ticks) throws IOException
	{
		if (track == null)
			throw new IOException("MIDI event written outside of a track");
		if (trackEnded)
			throw new IOException("MIDI event written after the end of the track");
		writeVarLength(Math.max(0, ticks - lastTicks));
		lastTicks = Math.max(lastTicks, ticks);
	}

	/** Write a channel message; data bytes that the command does not use are left out. */
	public void writeEvent(int ticks, int command, int data1, int data2) throws IOException
	{
		writeTime(ticks);
		track.write(command);
		int length = MIDIStandard.getMessageLength(command);
		if (length > 1)
			track.write(data1 & 0x7F);
		if (length > 2)
			track.write(data2 & 0x7F);
	}

	public void writeMetaEvent(int ticks, int type, byte[] data) throws IOException
	{
		writeTime(ticks);
		track.write(MIDIStandard.META_EVENT);
		track.write(type);
		writeVarLength((data == null) ? 0 : data.length);
		if (data != null)
			track.write(data);
		if (type == MIDIStandard.META_END_OF_TRACK)
			trackEnded = true;
	}

	/** Write a system exclusive message; data holds the bytes after the 0xF0 status byte. */
	public void writeSysExEvent(int ticks, byte[] data) throws IOException
	{
		writeTime(ticks);
		track.write(0xF0);
		writeVarLength((data == null) ? 0 : data.length);
		if (data != null)
			track.write(data);
	}

	public void writeEndOfTrack(int ticks) throws IOException
	{
		writeMetaEvent(ticks, MIDIStandard.META_END_OF_TRACK, null);
	}

	public void finishTrack() throws IOException
	{
		if (!trackEnded)
			writeEndOfTrack(lastTicks);
		writeInt(out, MIDIStandard.MTrk_ID, 4);
		writeInt(out, track.size(), 4);
		track.writeTo(out);
		track = null;
	}

	public void close() throws IOException
	{
		out.close();
	}
}
