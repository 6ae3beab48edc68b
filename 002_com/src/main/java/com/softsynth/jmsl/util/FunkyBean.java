/*
 * A small bean holding an int and a char property that also handles special XML tags.
 * handleSpecialTag prints one recognised tag's name and attribute pairs to standard output.
 * writeSpecialXMLTags writes five generated lines. Every label is read from the static string
 * table by position.
 */
package com.softsynth.jmsl.util;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
  @invisible
*/

public class FunkyBean implements HandleSpecialXMLTag
{
	private static final String[] strings;
	
	// decode two packed, length-prefixed string tables, each with its own key
	static {
		String[] packs = { "", "" };
		int[] firstLens = { 4, 2 };
		int[] passKeys = { 120, 32 };
		String[] decoded = new String[11];
		int count = 0;
		for (int pass = 0; pass < packs.length; pass++)
		{
			String packed = packs[pass];
			int partLen = firstLens[pass];
			int pos = -1;
			while (packed.length() > 0)
			{
				pos++;
				char magic[] = packed.substring(pos, pos + partLen).toCharArray();
				int magicIndex = 0;
				do {
					int magicKey;
					switch (magicIndex % 7) {
						case 0: magicKey = 20; break;
						case 1: magicKey = 68; break;
						case 2: magicKey = 64; break;
						case 3: magicKey = 93; break;
						case 4: magicKey = 88; break;
						case 5: magicKey = 119; break;
						default: magicKey = 36; break;
					}
					magic[magicIndex] = (char) (magic[magicIndex] ^ (passKeys[pass] ^ magicKey));
					magicIndex++;
				} while (magicIndex < magic.length);
				decoded[count++] = new String(magic).intern();
				pos += partLen;
				if (pos >= packed.length())
					break;
				partLen = packed.charAt(pos);
			}
		}
		strings = decoded;
	}

	int intVal;
	/**
	 * Defaults to 'A', while intVal defaults to 0.
	 */
	char chVal = 'A';
	public void setIntVal(int intVal)
	{
		this.intVal = intVal;
	}
	public int getIntVal()
	{
		return intVal;
	}
	public void setChVal(char newval)
	{
		this.chVal = newval;
	}
	public char getChVal()
	{
		return chVal;
	}
	public String toString()
	{
		return strings[1]+getIntVal()+strings[9]+getChVal();
	}

	public boolean handleSpecialTag( String name, Hashtable attribs )
	{
		boolean magicResult=false;
		// Only this one tag name is claimed, returning true; any other name returns false so the
		// caller can handle it.
		if(name.equals(strings[6]))
		{
			System.out.println(strings[5]+name+strings[8]);
			for( Enumeration e = attribs.keys(); e.hasMoreElements(); )
			{
				// Keys and values are cast to String, so any other type in attribs throws
				// ClassCastException.
				String el = (String)e.nextElement();
				String ret = (String) attribs.get(el);
				System.out.println(strings[10]+el+strings[3]+ret);
			}
			return true;
		}
		return magicResult;
	}

	public void writeSpecialXMLTags( PrintWriter writer )
	{
		final String strStart=strings[7];
		// i runs from 60 to 64, so exactly five lines are written. Each line prints i and then a
		// prefix, i and a suffix again.
		for (int i=60;i<65;i++) {
			final String theThing = strStart+i+strings[0];
			writer.println(strings[2]+i+strings[4]+theThing);
		}
	}
}
