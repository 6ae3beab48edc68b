package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jsyn.Synth;

/**
 * MusicClock that follows the tick count of the first synthesis engine, so that event times can be
 * handed to the engine as ticks (native time).
 */
public class SynthClock extends DefaultMusicClock {
	/** Ticks per second. */
	public double getNativeRate() {
		return Synth.getTickRate();
	}

	/** Engine time in seconds. */
	public double realTime() {
		return Synth.getTickCount() / Synth.getTickRate();
	}
}
