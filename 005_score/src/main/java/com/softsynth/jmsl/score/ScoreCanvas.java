package com.softsynth.jmsl.score;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A drawing surface for a Score, independent of the toolkit. The score is drawn
 * into the offscreen graphics and shown on repaint.
 */
public interface ScoreCanvas extends EditStateListener, ZoomListener {
	public void build(int width, int height);

	public Component getComponent();

	public Graphics getGraphics();

	public Graphics getOffscreenGraphics();

	public int getWidth();

	public int getHeight();

	public void repaint();

	public void updateSize(int width, int height);

	public void setScorePainter(ScorePainter painter);

	public void addScoreCanvasListener(ScoreCanvasListener listener);

	public void removeScoreCanvasListener(ScoreCanvasListener listener);

	public void removeAllScoreCanvasListeners();

	public void handlePrint(Score score);
}
