// Stand-in for the first synthesis engine's WAV writer: an OutputStream onto a RandomAccessFile that writes
// a real 16-bit PCM WAV header, the data written to it, and the final sizes (fixSizes).
package com.softsynth.jsyn.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WAVFileWriter extends OutputStream
{
	private final RandomAccessFile file;
	private long dataStart;

	public WAVFileWriter(RandomAccessFile file)
	{
		this.file = file;
	}

	public void writeHeader(int numChannels, int frameRate) throws IOException
	{
		file.setLength(0);
		file.seek(0);
		file.writeBytes("RIFF");
		writeInt(36);
		file.writeBytes("WAVEfmt ");
		writeInt(16);
		writeShort(1);
		writeShort(numChannels);
		writeInt(frameRate);
		writeInt(frameRate * numChannels * 2);
		writeShort(numChannels * 2);
		writeShort(16);
		file.writeBytes("data");
		writeInt(0);
		dataStart = file.getFilePointer();
	}

	public void write(int b) throws IOException
	{
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		file.write(b, off, len);
	}

	public void close() throws IOException
	{
		file.close();
	}

	/** Writes the RIFF and data chunk sizes for what has been written so far. */
	public void fixSizes() throws IOException
	{
		long end = file.getFilePointer();
		long dataSize = end - dataStart;
		file.seek(4);
		writeInt((int) (end - 8));
		file.seek(dataStart - 4);
		writeInt((int) dataSize);
		file.seek(end);
	}

	private void writeInt(int v) throws IOException
	{
		file.write(v & 0xFF);
		file.write((v >> 8) & 0xFF);
		file.write((v >> 16) & 0xFF);
		file.write((v >> 24) & 0xFF);
	}

	private void writeShort(int v) throws IOException
	{
		file.write(v & 0xFF);
		file.write((v >> 8) & 0xFF);
	}
}
