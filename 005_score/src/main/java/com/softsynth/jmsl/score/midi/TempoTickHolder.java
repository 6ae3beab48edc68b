/*
 * Pairs a Tempo with a tick position, both set by the constructor and read back through getters.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.score.Tempo;

public class TempoTickHolder {
	Tempo tempo;
	long tick;
	
	public TempoTickHolder(Tempo tempo, long tick) {
		this.tempo = tempo;
		this.tick = tick;
	}
	
	public Tempo getTempo() {
		return tempo;
	}
	
	public long getTick() {
		return tick;
	}
}
