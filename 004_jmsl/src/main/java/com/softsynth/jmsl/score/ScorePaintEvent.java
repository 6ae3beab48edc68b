/*
 * Redraws a fixed range of measures when the scheduler plays this event at its play time. The
 * score, canvas, graphics, range and zoom are all captured at construction. play() clears the
 * canvas-sized area, renders each measure into the offscreen graphics (and an optional second
 * context), draws the remaining staff vectors, requests a repaint and then reports the range to
 * the painter.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.ScheduledEvent;

import java.awt.Color;
import java.awt.Graphics;

class ScorePaintEvent implements ScheduledEvent {
	private double playTime;
	private Score score;
	private ScoreCanvas canvas;
	private Graphics offscreenGraphics;
	private Graphics additionalGraphicsContext;
	private int startMeasure;
	private int endMeasure;
	private double zoom;
	private ScorePainter parent;

	public ScorePaintEvent(double time, Score score, ScorePainter parent,
			ScoreCanvas canvas, Graphics offscreenGraphics,
			Graphics additionalGraphicsContext, int startMeasure, int endMeasure,
			double zoom) {
		playTime = time;
		this.score = score;
		this.parent = parent;
		this.canvas = canvas;
		this.offscreenGraphics = offscreenGraphics;
		this.additionalGraphicsContext = additionalGraphicsContext;
		this.startMeasure = startMeasure;
		this.endMeasure = endMeasure;
		this.zoom = zoom;
	}

	public double getPlayTime() {
		return playTime;
	}

	public void play() {
		offscreenGraphics.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		offscreenGraphics.setColor(Color.black);

		Measure measure = null;
		NoteRenderer.clearStaffVectors(score);
		// endMeasure is exclusive: start 2 and end 5 render measures 2, 3 and 4.
		for (int i = startMeasure; i < endMeasure; i++) {
			measure = score.getMeasure(i);
			measure.render(offscreenGraphics, zoom);
			if (additionalGraphicsContext != null)
				measure.render(additionalGraphicsContext, zoom);
		}
		NoteRenderer.renderRemainingStaffVectors(offscreenGraphics, zoom);
		canvas.repaint();
		// The range is recorded only after drawing, so measureRendered on the painter reflects
		// what was actually drawn.
		parent.setStartEndRenderedMeasures(startMeasure, endMeasure);
	}
}
