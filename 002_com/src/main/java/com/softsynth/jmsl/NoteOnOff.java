package com.softsynth.jmsl;

/** An instrument that plays by note on / note off, e.g. MIDI. */
public interface NoteOnOff
{
	public double noteOn( double time, double pitch, double velocity );
	public double noteOff( double time, double pitch, double velocity );
}
