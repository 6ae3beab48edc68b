// Stand-in for the second synthesis engine's unit voice: a source that is played by noteOn/noteOff.
package com.belsavo.unitgen;

import com.softsynth.shared.time.TimeStamp;

public interface UnitVoice extends UnitSource
{
	void noteOn(double frequency, double amplitude, TimeStamp timeStamp);

	void noteOff(TimeStamp timeStamp);

	/** Set the voice's ports from one of its presets; voices without presets ignore it. */
	default void usePreset(int presetIndex)
	{
	}
}
