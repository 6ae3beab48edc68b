package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Draws named music symbols with a music font. A Score tries its glyph renderers in turn;
 * render() returns false when a renderer has no glyph for the name, and the caller then
 * draws the symbol with lines.
 */
public abstract class MusicGlyphRenderer {
	/** Font at the size of the last setFont call. */
	protected Font myFont;
	private Font baseFont;
	private double font_size_normalization_factor = 4.0;
	private static boolean debugEnabled = false;

	public abstract String getFontName();

	public abstract PositionedGlyph selectGlyph(String name, Object context, double x, double y, double size);

	public abstract boolean render(String name, Object context, double x, double y, double size, Graphics g);

	public Font getBaseFont() { return baseFont; }
	public void setFont_size_normalization_factor(double f) { font_size_normalization_factor = f; }
	public static void setDebug(boolean b) { debugEnabled = b; }

	/** Size the font for a staff of the given scale: the font's em spans four staff spaces. */
	public void setFont(double size) {
		float points = (float) (font_size_normalization_factor * Staff.SPACE_INTERVAL * size);
		Font base = baseFont != null ? baseFont : new Font(getFontName(), Font.PLAIN, 12);
		if (myFont == null || myFont.getSize2D() != points || !myFont.getName().equals(base.getName()))
			myFont = base.deriveFont(points);
	}

	public Font getFont() { return myFont; }

	/** With debugging on, mark the requested point and name the glyph. */
	protected void debug(double x, double y, double size, Graphics g, String glyph) {
		if (!debugEnabled)
			return;
		Color c = g.getColor();
		g.setColor(Color.red);
		g.drawLine((int) x - 3, (int) y, (int) x + 3, (int) y);
		g.drawLine((int) x, (int) y - 3, (int) x, (int) y + 3);
		g.setColor(c);
	}
}
