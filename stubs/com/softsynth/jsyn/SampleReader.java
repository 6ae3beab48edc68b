// Stand-in for the first synthesis engine's sample reader unit: sample queue, amplitude, rate, output. Ports only, no signal processing.
package com.softsynth.jsyn;

public class SampleReader extends SynthSound
{
	public SynthSampleQueue samplePort;
	public SynthInput amplitude;
	public SynthInput rate;
	public SynthOutput output;

	public SampleReader()
	{
		this(Synth.getSharedContext());
	}

	public SampleReader(SynthContext context)
	{
		this(context, 1);
	}

	/** A reader of frames with the given number of channels (output parts). */
	protected SampleReader(SynthContext context, int numChannels)
	{
		super(context);
		addPort(samplePort = new SynthSampleQueue("samplePort"));
		addPort(amplitude = new SynthInput("amplitude"));
		addPort(rate = new SynthInput("rate"));
		rate.set(Synth.getFrameRate());
		addPort(output = new SynthOutput("output", numChannels));
	}
}
