/*
 * Forwards clicks, presses and releases from the AWT component to the matching handlers of its
 * ScoreCanvasAdapter.
 */
package com.softsynth.jmsl.score;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Passes the canvas component's mouse button events to its ScoreCanvasAdapter. */
class ScoreCanvasMouseListener extends MouseAdapter {
	private final ScoreCanvasAdapter canvas;

	ScoreCanvasMouseListener(ScoreCanvasAdapter canvas) {
		this.canvas = canvas;
	}

	public void mouseClicked(MouseEvent e) {
		canvas.handleMouseClick(e);
	}

	public void mousePressed(MouseEvent e) {
		// Focus is taken on press so that later key events go to the canvas.
		canvas.getComponent().requestFocus();
		canvas.handleMousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		canvas.handleMouseReleased(e);
	}
}
