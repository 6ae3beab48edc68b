/*
 * Turns a staff height, counted from a root height, into a letter name from A to G using the
 * remainder mod 7, and an octave number using integer division; main prints both for twelve
 * heights in a row.
 */
package com.softsynth.jmsl.score;

public class NoteNamer
	{
	public NoteNamer()
		{
		}
	
	public static String getPitchName(int height, int rootHeight)
		{
		char zeroHeight = 'A';
		// Example: height 122 with root 0 gives 121 % 7 = 2, which is 'C'.
		char name = (char)((( height - rootHeight - 1) % 7) + (int)zeroHeight);
		return ""+name;
		}
	public static int getOctaveName(int height, int rootHeight)
		{
		// Example: height 122 with root 0 gives 119 / 7 = 17, and 17 - 13 = 4; at 129 it becomes
		// 5, so the octave number changes at C, not at A.
		return ((height - rootHeight - 3) / 7) - 13 ;
		}
	
	public static void main (String[] args)
		{
		for (int i=0; i<12;i++)
			{
			System.out.println(getPitchName(122+i, 0));
			System.out.println(getOctaveName(122+i, 0));
			}
		}
	public static final String copyright;

	static
		{
		// XOR-decode the stored string
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 78; break;
				case 1: key = 48; break;
				case 2: key = 54; break;
				case 3: key = 46; break;
				default: key = 33; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		copyright = new String(chars).intern();
		}

	}
