/*
 * Wraps a single sample reader in a circuit and republishes its amplitude, sample queue and output
 * as the circuit's own ports, so callers queue sample data on this circuit and read audio from it
 * directly. The default constructor uses a SampleReader_16F1, and the protected one uses whatever
 * reader it is given.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.SampleReader;
import com.softsynth.jsyn.SampleReader_16F1;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthSampleQueue;
import com.softsynth.jsyn.SynthSound;

public class FixedRateSampleReader extends SynthCircuit
{
	SampleReader_16F1 sampleReader;
	public SynthInput amplitude;
	public SynthSampleQueue samplePort;

	public FixedRateSampleReader()
	{
		add(sampleReader = new SampleReader_16F1());
		addPort( amplitude = sampleReader.amplitude);
		addPort( samplePort = sampleReader.samplePort);
		addPort( this.output = sampleReader.output);
	}

	/** Exposes the ports of the given reader, e.g. a stereo one. */
	protected FixedRateSampleReader(SampleReader reader)
	{
		add(reader);
		addPort( amplitude = reader.amplitude);
		addPort( samplePort = reader.samplePort);
		addPort( this.output = reader.output);
	}
}
