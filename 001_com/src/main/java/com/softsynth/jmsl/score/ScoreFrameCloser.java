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

	/** For a plain frame showing a score: closing it ends the program. */
	ScoreFrameCloser()
	{
		this(null);
	}

//_________________________________________________________
	@Override
	public void windowClosing(WindowEvent e)
	{
		if (frame != null)
			frame.quit();
		else
			System.exit(0);
	}
}
