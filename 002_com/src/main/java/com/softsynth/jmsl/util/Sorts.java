/*
 * Static comb sorts for double, int and String arrays put the first size elements into ascending
 * order in place. The three overloads share one algorithm and differ only in how elements are
 * compared. main times a descending 10000-element double array.
 */
package com.softsynth.jmsl.util;

public class Sorts
{
	public Sorts()
	{
	}

	/**
	 * Performs a combsort on the array from 0 to size-1
	 */
	public static void combSort(double X[], int size)
	{
		int combSize, i;
		boolean noswaps;
		combSize = size;
		do
		{
			// Each pass divides the gap by 1.3, truncates it to an int and never lets it fall
			// below 1. For example, size 100 gives gaps 76, 58, 44 and so on. Gaps of 9 or 10 are
			// raised to 11.
			combSize = (int)Math.max(1, combSize / 1.3);
			if( (combSize == 9) || (combSize == 10) ){
				combSize = 11;
			}
			
			// Only a gap-1 pass can end the loop, because noswaps starts true only then, and the
			// loop repeats until a gap-1 pass makes no swap. With size 0 or 1 the gap becomes 1,
			// the inner loop is empty, and the method exits after one pass.
			noswaps=(combSize==1);
			for(i=0; i < (size-combSize); i++)
			{
				if( X[i] > X[i+combSize] ) {
					double hold=X[i];
					X[i]=X[i+combSize];
					X[i+combSize]=hold;
					noswaps=false;
				}
			}
		} while( (combSize != 1) || (noswaps == false) );
	}

	/**
	 * Performs a combsort on the array from 0 to size-1
	 */
	public static void combSort(int X[], int size)
	{
		int combSize, i;
		boolean noswaps;
		combSize = size;
		do
		{
			combSize = (int)Math.max(1, combSize / 1.3);
			if( (combSize == 9) || (combSize == 10) ){
				combSize = 11;
			}
			
			noswaps=(combSize==1);
			for(i=0; i < (size-combSize); i++)
			{
				if( X[i] > X[i+combSize] ) {
					int hold=X[i];
					X[i]=X[i+combSize];
					X[i+combSize]=hold;
					noswaps=false;
				}
			}
		} while( (combSize != 1) || (noswaps == false) );
	}

	/**
	 * Performs a combsort on the array from 0 to size-1
	 */
	public static void combSort(String X[], int size)
	{
		int combSize, i;
		boolean noswaps;
		combSize = size;
		do
		{
			combSize = (int)Math.max(1, combSize / 1.3);
			if( (combSize == 9) || (combSize == 10) ){
				combSize = 11;
			}
			
			noswaps=(combSize==1);
			for(i=0; i < (size-combSize); i++)
			{
				// Strings are ordered by String.compareTo. A null element throws
				// NullPointerException here.
				if( X[i].compareTo(X[i+combSize]) > 0 ) {
					String hold=X[i];
					X[i]=X[i+combSize];
					X[i+combSize]=hold;
					noswaps=false;
				}
			}
		} while( (combSize != 1) || (noswaps == false) );
	}

	public static void main(String[] args)
	{
		int s = 10000;
		double x[] = new double[s];
		for(int i=0; i < x.length; i++){
			// Values run from 10000 down to 1, the reverse of the sorted order. The elapsed
			// milliseconds are divided by 1000.0 and printed with the decoded label.
			x[i] = s-i;
		}
		long start=System.currentTimeMillis();
		Sorts.combSort(x, x.length);
		long end=System.currentTimeMillis();
		System.out.println(((end-start)/1000.0)+Sorts.timeUnit);
	}
	private static final String timeUnit;
	// decodes the time unit label
	static
	{
		char[] chars = "".toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 37;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 14;
			}
			chars[j] = (char) (chars[j] ^ (21 ^ mask));
			j++;
		}
		timeUnit = new String(chars).intern();
	}
}
