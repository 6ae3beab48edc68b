package com.softsynth.jmsl.util;

/**
 * A tempo change read from a MIDI file.
 */
public class MidiTempoHolder {
	private int tick;
	private int microsecPerBeat;
	private double division;

	/**
	 * @param division ticks per quarter note
	 */
	public MidiTempoHolder(int tick, int microsecPerBeat, double division) {
		this.tick = tick;
		this.microsecPerBeat = microsecPerBeat;
		this.division = division;
	}

	public int getTick() {
		return tick;
	}

	/** Beats per minute. */
	public double getBPM() {
		return 60000000.0 / microsecPerBeat;
	}

	/** Time of the change in beats (quarter notes). */
	public double getTempoEventTime() {
		return tick / division;
	}

	public String toString() {
		return "MidiTempoHolder tick=" + tick + ", bpm=" + getBPM();
	}
}
