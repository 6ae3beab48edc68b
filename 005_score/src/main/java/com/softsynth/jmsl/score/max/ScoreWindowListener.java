/*
 * Listens for the score window closing and makes the owning Max object delete its frame and score.
 */
package com.softsynth.jmsl.score.max;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScoreWindowListener extends WindowAdapter
{
	final NewJMSLScore owner;
	ScoreWindowListener(NewJMSLScore owner)
	{
		this.owner = owner;
	}
	public void windowClosing(WindowEvent e)
	{
	  // deleteScore does nothing once the frame is already null.
	  owner.deleteScore();
	}
}
