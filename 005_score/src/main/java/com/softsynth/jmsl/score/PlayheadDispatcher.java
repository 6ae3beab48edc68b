package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Shows a playhead: each note played draws a vertical line in XOR mode at its place on screen, and
 * the previous line is erased.
 */
public class PlayheadDispatcher {
	private static Score lastScore;
	private static int lastX, lastTop, lastBottom;

	public static synchronized void dispatchPlayhead(Score score, Note note, double zoom) {
		if (score == null || note.getTrack() == null || score.getScoreCanvas() == null)
			return;
		Measure m = note.getTrack().getStaff().getMeasure();
		if (!score.getScorePainter().measureRendered(m.getMeasureIndex()))
			return;
		Graphics g = score.getScoreCanvas().getGraphics();
		if (g == null)
			return;
		g.setXORMode(Color.white);
		g.setColor(Color.green);
		if (lastScore == score)
			g.drawLine(lastX, lastTop, lastX, lastBottom);
		Point2D a = note.getDrawingAnchor();
		Staff staff = note.getTrack().getStaff();
		lastX = (int) a.getX();
		lastTop = (int) staff.getDrawingAnchor().getY();
		lastBottom = (int) (lastTop + staff.getTotalHeight() * zoom);
		lastScore = score;
		g.drawLine(lastX, lastTop, lastX, lastBottom);
		g.dispose();
	}
}
