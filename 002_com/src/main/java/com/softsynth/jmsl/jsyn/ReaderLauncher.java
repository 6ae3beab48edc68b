package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;

/**
 * MusicJob that keeps a sounding sample reader busy: each repeat sets its rate to the rate it had at
 * launch, transposed by a random number of semitones within an octave up or down.
 */
class ReaderLauncher extends MusicJob {
	private VariableRateSampleReader reader;
	private double baseRate = -1.0;

	public void setReader(VariableRateSampleReader reader) {
		this.reader = reader;
		baseRate = reader.rate.getCurrent();
	}

	public double repeat(double timeStamp) throws InterruptedException {
		if (reader != null) {
			int semitones = JMSLRandom.choose(-12, 12);
			reader.rate.set((int) JMSL.clock.timeToNative(timeStamp), baseRate * Math.pow(2.0, semitones / 12.0));
		}
		return timeStamp + 0.5;
	}
}
