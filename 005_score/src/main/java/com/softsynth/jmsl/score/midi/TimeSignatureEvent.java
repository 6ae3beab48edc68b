package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.util.TimeSignature;

/** A time signature and the tick at which it starts. */
class TimeSignatureEvent
{
	private final TimeSignature timeSignature;
	private final long tick;

	TimeSignatureEvent(TimeSignature timeSignature, long tick)
	{
		this.timeSignature = timeSignature;
		this.tick = tick;
	}

	TimeSignature getTimeSignature()
	{
		return timeSignature;
	}

	long getTick()
	{
		return tick;
	}
}
