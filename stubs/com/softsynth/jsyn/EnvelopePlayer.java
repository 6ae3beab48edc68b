// Stand-in for the first synthesis engine's envelope player unit. Ports only, no signal processing.
package com.softsynth.jsyn;

public class EnvelopePlayer extends SynthSound
{
	public SynthDataQueue envelopePort;
	public SynthInput amplitude;
	public SynthInput rate;
	public SynthOutput output;

	public EnvelopePlayer()
	{
		this(Synth.getSharedContext());
	}

	public EnvelopePlayer(SynthContext context)
	{
		super(context);
		addPort(envelopePort = new SynthDataQueue("envelopePort"));
		addPort(amplitude = new SynthInput("amplitude"));
		addPort(rate = new SynthInput("rate"));
		rate.set(1.0);
		addPort(output = new SynthOutput("output"));
	}
}
