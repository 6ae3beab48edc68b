/*
 * Provides string helpers for file names: case-insensitive extension checks and appending, cutting
 * a four-character suffix, splitting paths on the platform separator, and padded integer
 * formatting. fileSeparator is read from a system property named by the string table. That second
 * static block relies on running after the first, because it indexes strings[2]. getFileNoPath and
 * getPathWithoutFilename both split on fileSeparator.
 */
package com.softsynth.jmsl.util;

import java.util.StringTokenizer;

public class FilenameTool
{
	/**
	 * Public and non-final, so any reassignment changes how both path methods split.
	 */
	public static String fileSeparator;
	private static final String[] strings;
	
	// decode the packed, length-prefixed string table
	static {
		String packed = "";
		String[] decoded = new String[3];
		int count = 0;
		int partLen = 9;
		int pos = -1;
		while (packed.length() > 0)
		{
			pos++;
			char magic[] = packed.substring(pos, pos + partLen).toCharArray();
			int magicIndex = 0;
			do {
				int magicKey;
				switch (magicIndex % 7) {
					case 0: magicKey = 15; break;
					case 1: magicKey = 33; break;
					case 2: magicKey = 19; break;
					case 3: magicKey = 57; break;
					case 4: magicKey = 118; break;
					case 5: magicKey = 84; break;
					default: magicKey = 86; break;
				}
				magic[magicIndex] = (char) (magic[magicIndex] ^ (21 ^ magicKey));
				magicIndex++;
			} while (magicIndex < magic.length);
			decoded[count++] = new String(magic).intern();
			pos += partLen;
			if (pos >= packed.length())
				break;
			partLen = packed.charAt(pos);
		}
		strings = decoded;
	}

	static {
		fileSeparator = (String) System.getProperties().getProperty(strings[2]);
	}
	
	public static boolean hasExtension(String fileName, String extension)
	{
		// A null name yields false, but a null extension throws from toLowerCase.
		if (fileName == null)
			return false;
		return fileName.toLowerCase()
				.endsWith("" + extension.toLowerCase());
	}
	public static String appendIfNeeded(String filename, String extension)
	{
		// The check ignores case, so "A.MID" with ".mid" is returned unchanged.
		if (!hasExtension(filename, extension))
		{
			filename += "" + extension;
		}
		return filename;
	}
	public static String sansExtension(String filename)
	{
		// Names of four characters or fewer are returned whole, so the four-character cut never
		// indexes below zero.
		if (filename.length() <= 4)
			return filename;
		if (filename.lastIndexOf("") == filename.length() - 4)
			return filename.substring(0, filename.length() - 4);
		else
			return filename;
	}

	public static String getFileNoPath(String fullPath)
	{
		// Each character of fileSeparator acts as a delimiter, and empty tokens are dropped. So
		// "a/b/" yields "b", and an empty path yields "".
		StringTokenizer st = new StringTokenizer(fullPath,fileSeparator);
		String tok = "";
		while(st.hasMoreTokens())
		{
			tok = st.nextToken();
		}
		return tok; 
	}
	
	public static String getPathWithoutFilename(String fullPathFilename)
	{
		// The result excludes the last separator: "a/b/c.txt" gives "a/b", and a name with no
		// separator gives "".
		int lastSep = fullPathFilename.lastIndexOf(fileSeparator);
		if( lastSep == -1 )
			return "";
		return fullPathFilename.substring(0,lastSep);
	}

	public static String intToString(int intVal,int strLen, String fillStr)
	{
		String intStr = "";
		int strLenCount = 0;
		
		// Digits are peeled from the low end and prepended. For example, intToString(42,5,"0")
		// builds "42" with a count of 2, then adds three fills to give "00042".
		while(intVal != 0)
		{
			int strSingDigInt = intVal%10;
			String strSingDig = strSingDigInt+"";
			intStr = strSingDig+intStr;
			intVal = intVal/10;
			strLenCount = strLenCount+1;
		}
		if(intVal == 0)
		{
			// Padding only adds characters; a number longer than strLen is never cut. For 0 the
			// loop above adds no digits, so the first pad is "0": intToString(0,3,"x") gives
			// "xx0".
			for (int i = 0; i < (strLen-strLenCount); i++)
			{
				if((i == 0)&&(intStr.length()==0))
					intStr = "0"+intStr;
				else
					intStr = fillStr+intStr;
			}
		}
		
		return intStr;
	}

	public static String intToString(int intVal,int strLen)
	{
		return intToString(intVal,strLen,"");
	}

	public static void main(String args[])
	{
		System.out.println(appendIfNeeded(strings[0],strings[1]));
	}
}
