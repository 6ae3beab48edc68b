package com.softsynth.jmsl.score;

/**
 * Box in which an accidental is drawn, left of a notehead at (x, y) of the given
 * notehead width and height. A wide box spans the whole notehead width.
 */
public class AccidentalBounds {
	private final double leftX, rightX, topY, bottomY;

	public AccidentalBounds(double x, double y, double noteheadWidth, double noteheadHeight, boolean wide) {
		leftX = x - noteheadWidth;
		rightX = leftX + (wide ? noteheadWidth : 2.0 * noteheadWidth / 3.0);
		topY = y - noteheadHeight / 2.0;
		bottomY = y + 3.0 * noteheadHeight / 2.0;
	}

	public double getLeftX() { return leftX; }
	public double getRightX() { return rightX; }
	public double getTopY() { return topY; }
	public double getBottomY() { return bottomY; }
	public double getWidth() { return rightX - leftX; }
	public double getHeight() { return bottomY - topY; }
}
