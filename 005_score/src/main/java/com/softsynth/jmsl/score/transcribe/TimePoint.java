/*
 * Records a time position, a beat value that doubles as the duration to the next point, and a list
 * of integer indices attached to it. Several accessor pairs read the same fields: getTime and
 * getTimePoint, getBeat and getDuration, getIndices and getIndexes, hasNoIndices and isEmpty.
 */
package com.softsynth.jmsl.score.transcribe;

import java.util.Enumeration;
import java.util.Vector;

public class TimePoint
{
	double time;
	double beat;
 	Vector indices = new Vector();
	
	public TimePoint(double time, double beat)
	{
		this.time = time;
		this.beat = beat;
	}

	/**
	 * Duplicates are kept; the index is boxed so removeIndex can find it by value.
	 */
	void addIndex(int index)
	{
		indices.addElement( new Integer(index) );
	}

	void removeIndex(int index)
	{
		// Removes the first element equal to this value, not the element at this position; nothing
		// happens if the value is absent.
		indices.removeElement( new Integer(index) );
	}

	Vector getIndices()
	{
		// Returns the live vector, so changes made by the caller affect this point.
		return indices;
	}

	double getTime()
	{
		return time;
	}

	double getBeat()
	{
		return beat;
	}
	
	void setBeat( double beat )
	{
		this.beat = beat ;
	}

	boolean hasNoIndices()
	{
		return indices.isEmpty();
	}

	public double getTimePoint()
	{
		return time;
	}

	/** the duration from this time point to the next one */
	public double getDuration()
	{
		return beat;
	}

	public void setDuration(double duration)
	{
		beat = duration;
	}

	/** indexes of the MusicShape elements closest to this time point */
	public Vector getIndexes()
	{
		return indices;
	}

	public boolean isEmpty()
	{
		return indices.isEmpty();
	}

	/**
	 * Set once by the static initializer below; toString reads entries 0 to 3.
	 */
	static final private String[] strings;
	
	// decodes the encoded text segments used by toString()
	static 
	{
		String[] output = new String[4];
		int count = 0;
		String input = "";
		int inputLength = "".length();
		char segmentLength = '\r';
		int position = -1;
		int key = 122;
		boolean secondInput = false;
		while (inputLength > 0)
		{
			position++;
			String segment = input.substring(position, position + segmentLength);
			char chars[] = segment.toCharArray();
			int l = 0;
			do
			{
				int mask;
				switch (l % 7)
				{
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 122;
				}
				chars[l] = (char) (chars[l] ^ (key ^ mask));
				l++;
			}
			while (l < chars.length);
			output[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < inputLength)
			{
				segmentLength = input.charAt(position);
				continue;
			}
			if (secondInput)
				break;
			input = "";
			inputLength = "".length();
			segmentLength = '\b';
			position = -1;
			key = 66;
			secondInput = true;
		}
		strings = output;
	}

	@Override
	public String toString( )
	{		
		StringBuffer buf = new StringBuffer();
		buf.append(strings[0] + getTime() + strings[2] + getBeat());
		// Entry 3 follows the beat when there are indices, entry 1 otherwise; the indices then
		// follow, each with a trailing space.
		if ( indices.size() > 0)
			buf.append( strings[3] );
		else
			buf.append( strings[1] );
		   Enumeration e = indices.elements();
			while( e.hasMoreElements() )
			{
				int i = ((Integer)e.nextElement()).intValue();
				  buf.append( i + " ");
			}
		return buf.toString();
	}
}
