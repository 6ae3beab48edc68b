package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.score.Tempo;

/** A tempo and the tick at which it starts. */
class TempoEvent
{
	private final Tempo tempo;
	private final long tick;

	TempoEvent(Tempo tempo, long tick)
	{
		this.tempo = tempo;
		this.tick = tick;
	}

	Tempo getTempo()
	{
		return tempo;
	}

	long getTick()
	{
		return tick;
	}
}
