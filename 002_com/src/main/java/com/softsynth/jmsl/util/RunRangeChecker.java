package com.softsynth.jmsl.util;

/**
 * Tells RunRangeFinder whether an element is linked to its neighbours.
 */
public interface RunRangeChecker {

	/** True if the element is linked to the next one. */
	public boolean isLinkedOut(Object linkedObject);

	/** True if the element is linked to the previous one. */
	public boolean isLinkedIn(Object linkedObject);
}
