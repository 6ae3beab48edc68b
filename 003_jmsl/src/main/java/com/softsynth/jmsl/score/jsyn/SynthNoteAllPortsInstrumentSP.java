package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.jsyn.JSynSignalProcessingInstrument;

/**
 * SynthNoteAllPortsInstrument whose SynthNote is a signal processor (it has an "input" port), so that
 * orchestra patches can feed other instruments into it.
 */
public class SynthNoteAllPortsInstrumentSP extends SynthNoteAllPortsInstrument
	implements JSynSignalProcessingInstrument
{
	public SynthNoteAllPortsInstrumentSP()
	{
		super();
	}

	public SynthNoteAllPortsInstrumentSP(int maxVoices, String synthNoteClassName)
	{
		super(maxVoices, synthNoteClassName);
	}

	public String toString()
	{
		return "SynthNoteAllPortsInstrumentSP " + getSynthNoteClassName() + ", voices=" + getMaxVoices();
	}
}
