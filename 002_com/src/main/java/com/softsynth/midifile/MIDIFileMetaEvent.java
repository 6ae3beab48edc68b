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
		out.writeMetaEvent( time, type, bytes );
	}
	
	public String toString()
	{
		return getPrefix() + separator + MIDIStandard.describeMetaEvent( type, bytes );
	}
	
	// decodes the separator text
	static
	{
	char[] chars;
	int i, seed;
	
		chars = "".toCharArray();
		i = 0;
		do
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
		} while (i < chars.length);
		separator = new String( chars ).intern();
	}
}
