// Stand-in for the first synthesis engine's matrix mixer: N inputs, M outputs, one gain per pair.
// Connections and gains are recorded; no signal processing.
package com.softsynth.jsyn;

public class SynthMixer extends SynthSound
{
	private final SynthInput inputs;
	private final SynthOutput[] outputs;
	private final double[][] gains;

	public SynthMixer(int numInputs, int numOutputs)
	{
		this(Synth.getSharedContext(), numInputs, numOutputs);
	}

	public SynthMixer(SynthContext context, int numInputs, int numOutputs)
	{
		super(context);
		addPort(inputs = new SynthInput("input", Math.max(numInputs, 1)));
		outputs = new SynthOutput[numOutputs];
		for (int i = 0; i < numOutputs; i++)
			addPort(outputs[i] = new SynthOutput("output" + i));
		gains = new double[Math.max(numInputs, 1)][numOutputs];
	}

	public void setGain(int inIndex, int outIndex, double gain)
	{
		gains[inIndex][outIndex] = gain;
	}

	public void connectInput(int inIndex, SynthOutput source, int sourcePart)
	{
		source.connect(sourcePart, inputs, inIndex);
	}

	public void connectOutput(int outIndex, SynthInput target, int targetPart)
	{
		outputs[outIndex].connect(0, target, targetPart);
	}

	public SynthOutput getOutput(int outIndex)
	{
		return outputs[outIndex];
	}
}
