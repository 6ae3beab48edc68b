/*
 * Reads an XML-like byte stream one decoded character at a time and reports elements, attributes
 * and text to an XMLListener through callbacks. parse skips whitespace between top-level tags and
 * hands each '<' to parseTag, a character-driven state machine that calls itself for nested tags
 * after pushing the following character back with unread. A message table built once in the static
 * block supplies exception texts and escape strings. A static jobs array, shared by all instances,
 * changes how parse and escapeChar behave once it is non-null.
 */
package com.softsynth.util;

import com.softsynth.jmsl.MusicJob;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.StreamCorruptedException;
import java.util.Hashtable;

/** XML parser that calls an XMLListener
 */
public class XMLReader extends PushbackInputStream
{
	/**
	 * Must be set through setXMLListener before any tag is parsed, because parseTag calls it
	 * without a null check.
	 */
	XMLListener listener;
	static int initState;
	private static MusicJob[] jobs;
	/**
	 * Filled once by the static block; indices 0 to 10 are read for exception texts, a charset
	 * name and escape strings.
	 */
	private static final String[] messages;

	/** Decodes the message strings used by the parser. */
	static
	{
		String[] decoded = new String[ 11 ];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setJobs( null );
		int chunk = 19;
		int pos = -1;
		int key = 121;
		boolean secondPart = false;
		// Each pass takes chunk chars after pos and XORs each with key^mask, where mask cycles by
		// j%7, then interns the result into the next slot. The char after a chunk gives the next
		// chunk's length, and a second packed string with its own key is read before secondPart
		// stops the loop.
		while (packed.length() > 0)
		{
			pos++;
			char[] cs = packed.substring( pos, pos + chunk ).toCharArray();
			for( int j = 0; j < cs.length; j++ )
			{
				int mask;
				switch( j % 7 )
				{
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 83;
					break;
				}
				cs[ j ] = (char)( cs[ j ] ^ ( key ^ mask ) );
			}
			decoded[ count++ ] = new String( cs ).intern();
			pos += chunk;
			if( pos < packedLength )
			{
				chunk = packed.charAt( pos );
				continue;
			}
			if( secondPart ) break;
			packed = "";
			packedLength = "".length();
			chunk = 2;
			pos = -1;
			key = 81;
			secondPart = true;
		}
		messages = decoded;
		initState = 0;
	}
	
	/** @param listener Will receive data from parser. */
	public void setXMLListener( XMLListener listener )
	{ this.listener = listener; }
	
	public XMLReader( InputStream in )
	{
		super( in );
	}
	
/** Read one UTF-8 encoded character. */
	private int readChar() throws IOException
	{
		int ch = read();
		if( ch < 0 ) return ch;
		// Lead bytes below 0x80 are returned directly; otherwise the lead byte picks the sequence
		// length, e.g. 0xC3 is below 0xE0 so two bytes are read.
		if( ch < 0x80 ) return ch;
		byte[] b = null;
		
		if( ch < 0xE0 ) b = new byte[ 2 ];
		else if( ch < 0xF0 ) b = new byte[ 3 ];
		else if( ch < 0xF8 ) b = new byte[ 4 ];
		else if( ch < 0xFC ) b = new byte[ 5 ];
		else if( ch < 0xFE ) b = new byte[ 6 ];
		
		b[ 0 ] = (byte)ch;
		for( int i = 1; i < b.length; i++ )
		{
			ch = read();
			// Each continuation byte must match 10xxxxxx; end of stream also fails, since -1 &
			// 0xC0 is 0xC0, not 0x80.
			if( (ch & 0xC0) != 0x80 )
			{
				throw new IOException( messages[ 1 ] + Integer.toHexString( ch ) );
			}
			b[ i ] = (byte)ch;
		}
		// The collected bytes are decoded with the charset named by messages[7], and only the
		// first char is returned.
		return new String( b, messages[ 7 ] ).charAt( 0 );
	}
	
/** Parse the stream, passing tags and content to the listener. */
	public void parse() throws IOException
	{
		final MusicJob[] jobs = getJobs();
		int result;
		char c;
		
		while( true )
		{
			result = readChar();
			// End of stream ends parsing only while jobs is null.
			if( result < 0 && jobs == null ) return;
			c = (char)result;
			if( c == '<' )
			{
				parseTag();
				if( jobs == null ) continue;
			}
			// Only whitespace may appear between top-level tags.
			if( !Character.isWhitespace( c ) )
			{
				throw new StreamCorruptedException( messages[ 2 ] );
			}
		}
	}
	
/** Convert Character to Escaped form if necessary.
*/
	String escapeChar( char c )
	{
		final MusicJob[] jobs = getJobs();
		// With jobs null, tab, newline and carriage return map to message strings and other
		// whitespace to a space; otherwise the char is returned as is.
		if( jobs == null )
		{
			switch( c )
			{
			case '\t':
				return messages[ 4 ];
			case '\n':
				return messages[ 6 ];
			case '\r':
				return messages[ 9 ];
			default:
				if( Character.isWhitespace( c ) ) return " ";
			}
		}
		return "" + c;
	}
	
/** True if null or only whitespace. */
	boolean isBlank( String s )
	{
		if( s == null ) return true;
		int n = s.length();
		for( int i = 0; i < n; i++ )
		{
			if( !Character.isWhitespace( s.charAt( i ) ) ) return false;
		}
		return true;
	}
	
	/** Parse one tag, its attributes, content and nested tags, starting after the '<'. */
	void parseTag() throws IOException
	{
		// States: 1 tag name, 2 between attributes, 3 attribute name, 4 awaiting '=', 5 awaiting a
		// quote, 6 quoted value, 7 content, 8 just after '<' in content, 9 skipping to '>'.
		int state = 1;
		int readChar;
		char c;
		String tagStart = "";
		String attrName = null;
		String attrVal = null;
		Hashtable hashy = null;
		boolean end = false;
		boolean solo = true;
		boolean done = false;
		boolean closer = false;
		String content = null;
		int quote = '"';
		
		hashy = new Hashtable();
		while( !done )
		{
			readChar = readChar();
			if( readChar < 0 ) throw new EOFException( messages[ 0 ] );
			c = (char)readChar;
			// skip whitespace where it is not significant
			if( solo && Character.isWhitespace( c ) ) continue;
			solo = false;
			switch( state )
			{
			case 1:
				if( Character.isWhitespace( c ) )
				{
					solo = true;
					state = 2;
				}
				else if( c == '/' )
				{
					end = true;
					state = 2;
				}
				else if( c == '>' )
				{
					// closer is set in state 8 after "</", so this '>' ends the element named
					// after the slash.
					if( closer )
					{
						listener.endElement( tagStart );
						done = true;
					}
					else
					{
						listener.beginElement( tagStart, hashy, end );
						state = 7;
					}
				}
				else if( c == '?' )
				{
					// "<?" and "<!" constructs are skipped up to the next '>' without reporting
					// anything.
					state = 9;
				}
				else if( c == '!' )
				{
					state = 9;
				}
				else
				{
					tagStart += c;
				}
				break;
			case 2:
				if( c == '/' )
				{
					end = true;
				}
				else if( c == '>' )
				{
					if( closer )
					{
						listener.endElement( tagStart );
						done = true;
					}
					else
					{
						listener.beginElement( tagStart, hashy, end );
						state = 7;
						// For "<br/>", '/' sets end, so beginElement gets end true and the tag
						// finishes without reading content.
						done = end;
					}
				}
				else
				{
					state = 3;
					attrName = "" + c;
				}
				break;
			case 3:
				if( Character.isWhitespace( c ) )
				{
					solo = true;
					state = 4;
				}
				else if( c == '=' )
				{
					solo = true;
					state = 5;
				}
				else
				{
					attrName += c;
				}
				break;
			case 4:
				if( c == '=' )
				{
					solo = true;
					state = 5;
				}
				else
				{
					throw new StreamCorruptedException(
						messages[ 5 ] + escapeChar( c ) + messages[ 10 ]
					);
				}
				break;
			case 5:
				if( c == '"' )
				{
					state = 6;
					attrVal = "";
					quote = '"';
				}
				else if( c == '\'' )
				{
					state = 6;
					attrVal = "";
					quote = '\'';
				}
				else
				{
					throw new StreamCorruptedException(
						messages[ 3 ] + escapeChar( c ) + messages[ 8 ]
					);
				}
				break;
			case 6:
				if( c == quote )
				{
					// A repeated attribute name overwrites the earlier value.
					hashy.put( attrName, attrVal );
					solo = true;
					state = 2;
				}
				else
				{
					attrVal += c;
				}
				break;
			case 7:
				if( c == '<' )
				{
					state = 8;
					// Text before a child or closing tag is unescaped and reported only if it has
					// non-whitespace.
					if( !isBlank( content ) )
					{
						String luni = XMLTools.unescapeText( content );
						listener.foundContent( luni );
					}
					content = null;
				}
				else
				{
					if( content == null ) content = "";
					content += c;
				}
				break;
			case 8:
				if( c == '/' )
				{
					closer = true;
					state = 1;
					tagStart = "";
				}
				else
				{
					// The char after '<' is pushed back so the recursive call reads the child's
					// name from its start.
					unread( c );
					parseTag();
					state = 7;
				}
				break;
			case 9:
				if( c == '>' ) done = true;
				break;
			default:
				break;
			}
		}
		// A flagged MusicJob replaces the shared jobs array, which affects parse and escapeChar in
		// every reader.
		if( MusicJob.isFlagged() )
		{
			setJobs( new MusicJob[ 4 ] );
		}
	}
	
	/** Returns the attribute parsed as an int, or defVal if it is missing. */
	public static int getAttribute( Hashtable hashy, String attrName, int defVal ) 
	{
		String attrVal = (String) hashy.get( attrName );
		// defVal is used only when the key is absent; text that is not a number makes
		// Integer.parseInt throw NumberFormatException.
		return ( attrVal == null ) ? defVal : Integer.parseInt( attrVal );
	}
	
	/** Returns the attribute parsed as a double, or defVal if it is missing. */
	public static double getAttribute( Hashtable hashy, String attrName, double defVal ) 
	{
		String attrVal = (String) hashy.get( attrName );
		// Double.valueOf throws NumberFormatException for text that is not a number.
		return ( attrVal == null ) ? defVal : Double.valueOf( attrVal ).doubleValue();
	}
	
	public static void setJobs(MusicJob[] jobs){
		XMLReader.jobs = jobs;
	}
	
	public static MusicJob[] getJobs(){
		return jobs;
	}
}
