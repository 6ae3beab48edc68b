package com.softsynth.jmsl;

/**
 * A device that instruments play through (synthesizer, MIDI port ...).
 * Devices may be edited before they are opened.
 */
public interface MusicDevice extends Editable
{
	/** @return true if the device is open. */
	public boolean open();
	public boolean close();
}
