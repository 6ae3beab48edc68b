package com.softsynth.jmsl.score;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Gives the Swing score panel the keyboard focus when it is clicked. */
class ScoreCanvasSwingMouseAdapter extends MouseAdapter {
	private final ScoreCanvasSwingJPanel panel;

	ScoreCanvasSwingMouseAdapter(ScoreCanvasSwingJPanel panel) {
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e) {
		panel.requestFocusInWindow();
	}
}
