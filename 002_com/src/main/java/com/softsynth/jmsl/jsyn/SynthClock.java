package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.MusicClock;
import com.softsynth.jsyn.Synth;

/**
 * MusicClock that follows the tick count of the first synthesis engine, so that event times can be
 * handed to the engine as ticks (native time).
 */
public class SynthClock implements MusicClock {
	private double advance = 0.0;

	public void setAdvance(double advance) {
		this.advance = advance;
	}

	public double getAdvance() {
		return advance;
	}

	/** Ticks per second. */
	public double getNativeRate() {
		return Synth.getTickRate();
	}

	/** Convert a time in seconds to engine ticks. */
	public double timeToNative(double time) {
		return time * Synth.getTickRate();
	}

	/** Engine time in seconds. */
	public double realTime() {
		return Synth.getTickCount() / Synth.getTickRate();
	}

	/** Time of the events being scheduled: real time plus the advance. */
	public double now() {
		return realTime() + advance;
	}

	/** Sleep until now() reaches the given time. */
	public void sleepUntil(double time) throws InterruptedException {
		long millis = (long) ((time - now()) * 1000.0);
		if (millis > 0)
			Thread.sleep(millis);
		else if (Thread.interrupted())
			throw new InterruptedException();
	}
}
