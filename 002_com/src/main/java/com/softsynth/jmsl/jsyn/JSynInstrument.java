package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jsyn.SynthOutput;

/**
 * An Instrument whose sound comes from the first synthesis engine. Its output can be connected to a
 * mixer input or a line out.
 */
public interface JSynInstrument extends Instrument {
	public SynthOutput getOutput();
}
