package com.softsynth.jmsl.util;

import java.util.StringTokenizer;

/** Static methods for handling standard files names. */
public class FilenameTool
{
	public static String fileSeparator = System.getProperties().getProperty(unscramble(toChars("")));
	private static String[] text = { unscramble(toChars("")), unscramble(toChars("")) };

	/** Convert integer to String of width w by preceding with the padding string c. */
	public static String intToString( int n, int w, String c )
	{
		String s = "";
		int i = 0;
		while( n != 0 )
		{
			s = ""+ (n % 10) + s;
			n = n/10;
			i++;
		}
		for( int j=0; j<(w-i); j++ )
		{
			if( (j==0) && s.length() == 0 ) s = ""+0+s;
			else s = c+s;
		}
		return s;
	}

	/** Convert integer to String of width w using an empty padding string. */
	public static String intToString( int n, int w ) { return intToString( n, w, "" ); }


    /** Return just the filename part of a string that might include subdirectories. */
    public static String getFileNoPath (String path)
    {
    	StringTokenizer st = new StringTokenizer(path, fileSeparator);
    	String filename = "";
		while( st.hasMoreTokens() )
		{
			 filename = st.nextToken();
		}
		return filename;
    }

    /** Return true if the filename ends with the given extension, ignoring case. */
    public static boolean hasExtension( String filename, String endstring)
    {
    	if( filename == null ) return false;
    	return filename.toLowerCase().endsWith(""+endstring.toLowerCase());
    }

	/** If the file doesn't have that extension, add it to the end. */
	public static String appendIfNeeded(String filename, String endstring)
	{
		if( !hasExtension( filename, endstring) )
		{
			filename = filename + "" + endstring;
		}
		return filename;
	}

	/** If file has an extension on the end, remove it. */
	public static String sansExtension(String filename)
	{

		int len = filename.length();
		if( len > 4 )
		{
			String end = "";
			int lastdot = filename.lastIndexOf(end);
			if( lastdot == (len - 4))
			{
				return filename.substring(0,len - 4);
			}
		}
		return filename;
	}

    /** Return the path without its filename part. */
    static public String getPathWithoutFilename( String path)
    {
    	int lastindex = path.lastIndexOf(fileSeparator);
    	if( lastindex == -1 ) return "";
		return path.substring(0, lastindex );
    }

	public static void main( String args [] )
	{
		System.out.println(appendIfNeeded(text[1],text[0]));
	}

	/** Single-character constants carry an extra mask. */
	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 ) chars[0] ^= 0x16;
		return chars;
	}

	/** Restores text constants that are stored in scrambled form. */
	private static String unscramble( char[] chars )
	{
		for( int i = 0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 52; break;
				case 1: key = 97; break;
				case 2: key = 88; break;
				case 3: key = 7; break;
				default: key = 22; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
