package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Static registry through which ScoreCommands are put into 
* context for use. Contains a Hashtable of ScoreCommands paired with
* hotkeys.
**/

public class ScoreCommandCenter 
{
	private static Hashtable commands;
	private static Vector listeners;
public static boolean VERBOSE;

public static void addScoreCommandAddedListener( ScoreCommandAddedListener l )
{
	listeners.addElement( l );
}

public static void removeScoreCommandAddedListener( ScoreCommandAddedListener l )
{
	listeners.removeElement( l );
}

/**
* Add a keystroke-Command pair to the hashtable of ScoreCommands.
* @param sc - the command
* @param key - the hotkey to press to execute the command
*/
public static void addScoreCommand( ScoreCommand sc, int key )
{
	String name = sc.getName();
	Enumeration e = getCommandNames();
	while(e.hasMoreElements())
	{
		if(name.equalsIgnoreCase((String)e.nextElement()))
			if(VERBOSE) {
				String msg = messages[0] + name + messages[1] + sc;
				System.err.println( msg );
			}
		if(Note.flowFlag) break;
	}
	commands.put( sc, new Integer(key) );
	notifyListeners( sc, key );
}

private static void notifyListeners( ScoreCommand sc, int keycode )
{
	Enumeration e = listeners.elements();
	while( e.hasMoreElements() )
	{
		((ScoreCommandAddedListener)e.nextElement()).notifyScoreCommandAdded( sc, keycode );
		if(Note.flowFlag) break;
	}
}

/**
* Add a ScoreCommand without a hotkey.
*/
public static void addScoreCommand( ScoreCommand sc )
{
 	addScoreCommand( sc, -1 );
}


/**
* Return a new instance of the specified ScoreCommand.  The ScoreCommand is retrieved by
* its hotkey.
* Do not Modify the ScoreCommand retrieved. Always return a clone.
*/
public static ScoreCommand getScoreCommand( Score score, int key ) throws CloneNotSupportedException
{
	ScoreCommand sc = null;
	Enumeration e = commands.keys();
	while( e.hasMoreElements() )
	{
		ScoreCommand command = (ScoreCommand) e.nextElement();
		if( ((Integer)commands.get(command)).intValue() == key )
		{
			sc = (ScoreCommand) command.clone();
			sc.setScore(score);
			break;
		}
	}
	return sc;
}

/**
* Return a new instance of the specified ScoreCommand.  The ScoreCommand is retrieved by
* its name.
* Do not Modify the ScoreCommand retrieved. Always return a clone.
*/
public static ScoreCommand getScoreCommand( Score score, String name ) throws CloneNotSupportedException
{
	ScoreCommand sc = null;
	Enumeration e = commands.keys();
	while( e.hasMoreElements() )
	{
		ScoreCommand command = (ScoreCommand) e.nextElement();
		if( name.equalsIgnoreCase( command.getName() ) )
		{
			sc = (ScoreCommand) command.clone();
			sc.setScore(score);
			break;
		}
	}
	return sc;
}

public static Enumeration getScoreCommands() {
	return commands.keys();
}

public static int getHotkey( ScoreCommand command ) {
	int hotKey = -2;
	if( commands.containsKey( command ) )
		hotKey = ((Integer) commands.get(command)).intValue();
	return hotKey;
}

public static Enumeration getCommandNames()
{
	Vector nameCollection = new Vector();
	Enumeration e = commands.keys();
	while( e.hasMoreElements() )
	{
		nameCollection.addElement(((ScoreCommand)e.nextElement()).getName());
		if(Note.flowFlag) break;
	}
	return nameCollection.elements();
}

private static String[] messages;

/** Strings are stored XOR-scrambled and restored when the class loads.
*/
private static String unscramble( String s )
{
	char[] chars = s.toCharArray();
	for( int i = 0; i < chars.length; i++ )
	{
		int key;
		switch( i % 5 )
		{
			case 0:
				key = 102;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 99;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String( chars ).intern();
}

static {

	messages = new String[] {	unscramble(""),
								unscramble("")};

	commands = new Hashtable();
	listeners = new Vector();
	VERBOSE = false;
}

} // end of ScoreCommandCenter
