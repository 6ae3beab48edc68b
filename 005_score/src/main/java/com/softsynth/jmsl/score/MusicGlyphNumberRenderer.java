package com.softsynth.jmsl.score;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;

/**
 * Draws numbers (staff numbers, tuplets, time signatures) digit by digit with the glyphs of a
 * MusicGlyphRenderer. A digit's glyph name is the base name followed by the digit.
 */
public class MusicGlyphNumberRenderer {

	/** First renderer of the score that has a glyph for every digit of number, or null. */
	public static MusicGlyphRenderer getNumberRenderer(String baseName, Graphics g, String number, double scale, Score score) {
		if (score == null)
			return null;
		for (Enumeration e = score.getMusicGlyphRenderers().elements(); e.hasMoreElements();) {
			MusicGlyphRenderer r = (MusicGlyphRenderer) e.nextElement();
			boolean all = number.length() > 0;
			for (int i = 0; i < number.length() && all; i++)
				all = r.selectGlyph(baseName + number.charAt(i), null, 0, 0, scale).getGlyph() != null;
			if (all)
				return r;
		}
		return null;
	}

	public static MusicGlyphRenderer loadGlyphSet(String baseName, Graphics g, String number, double scale, Score score) {
		return getNumberRenderer(baseName, g, number, scale, score);
	}

	/**
	 * Draw number at (x + dx, y + dy) with the given renderer, advancing by each glyph's width.
	 * @return the x after the last digit
	 */
	public static double renderNumber(String baseName, Graphics g, double x, double y, double scale, MusicGlyphRenderer r,
			int dx, String number, int dy, Object context) {
		double cx = x + dx;
		for (int i = 0; i < number.length(); i++) {
			String name = baseName + number.charAt(i);
			PositionedGlyph pg = r.selectGlyph(name, context, cx, y + dy, scale);
			r.render(name, context, cx, y + dy, scale, g);
			if (pg.getGlyph() != null && r.getFont() != null) {
				FontMetrics fm = g.getFontMetrics(r.getFont());
				cx += fm.stringWidth(pg.getGlyph());
			}
		}
		return cx;
	}
}
