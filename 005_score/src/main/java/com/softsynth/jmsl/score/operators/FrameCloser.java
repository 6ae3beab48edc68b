package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.score.ScoreFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls ScoreFrame.quit when the window is closed.
 */
class FrameCloser extends WindowAdapter
{
	private final ScoreFrame frame;

	FrameCloser(ScoreFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		frame.quit();
	}
}
