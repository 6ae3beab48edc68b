package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.TimeSignature;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Draws a time signature on a staff: numerator in the upper half, denominator in the lower.
 */
public class TimeSigRenderer {
	/** Glyph base name asked of the score's glyph renderers for time signature digits. */
	public static final String GLYPH_BASE = "timeSig";

	public static void render(Graphics g, TimeSignature ts, double x, double topLineY, double zoom, Font font, Staff staff) {
		String num = String.valueOf(ts.getNumerator());
		String den = String.valueOf(ts.getDenominator());
		double half = Staff.getStaffHeight() * zoom / 2;
		Score score = staff != null ? staff.getScore() : null;
		MusicGlyphRenderer r = MusicGlyphNumberRenderer.getNumberRenderer(GLYPH_BASE, g, num + den, zoom, score);
		if (r != null) {
			MusicGlyphNumberRenderer.renderNumber(GLYPH_BASE, g, x, topLineY + half / 2, zoom, r, 0, num, 0, staff);
			MusicGlyphNumberRenderer.renderNumber(GLYPH_BASE, g, x, topLineY + 3 * half / 2, zoom, r, 0, den, 0, staff);
			return;
		}
		Font old = g.getFont();
		if (font != null)
			g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int w = Math.max(fm.stringWidth(num), fm.stringWidth(den));
		int ascent = fm.getAscent();
		// each number is centred in its half of the staff
		int yNum = (int) (topLineY + half / 2 + ascent * 0.35);
		int yDen = (int) (topLineY + 3 * half / 2 + ascent * 0.35);
		g.drawString(num, (int) (x + (w - fm.stringWidth(num)) / 2), yNum);
		g.drawString(den, (int) (x + (w - fm.stringWidth(den)) / 2), yDen);
		g.setFont(old);
	}
}
