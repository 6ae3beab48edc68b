package com.softsynth.jmsl.score;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Receives mouse and key events from a ScoreCanvas, in score coordinates.
 */
public interface ScoreCanvasListener {
	public void scoreCanvasClicked(ScoreCanvas canvas, Point p, MouseEvent e);

	public void scoreCanvasRectangleSelected(ScoreCanvas canvas, Point upperLeft, Point lowerRight);

	public void scoreCanvasKeyTyped(ScoreCanvas canvas, KeyEvent e);

	public void scoreCanvasKeyReleased(ScoreCanvas canvas, KeyEvent e);

	public void scoreCanvasReady(ScoreCanvas canvas);

	/** Button pressed; listeners that only need clicks leave this out. */
	public default void scoreCanvasPressed(ScoreCanvas canvas, Point p, MouseEvent e) {
	}

	public default void scoreCanvasDragged(ScoreCanvas canvas, Point p, MouseEvent e) {
	}

	public default void scoreCanvasReleased(ScoreCanvas canvas, Point p, MouseEvent e) {
	}

	/** The finished image is about to be copied to the screen. */
	public default void scoreCanvasDisplayedImageReady(Score score, ScoreCanvas canvas, Image image) {
	}
}
