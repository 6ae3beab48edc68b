package com.softsynth.jmsl.util;

/**
 * Told when something (a recorder) starts and stops.
 */
public interface StartStopListener {

	public void notifyStart(Object source);

	public void notifyStop(Object source);
}
