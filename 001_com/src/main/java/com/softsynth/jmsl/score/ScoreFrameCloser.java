/*
 * Window listener that passes the window-closing request to the frame given at construction, by
 * calling its quit method.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls ScoreFrame.quit when the window is closed.
 */
final class ScoreFrameCloser extends WindowAdapter
{
	final ScoreFrame frame;
//_________________________________________________________
	ScoreFrameCloser(ScoreFrame frame)
	{
		this.frame = frame;
	}

//_________________________________________________________
	@Override
	public void windowClosing(WindowEvent e)
	{
		frame.quit();
	}
}
