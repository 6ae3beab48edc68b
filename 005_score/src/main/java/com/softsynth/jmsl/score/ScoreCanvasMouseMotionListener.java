package com.softsynth.jmsl.score;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Passes drags on the canvas component to its ScoreCanvasAdapter. */
class ScoreCanvasMouseMotionListener extends MouseMotionAdapter {
	private final ScoreCanvasAdapter canvas;

	ScoreCanvasMouseMotionListener(ScoreCanvasAdapter canvas) {
		this.canvas = canvas;
	}

	public void mouseDragged(MouseEvent e) {
		canvas.handleMouseDrag(e.getX(), e.getY(), e);
	}
}
