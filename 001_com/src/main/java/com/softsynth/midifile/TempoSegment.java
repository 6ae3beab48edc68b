/*
 * Maps MIDI ticks to seconds within one stretch of constant tempo, anchored at a starting tick and
 * a starting time.
 */
package com.softsynth.midifile;

class TempoSegment
{
	final MIDIFileImage image;
	public TempoSegment(MIDIFileImage image, int tick, double seconds, int microsPerBeat, int ticksPerQuarterNote)
	{
		this.image = image;
		this.ticks = tick;
		this.microsPerBeat = microsPerBeat;
		this.startSeconds = seconds;
		// For example, 500000 microseconds per beat at 480 ticks per quarter note gives 0.5 / 480,
		// about 0.00104 seconds per tick.
		this.secondsPerTick = microsPerBeat / (1E06 * ticksPerQuarterNote);
	}
	
	public int ticks;
	public double startSeconds;
	public int microsPerBeat;
	double secondsPerTick; 
	
	/* Convert ticks to seconds, relative to the start of this segment. */
	public double ticksToSeconds(int time)
	{
		// For a segment that starts at tick 960 at 2.0 s, tick 1440 gives 2.0 + 480 × 0.00104 ≈
		// 2.5 s. Ticks before the segment start give times earlier than startSeconds.
		return startSeconds + (time - ticks) * secondsPerTick;
	}
}
