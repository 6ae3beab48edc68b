/*
 * Builds a flat array of alternating time and value slots filled with random numbers. It then
 * rescales the time slots so that, together with any pinned epsilon times, they sum to the
 * requested duration. Options pin a small first time and a trailing pair. The shorter constructors
 * chain to the full one, getData exposes the array, and print lists each pair and the summed time.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.JMSLRandom;

/** Make an envelope with the correct number of random numbers. */
public class RandomEnvDataMaker
{
	double data[];
	
	public RandomEnvDataMaker( double duration, int size )
	{
		this( duration, size, true );
	}
	public RandomEnvDataMaker( double duration, int size, boolean quantizedTiming )
	{
		this( duration, size, quantizedTiming, false, true );
	}

	public RandomEnvDataMaker( double duration, int size, boolean quantizedTiming, boolean fixedFirstTime, boolean blankLastValue )
	{
		double total = 0.0;
		double epsilon = 0.01;
		int transitionCount = size;
		// For example, size 2 with blankLastValue gives three pairs and six slots.
		if( blankLastValue ) transitionCount += 1;
		data = new double[2*transitionCount];
		for( int i = 0; i < 2*transitionCount; i++ )
		{
			data[i] = JMSLRandom.choose();			// random values for time or amp
		}
		if( quantizedTiming )
		{
			// With three pairs this zeroes slot 3 and slot 5, and the next line puts epsilon in
			// slot 4.
			if( blankLastValue ) data[(transitionCount*2)-3] = 0.0;	// time not specified for last
			data[(transitionCount*2)-1] = 0.0;	// value not specified for last
		}
		if( blankLastValue ) data[(transitionCount*2)-2] = epsilon;	// last value == new first value
		int first, lastPlusOne;
		first = 0;
		lastPlusOne = transitionCount;
		if( fixedFirstTime )
		{
			first = 1;
			data[0] = epsilon;						// first time must be epsilon
		}
		// Pinned pairs are left out of the sum and the scaling. The trailing pair is skipped here,
		// and with fixedFirstTime pair 0 is skipped as well.
		if( blankLastValue ) lastPlusOne = transitionCount-1;
		for( int which = first; which < lastPlusOne; which++ )
		{
				total += data[which*2];
		}
		// Removing each pinned epsilon from duration makes the whole time column total duration.
		// For 2.0 with only blankLastValue, the scaled times sum to 1.99 and the final 0.01 brings
		// the total to 2.0.
		if( fixedFirstTime ) duration -= epsilon;
		if( blankLastValue ) duration -= epsilon;
		double factor = duration / total;
		for( int which = first; which < lastPlusOne; which++ )
		{
			data[which*2] *= factor;
		}
		
	}
	
	/**
	 * The internal array itself is returned, so changes made by the caller alter this maker's
	 * data.
	 */
	public double[] getData()
	{
		return data;
	}
	
	public void print()
	{
		double time = 0.0;
		int size = data.length/2;
		for( int i=0; i<size; i++ )
		{
			// Each line shows the pair index, then its time and value, separated by entries from
			// labels.
			System.out.println( i + labels[1] + data[(i*2)] + labels[2] + data[(i*2) + 1]);
			time += data[(i*2)];
		}
		System.out.println( labels[0] + time );
	}
	
	public static void main( String argv[] )
	{
		JMSLRandom.randomize();
		RandomEnvDataMaker maker = new RandomEnvDataMaker( 2.0, 2, true, false, true );
		maker.print();
	}
	
	private static final String[] labels;

	static {
		// Decode the packed, obfuscated labels.
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 17;
		int position = -1;
		while (packed.length() > 0)
		{
			position++;
			// Each piece is cut from packed at the current position, with a length of 17 for the
			// first piece and, after that, the character code stored after the previous piece.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
				case 0: mask = 59; break;
				case 1: mask = 3; break;
				case 2: mask = 114; break;
				case 3: mask = 123; break;
				case 4: mask = 67; break;
				case 5: mask = 53; break;
				default: mask = 81;
				}
				// Each character is XORed with 40 combined with one of seven masks selected by
				// index modulo 7.
				chars[i] = (char) (chars[i] ^ (40 ^ mask));
				i++;
			} while (i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			break;
		}
		labels = strings;
	}
}
