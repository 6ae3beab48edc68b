package com.softsynth.jmsl.util;

/**
 * Told of a yes/no choice, e.g. OK or Cancel in a dialog.
 */
public interface BooleanListener {

	public void booleanSelected(Object source, boolean value);
}
