package com.softsynth.view;

/**
 * Told when the value of a CustomFader changes.
 */
public interface CustomFaderListener {

	public void customFaderValueChanged(CustomFader fader, int value);
}
