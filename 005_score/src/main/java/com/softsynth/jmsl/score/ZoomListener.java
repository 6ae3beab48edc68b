package com.softsynth.jmsl.score;

/** Told when the zoom of a score display changes. */
public interface ZoomListener {
	public void setZoom(double zoom);
}
