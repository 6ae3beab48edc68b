package com.softsynth.jmsl.score;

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
	private double font_size_normalization_factor = 4.0;

	public abstract String getFontName();

	public abstract PositionedGlyph selectGlyph(String name, Object context, double x, double y, double size);

	public abstract boolean render(String name, Object context, double x, double y, double size, Graphics g);

	/** A renderer has no base font of its own; the font is made from getFontName(). */
	public Font getBaseFont() { return null; }
	public void setFont_size_normalization_factor(double f) { font_size_normalization_factor = f; }

	/** Size the font for a staff of the given scale: the font's em spans four staff spaces. */
	public void setFont(double size) {
		float points = (float) (font_size_normalization_factor * Staff.SPACE_INTERVAL * size);
		Font base = new Font(getFontName(), Font.PLAIN, 12);
		if (myFont == null || myFont.getSize2D() != points || !myFont.getName().equals(base.getName()))
			myFont = base.deriveFont(points);
	}

	public Font getFont() { return myFont; }

	/** Debugging hook of the renderers after each glyph drawn; nothing turns debugging on. */
	protected void debug(double x, double y, double size, Graphics g, String glyph) {
	}
}
