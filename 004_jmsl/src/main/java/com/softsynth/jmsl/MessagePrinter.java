package com.softsynth.jmsl;

import java.io.Serializable;

/**
 * Prints a message to standard output when it is encountered.
 */
public class MessagePrinter implements Playable, Serializable
{
	private String myMsg;

	public MessagePrinter( String msg )
	{
		myMsg = msg;
	}

	public double play( double currentTime, Composable parent )
	{
		// parent must not be null, since its name is printed.
		JMSL.out.println( parent.getName() + " at " + JMSL.doubleToString(currentTime, 3) + " : " + myMsg );
		// Returning the time unchanged means the message takes no musical time in a playables
		// list.
		return currentTime;
	}
}
