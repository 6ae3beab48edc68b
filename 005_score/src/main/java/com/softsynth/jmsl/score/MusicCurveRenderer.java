package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.util.Hashtable;

/** Draws named curves (staff lines, glissandi, slurs) in place of the default lines. */
public interface MusicCurveRenderer {
	public void draw(Graphics g, String curveName, Hashtable properties);
}
