/*
 * Orders TempoTickHolder objects by ascending tick. Equal ticks compare as 0, so a stable sort
 * keeps tempos on the same tick in their insertion order.
 */
package com.softsynth.jmsl.score.midi;

import java.util.Comparator;

class TempoTickComparator implements Comparator<TempoTickHolder>  {
	final MidiMeasureLurker lurker;
	
	TempoTickComparator(MidiMeasureLurker lurker) {
		this.lurker = lurker;
	}
	
	@Override
	public int compare( TempoTickHolder tick0, TempoTickHolder tick1) {
		if (tick0.getTick() < tick1.getTick()) {
			return -1;
		} else if (tick0.getTick() == tick1.getTick()) {
			return 0;
		} else {
			return 1;
		}
	}
}
