package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.score.Tempo;

/** A tempo and the tick at which it starts. */
class TempoEvent extends TempoTickHolder
{
	TempoEvent(Tempo tempo, long tick)
	{
		super(tempo, tick);
	}
}
