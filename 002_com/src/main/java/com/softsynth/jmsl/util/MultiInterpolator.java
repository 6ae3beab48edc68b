package com.softsynth.jmsl.util;

import java.util.Vector;

/**
 * Joins interpolators, each serving a range of x. For an x in no range, the
 * interpolator of the nearest range is used.
 */
public class MultiInterpolator implements Interpolator {
	private Vector interpolators = new Vector();
	private Vector starts = new Vector();
	private Vector ends = new Vector();

	/** Use interpolator for x from startX to endX. */
	public void addInterpolator(Interpolator interpolator, double startX, double endX) {
		interpolators.addElement(interpolator);
		starts.addElement(new Double(Math.min(startX, endX)));
		ends.addElement(new Double(Math.max(startX, endX)));
	}

	public int size() {
		return interpolators.size();
	}

	public double interp(double x) {
		int nearest = -1;
		double nearestDistance = Double.MAX_VALUE;
		for (int i = 0; i < interpolators.size(); i++) {
			double start = ((Double) starts.elementAt(i)).doubleValue();
			double end = ((Double) ends.elementAt(i)).doubleValue();
			if (x >= start && x <= end)
				return ((Interpolator) interpolators.elementAt(i)).interp(x);
			double distance = (x < start) ? start - x : x - end;
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		if (nearest < 0)
			throw new IllegalStateException("MultiInterpolator has no interpolators");
		double start = ((Double) starts.elementAt(nearest)).doubleValue();
		double end = ((Double) ends.elementAt(nearest)).doubleValue();
		return ((Interpolator) interpolators.elementAt(nearest)).interp(x < start ? start : end);
	}
}
