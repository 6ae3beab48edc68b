/*
 * A scheduled event that, at the play time given to its constructor, asks the score canvas it
 * holds to repaint.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.ScheduledEvent;

/**
 * Handle paint request.
 * 
 */
class CanvasRepaintEvent implements ScheduledEvent {
	public CanvasRepaintEvent(double playTime, ScoreCanvas scoreCanvas) {
		this.playTime = playTime;
		canvas = scoreCanvas;
	}

	@Override
	public double getPlayTime() {
		return playTime;
	}

	@Override
	public void play() {
		canvas.repaint();
	}

	private double playTime;
	private ScoreCanvas canvas;
}
