/*
 * Parses a Standard MIDI File from a byte stream and reports what it finds to registered listeners
 * as callbacks. parse reads the MThd header and then each MTrk chunk in turn. Within a track, each
 * event is a variable-length delta time followed by a meta event, a SysEx block or a channel
 * message, and the deltas are summed so every callback gets an absolute tick time. bytesRead
 * counts bytes taken through read so readTrack can tell when a chunk's declared length is used up,
 * and runningStatus carries the last status byte from one event to the next.
 */
package com.softsynth.midifile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class MIDIFileInputStream extends BufferedInputStream
{
	/**
	 * Listeners receive each callback in the order they were added.
	 */
	Vector listeners;
	/**
	 * Compared against a track's end offset in readTrack; every single-byte read adds one, even
	 * one that returns -1 at end of stream.
	 */
	int bytesRead;
	/**
	 * Status byte reused by readEvent when an event begins with a data byte below 0x80.
	 */
	int runningStatus;
	/**
	 * Set by readHeader; readTracks reads this many track chunks, numbered from 0.
	 */
	int format;
	int trackCount;
	short division;
	/**
	 * Texts for the exceptions thrown by readHeader (indexes 0 and 1) and readTrack (index 2).
	 */
	private static final String[] messages;
	
	public MIDIFileInputStream( InputStream in )
	{
		super( in );
		runningStatus = 0;
		listeners = new Vector();
	}
	
	public void addMIDIFileListener( MIDIFileListener listener )
	{
		listeners.addElement( listener );
	}
	
	public void removeMIDIFileListener( MIDIFileListener listener )
	{
		listeners.removeElement( listener );
	}
	
	public int read() throws IOException
	{
		int rtn = super.read();
		bytesRead += 1;
		return rtn;
	}

	/**
	 * Only a positive count is added, so a -1 return leaves bytesRead unchanged.
	 */
	public int read( byte[] b ) throws IOException
	{
		int n = super.read( b );
		if (n > 0)
		{
			bytesRead += n;
		}
		return n;
	}
	
	/**
	 * Assembles four bytes high first; for example 00 00 00 06 gives 6.
	 */
	public int readIntBig() throws IOException
	{
		int d, c;
		
		d = (read() & 0xFF) << 8 | (read() & 0xFF);
		d = d << 8 | (read() & 0xFF);
		if ((c = read()) == -1)
		{
			throw new EOFException();
		}
		return d << 8 | (c & 0xFF);
	}
	
	/**
	 * Assembles two bytes high first, then narrows to short: 01 E0 gives 480, and FF FF gives -1.
	 */
	public short readShortBig() throws IOException
	{
		int d, c;
		
		d = read() << 8;
		if ((c = read()) == -1)
		{
			throw new EOFException();
		}
		return (short)(d | (c & 0xFF));
	}
	
	/**
	 * Unpacks the four bytes high first into a String in the platform default charset, the reverse
	 * of how readHeader and readTrack compare chunk IDs.
	 */
	public static String IDToString( int ID )
	{
		byte[] b = new byte[4];
		
		b[0] = (byte)(ID >> 24);
		b[1] = (byte)(ID >> 16);
		b[2] = (byte)(ID >> 8);
		b[3] = (byte)ID;
		
		return new String( b );
	}
	
	/**
	 * Each byte gives seven bits, and a set top bit means another byte follows: 7F gives 127, and
	 * 81 00 gives (1 << 7) + 0 = 128.
	 */
	int readVarLength() throws IOException
	{
		int val = 0;
		int c;
		
		do
		{
			val = (val << 7) + ((c = read()) & 0x7F);
			if (c == -1)
			{
				throw new EOFException();
			}
		} while ((c & 0x80) == 0x80);
		return val;
	}

	/**
	 * The end of the chunk is its declared length added to the current bytesRead, and the check
	 * runs only after a whole event, so an event that runs past the length is still finished. time
	 * holds the sum of the deltas, so the callbacks get ticks counted from the start of the track.
	 */
	void readTrack( int trackNum ) throws IOException
	{
	int delta, time;
	int d;
	int targetBytesRead;
	boolean marked;
	boolean done;
	
		marked = (MIDIFileOutput.getMarker() != null);
		if (readIntBig() != ('M' << 24 | 'T' << 16 | 'r' << 8 | 'k'))
		{
			throw new RuntimeException( messages[2] );
		}
		// For example, a length of 100 read when bytesRead is 22 ends the track once bytesRead
		// reaches 122.
		targetBytesRead = readIntBig() + bytesRead;
		time = 0;
		handleBeginTrack( trackNum );
		// with a marker set, the first record is read without the length check
		// and each handler falls through to the following ones
		done = !marked;
		do
		{
			if (done)
			{
				if (bytesRead >= targetBytesRead)
				{
					break;
				}
				done = false;
			}
			delta = readVarLength();
			time += delta;

			// 0xFF starts a meta event and 0xF0 or 0xF7 a length-prefixed SysEx block; any other
			// byte is a status or a running-status data byte.
			switch (d = read())
			{
				case 0xff:
					readMetaEvent( time );
					if (!marked)
					{
						break;
					}
					// falls through when marked
				case 0xf0:
					handleSysExF0( time, readDataBlock() );
					if (!marked)
					{
						break;
					}
					// falls through when marked
				case 0xf7:
					handleSysExF7( time, readDataBlock() );
					if (!marked)
					{
						break;
					}
					// falls through when marked
				default:
					readEvent( time, d );
					break;
			}
			done = true;
		} while (true);
		
		handleEndTrack( trackNum );
	}
	
	/**
	 * A length of 0 returns null rather than an empty array. Data is read in chunks of at most
	 * 8192 bytes, so a length of 10000 reads 8192 and then 1808 into a smaller array; short reads
	 * just loop again, and a read of 0 or -1 throws EOFException.
	 */
	byte[] readDataBlock() throws IOException
	{
	byte[] b;
	
		b = null;
		int l;
		if ((l = readVarLength()) > 0)
		{
			int remaining = l;
			byte[] chunk = new byte[Math.min( remaining, 8192 )];
			ByteArrayOutputStream data = new ByteArrayOutputStream( chunk.length );
			while (remaining > 0)
			{
				if (remaining < chunk.length)
				{
					chunk = new byte[remaining];
				}
				int n = read( chunk );
				if (n <= 0)
				{
					throw new EOFException();
				}
				data.write( chunk, 0, n );
				remaining -= n;
			}
			b = data.toByteArray();
		}
		return b;
	}
	
	/**
	 * A meta event is a type byte followed by a length-prefixed data block.
	 */
	void readMetaEvent( int time ) throws IOException
	{
		handleMetaEvent( time, read(), readDataBlock() );
	}
	
	/**
	 * The same loop runs in each handler below: with no marker, it checks hasMoreElements before
	 * each call; with a marker, it fetches the first listener before any check.
	 */
	public void handleHeader( int format, int numTracks, short division )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleHeader( format, numTracks, division );
			done = true;
		} while (true);
	}

	public void handleBeginTrack( int trackNum )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleBeginTrack( trackNum );
			done = true;
		} while (true);
	}

	public void handleEndTrack( int trackNum )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleEndTrack( trackNum );
			done = true;
		} while (true);
	}

	public void handleSysExF0( int time, byte[] data )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleSysExF0( time, data );
			done = true;
		} while (true);
	}

	public void handleSysExF7( int time, byte[] data )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleSysExF7( time, data );
			done = true;
		} while (true);
	}

	public void handleMetaEvent( int time, int type, byte[] data )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleMetaEvent( time, type, data );
			done = true;
		} while (true);
	}
	
	void fireEvent( int time, int type, int data1, int data2 )
	{
	Enumeration e;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		e = listeners.elements();
		do
		{
			if (done)
			{
				if (e.hasMoreElements())
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			((MIDIFileListener)e.nextElement()).handleEvent( time, type, data1, data2 );
			done = true;
		} while (true);
	}
	
	/**
	 * getMessageLength gives the total byte count including the status. Note-on 0x90 (3 bytes)
	 * reads data1 and data2. A running-status byte 0x3C becomes data1, so only data2 is read.
	 * Program change 0xC0 (2 bytes) reads only data1, and data2 stays 0.
	 */
	void readEvent( int time, int type ) throws IOException
	{
	int data1, data2;
	boolean running;
	int numData;
	int numBytes;
	
		data1 = data2 = 0;
		if (running = (type < 0x80))
		{
			data1 = type;
			type = runningStatus;
			numData = 2;
		}
		else
		{
			numData = 1;
		}
		// Stored for a new status as well, so the next data-only event can reuse it.
		runningStatus = type;
		numBytes = MIDIStandard.getMessageLength( type );
		if ((!running) && (numBytes > numData))
		{
			data1 = read();
			numData += 1;
		}
		if (numBytes > numData)
		{
			data2 = read();
		}
		fireEvent( time, type, data1, data2 );
	}

	void readTracks() throws IOException
	{
	int i;
	boolean done;
	
		if (MIDIFileOutput.getMarker() == null)
		{
			done = true;
		}
		else
		{
			done = false;
		}
		i = 0;
		do
		{
			if (done)
			{
				if (i < trackCount)
				{
					done = false;
				}
				else
				{
					break;
				}
			}
			readTrack( i );
			i += 1;
			done = true;
		} while (true);
	}
	
	/**
	 * The MThd chunk must be exactly 6 bytes: format, track count and division, each a big-endian
	 * 16-bit value.
	 */
	void readHeader() throws IOException
	{
	int chunkSize;
	
		if (readIntBig() != ('M' << 24 | 'T' << 16 | 'h' << 8 | 'd'))
		{
			throw new RuntimeException( messages[0] );
		}
		if ((chunkSize = readIntBig()) != 6)
		{
			throw new RuntimeException( messages[1] + chunkSize );
		}
		format = readShortBig();
		trackCount = readShortBig();
		handleHeader( format, trackCount, division = readShortBig() );
	}
	
	/**
	 * The header must come first, because readTracks depends on the trackCount it sets.
	 */
	public void parse() throws IOException
	{
		readHeader();
		readTracks();
	}
	
	// decodes the messages used by the parser
	static
	{
	String[] strings;
	String s;
	char[] chars;
	int n, pos, len, i, seed;
	
		strings = new String[3];
		n = 0;
		s = "";
		len = 31;
		pos = -1;
		while (s.length() > 0)
		{
			pos += 1;
			chars = s.substring( pos, pos + len ).toCharArray();
			i = 0;
			do
			{
				switch (i % 7)
				{
					case 0: seed = 53; break;
					case 1: seed = 59; break;
					case 2: seed = 92; break;
					case 3: seed = 110; break;
					case 4: seed = 110; break;
					case 5: seed = 29; break;
					default: seed = 120; break;
				}
				chars[i] ^= 44 ^ seed;
				i += 1;
			} while (i < chars.length);
			strings[n++] = new String( chars ).intern();
			if ((pos += len) < s.length())
			{
				len = s.charAt( pos );
			}
			else
			{
				break;
			}
		}
		messages = strings;
	}
}
