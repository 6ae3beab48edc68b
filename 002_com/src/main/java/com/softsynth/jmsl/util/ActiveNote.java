package com.softsynth.jmsl.util;

/**
 * A MIDI note that was turned on and not yet off.
 */
public class ActiveNote {
	private int startTime;
	private int value;

	/**
	 * @param startTime tick of the note on
	 * @param value velocity
	 */
	public ActiveNote(int startTime, int value) {
		this.startTime = startTime;
		this.value = value;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getValue() {
		return value;
	}
}
