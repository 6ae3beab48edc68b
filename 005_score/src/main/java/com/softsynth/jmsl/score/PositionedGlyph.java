package com.softsynth.jmsl.score;

/**
 * A glyph string of a music font and the point where it is drawn. A null glyph means the
 * font has no glyph for the requested name.
 */
public class PositionedGlyph {
	private final String glyph;
	private final double x, y;

	public PositionedGlyph(String glyph, double x, double y) {
		this.glyph = glyph;
		this.x = x;
		this.y = y;
	}

	public String getGlyph() { return glyph; }
	public double getX() { return x; }
	public double getY() { return y; }
}
