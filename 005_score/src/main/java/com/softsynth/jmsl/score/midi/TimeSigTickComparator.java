/*
 * Orders TimeSigTickHolder objects by ascending tick. Equal ticks compare as 0, so a stable sort
 * keeps signatures on one tick in their insertion order.
 */
package com.softsynth.jmsl.score.midi;

import java.util.Comparator;

class TimeSigTickComparator implements Comparator<TimeSigTickHolder> {
	final MidiMeasureLurker lurker;
	
	TimeSigTickComparator(MidiMeasureLurker lurker) {
		this.lurker = lurker;
	}
	
	@Override
	public int compare( TimeSigTickHolder tick0, TimeSigTickHolder tick1) {
		if (tick0.getTick() < tick1.getTick()) {
			return -1;
		} else if (tick0.getTick() == tick1.getTick()) {
			return 0;
		} else {
			return 1;
		}
	}
	
}
