package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Quits a ScoreFrame when its window is closed. */
class ScoreFrameWindowListener extends WindowAdapter {
	private final ScoreFrame frame;

	ScoreFrameWindowListener(ScoreFrame frame) {
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.quit();
	}
}
