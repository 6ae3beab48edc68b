package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Draws a slur over a run of notes: a curve from the first to the last note, on the side of
 * the noteheads away from the stems. A score's MusicCurveRenderer, if set, draws it instead.
 */
public class SlurRenderer {
	public static final String CURVE_NAME = "slur";

	public static void renderSlur(Graphics g, double scale, Vector notes) {
		if (notes.size() < 2)
			return;
		Note first = (Note) notes.firstElement();
		Note last = (Note) notes.lastElement();
		Point2D a = first.getDrawingAnchor();
		Point2D b = last.getDrawingAnchor();
		if (a == null || b == null)
			return;
		boolean above = first.getStemInfo() == Note.STEM_DOWN;
		double w = NoteRenderer.NOTE_HEAD_WIDTH * scale;
		double h = NoteRenderer.NOTE_HEAD_HEIGHT * scale;
		double x1 = a.getX() + w / 2, x2 = b.getX() + w / 2;
		if (b.getX() < a.getX()) // the run wraps to a new line: end at the first line's last note
			x2 = x1 + 3 * w;
		double y1 = above ? a.getY() - h / 2 : a.getY() + 1.5 * h;
		double y2 = b.getX() < a.getX() ? y1 : (above ? b.getY() - h / 2 : b.getY() + 1.5 * h);
		double bulge = (above ? -1 : 1) * Math.min(3 * h, Math.max(h, (x2 - x1) / 6));
		Score score = first.getScore();
		if (score != null && score.getMusicCurveRenderer() != null) {
			Hashtable p = new Hashtable();
			p.put("x1", Double.valueOf(x1));
			p.put("y1", Double.valueOf(y1));
			p.put("x2", Double.valueOf(x2));
			p.put("y2", Double.valueOf(y2));
			p.put("bulge", Double.valueOf(bulge));
			p.put("zoom", Double.valueOf(scale));
			score.getMusicCurveRenderer().draw(g, CURVE_NAME, p);
			return;
		}
		((Graphics2D) g).draw(new CubicCurve2D.Double(x1, y1, x1 + (x2 - x1) / 4, Math.min(y1, y2) + bulge,
				x2 - (x2 - x1) / 4, Math.min(y1, y2) + bulge, x2, y2));
	}
}
