package com.softsynth.jmsl.util;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;

import java.util.Vector;

/**
 * Various methods for Harmonic Complexity calculation.
 */

public class HarmonicComplexity {

	//----------  Harmonic Complexity ----------//

	/**
	 * Semitone intervals ordered by harmonic complexity; index 0 is the least
	 * complex.<br/>
	 */
	public static final int[] harmComplexArr = { 
			0, 7, 5, 4, 9, 3,
			10, 6, 2, 8, 11, 1 };

	//-------- Interval names -------//
	public static final String[] harmComplexIntervalNamesArr;

	private static final String[] strings;

	static
	{
		// decodes the packed, XOR-encoded strings in two passes
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 2;
		int key = 12;
		int pos = -1;
		boolean secondPass = false;
		while (packed.length() > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 48;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPass)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 2;
			key = 123;
			pos = -1;
			secondPass = true;
		}
		strings = decoded;

		harmComplexIntervalNamesArr = new String[] {
				strings[5], strings[10], strings[11], strings[16],
				strings[7], strings[3], strings[8], strings[1],
				strings[12], strings[15], strings[0], strings[6] };
	}


	/**
	 * returns a random harmonic complexity from the static int array <b>harmComplexArr</b><br/>
	 *
	 * @param stddev    standard deviation from the mean
	 * @param mean
	 *          mean of the distribution--choose semitones 0 to 11.  0 is the lowest complexity value.
	 *
	 * @return  pitch value within the range of harmonic complexities from <b>harmComplexArr</b>
	 *
	 */
	public static int  gimmeRandomHarmonicComplexity(double stddev, double mean)
	{
		int xx = (int)JMSLRandom.gauss(stddev, mean);
		xx = Limits.clipTo(xx, 0, 11);
		return harmComplexArr[xx];
	}
	
	/**
	 * For the maximum harmonic complexity value, return a pitch from <b>harmComplexArr</b>. <br/>
	 * 
	 * @param maxComplexity max harmonic complexity expressed as an index between 0-11.
	 * 
	 * @return returns a pitch value within the range dictated my the maxComplexity value passed in.
	 */
	static public int gimmeRandomHarmonicComplexity(int maxComplexity)
	{
		int index = JMSLRandom.choose(maxComplexity+1);
		return harmComplexArr[index];
	}

	// index of an interval in harmComplexArr, or 0 if it is not there
	static private int indexOfComplexity(int interval)
	{
		for(int ii=0; ii < harmComplexArr.length; ++ii)
		{
			if(interval == harmComplexArr[ii])return ii;
		}
		return 0;	//error condition of sorts
	}


	/** prints the entire static array of Harmonic Complexity values. */
	static public void print()
	{
		String retval = strings[4];
		for (int i = 0; i < harmComplexArr.length; i++ )
		{
			retval += i + strings[2] + harmComplexArr[i] + "\n";
		}
		JMSL.out.println( retval );
	}
	

	/**
	 * returns the interval name stored at the given index of
	 * <b>harmComplexIntervalNamesArr</b>.
	 * 
	 * @param index
	 * @return interval name
	 */
	public static String getIntervalName( int index )
	{
		return harmComplexIntervalNamesArr[index];
	}

	/**
	 * Names of the intervals at indices 0 through <b>numTones</b> of
	 * <b>harmComplexArr</b>, ordered by semitone value.
	 * <p>
	 * 
	 * @return String of interval names separated by spaces
	 */
	public static String getAllIntervalsUpTo( int numTones )
	{
		StringBuffer retBuf = new StringBuffer();
		Vector vec = new Vector();

		for ( int i = 0; i <= numTones; i++ )
		{
			vec.add( new Integer( harmComplexArr[i] ) );
		}

		boolean doThis = true;
		while ( doThis )
		{
			boolean finished = true;

			for ( int i = 0; i < vec.size() - 1; i++ )
			{
				Integer val0 = (Integer) vec.elementAt( i );
				Integer val1 = (Integer) vec.elementAt( i + 1 );
				if ( val0.intValue() > val1.intValue() )
				{
					finished = false;
					vec.setElementAt( val0, i + 1 ); // swap positions
					vec.setElementAt( val1, i ); // swap positions
				}
			}

			if ( finished ) doThis = false;
		}
		for ( int i = 0; i < vec.size(); i++ )
		{
			if (i>0) retBuf.append(" ");
			int fval = ((Integer)vec.elementAt(i)).intValue();
			int fidx = findComplexityIndex(fval);
			retBuf.append(harmComplexIntervalNamesArr[fidx]);
		}
			
		return (retBuf.toString());
	}

	
	
	/**
	 * calculate 'Maximum Harmonic Complexity' for a particular pitch array.<br>
	 * 
	 * <pre>
	 *          double[] zz = { 60, 62, 65, 67.5, 72 };
	 *          double hcm = HarmonicComplexity.calcHCM( zz );
	 * </pre>
	 * 
	 * @return the maximum harmonic complexity value for the passed-in array
	 */
	static public int calcHCM( double[] pitchArr )
	{
		int hdiff = 0;
		int hcmax = 0;
		int rf = (int) pitchArr[0];

		for ( int i = 1; i < pitchArr.length; i++ )
		{
			hdiff = (int) pitchArr[i] - rf;
			hdiff = hdiff % 12;
			hcmax = Math.max( hcmax, indexOfComplexity( hdiff ) );
		}
		return hcmax;
	}
	
	
	/**
	 * Convenience method which takes a MusicShape as input, using dimension 0<BR>
	 */
	static public int calcHCM(MusicShape musicShape)
	{
		int hdiff = 0;
		int hcmax = 0;
		int rf = (int)musicShape.get(0, 0);

		for ( int i = 1; i < musicShape.size(); i++ )
		{
			hdiff = (int)musicShape.get(i,0) - rf;
			hdiff = hdiff % 12;
			hcmax = java.lang.Math.max( hcmax, indexOfComplexity( hdiff ) );
		}
		return hcmax;
	}


	/**
	 * If you want to know the 'Maximum Harmonic Complexity' of a harmonic
	 * distribution, and you want to also know what the range of the pitch
	 * distribution is (in octaves), you could use this method. <br>
	 * 
	 * <pre>
	 *          double[] zz = { 60, 62, 65, 67.5, 72 };
	 *          double hcr = HarmonicComplexity.calcHCR( zz );
	 * </pre>
	 * 
	 * @return harmonic complexity range in octaves (not semitones)
	 */
	static public int calcHCR( double[] pitchArr )
	{
		return ((int)pitchArr[pitchArr.length-1] - (int)pitchArr[0])/12;
	}
	
	
	/**
	 * Convenience method which takes a musicShape and returns the difference
	 * between the last semitone value and the first, divided by 12<br>
	 */
	static public int calcHCR(MusicShape musicShape)
	{
		return ((int)musicShape.get(musicShape.size()-1,0) - (int)musicShape.get(0,0))/12;
	}

	
	//find where a semitone lives in the harmComplexArr
	static private int findComplexityIndex(int n)
	{
		for(int ii=0; ii < harmComplexArr.length; ii++)
		{
			if (n == harmComplexArr[ii]) return ii;
		}
		return -1;
	}
	
	//test~!
	public static void main(String args[]) 
	{
		int crHigh = 11;
		print();
		for (int i=0; i< 10; i++)
		{
			JMSL.out.print(gimmeRandomHarmonicComplexity( crHigh ) + " ");
		}
		// -------------------------------------- calculate hc max and hc range
		System.out.println();
		double[] pitchs = { 60, 72 };
		
		for (int i=60; i< 72; i++)
		{
			pitchs[1] = i;
			JMSL.printDoubleArray( pitchs );
			JMSL.out.print(strings[14]+HarmonicComplexity.calcHCM( pitchs ));
			JMSL.out.println(strings[9]+calcHCR(pitchs));
		}

		// --------------------------------------calculate all intervals
		for ( int i = 0; i < 12; i++ )
		{
			System.out.println( i + strings[13]+ getAllIntervalsUpTo(i) );
		}
	}
	
	
}
