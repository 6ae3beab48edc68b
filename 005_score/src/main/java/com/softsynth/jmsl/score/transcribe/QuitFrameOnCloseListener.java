/*
 * Forwards a window-closing event to quit on the ScoreFrame given at construction; main registers
 * this listener on its own score frame.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.ScoreFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuitFrameOnCloseListener extends WindowAdapter {
	private final ScoreFrame frame;

	QuitFrameOnCloseListener(ScoreFrame frame) {
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.quit();
	}
}
