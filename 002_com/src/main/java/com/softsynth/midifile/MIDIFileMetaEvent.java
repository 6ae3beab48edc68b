/*
 * Holds a meta event as a SysEx-style record with status 0xFF plus its meta type byte. It is
 * written back through MIDIFileOutput.writeMetaEvent and rendered through
 * MIDIStandard.formatMetaEvent.
 */
package com.softsynth.midifile;

import java.io.IOException;

public class MIDIFileMetaEvent extends MIDIFileSysExEvent
{
	public int type;
	private static final String separator;

	public MIDIFileMetaEvent( int time, int type, byte[] data )
	{
		super( time, 0xff, data );
		this.type = type;
	}
	
	public void write( MIDIFileOutput out ) throws IOException
	{
		out.writeMetaEvent( ticks, type, bytes );
	}
	
	/**
	 * Shows the event timing, then the separator, then the formatted type and data.
	 */
	public String toString()
	{
		return formatTiming() + separator + MIDIStandard.formatMetaEvent( type, bytes );
	}
	
	// decodes the separator text
	static
	{
	char[] chars;
	int i, seed;
	
		chars = "".toCharArray();
		i = 0;
		while (i < chars.length)
		{
			switch (i % 7)
			{
				case 0: seed = 'E'; break;
				case 1: seed = 'k'; break;
				case 2: seed = 'H'; break;
				case 3: seed = 'U'; break;
				case 4: seed = 'W'; break;
				case 5: seed = '4'; break;
				default: seed = '+'; break;
			}
			chars[i] ^= 60 ^ seed;
			i += 1;
		}
		separator = new String( chars ).intern();
	}
}
