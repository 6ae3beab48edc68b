// Stand-in for the second synthesis engine's MIDI helpers: pitch/frequency conversion (A4 = 69 = 440 Hz).
package com.belsavo.midi;

public class MidiConstants
{
	public static final double CONCERT_A_FREQUENCY = 440.0;
	public static final double CONCERT_A_PITCH = 69.0;

	public static double convertFrequencyToPitch(double frequency)
	{
		return CONCERT_A_PITCH + 12.0 * Math.log(frequency / CONCERT_A_FREQUENCY) / Math.log(2.0);
	}
}
