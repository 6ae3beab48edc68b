package com.softsynth.jmsl;

/**
 * Interprets data {duration, pitch, velocity, hold} as a note on at time and a note off after
 * hold, on an instrument that implements NoteOnOff. Durations are multiplied by the time stretch.
 */
public class NoteInterpreter extends Interpreter
{
	public double interpret( double time, double timeStretch, double[] data, Instrument instrument )
	{
		double duration = data[0] * timeStretch;
		if( instrument instanceof NoteOnOff && data.length >= 3 )
		{
			NoteOnOff ins = (NoteOnOff) instrument;
			double hold = ((data.length > 3) ? data[3] : data[0]) * timeStretch;
			ins.noteOn( time, data[1], data[2] );
			ins.noteOff( time + hold, data[1], data[2] );
		}
		return time + duration;
	}
}
