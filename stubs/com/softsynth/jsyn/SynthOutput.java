// Stand-in for the first synthesis engine's output port: computes no signal, so every part reads 0;
// connect() records the link in the input.
package com.softsynth.jsyn;

public class SynthOutput extends SynthPort
{
	public SynthOutput(String name)
	{
		this(name, 1);
	}

	public SynthOutput(String name, int numParts)
	{
		super(name, numParts);
	}

	public void connect(SynthInput input)
	{
		connect(0, input, 0);
	}

	public void connect(int outPart, SynthInput input, int inPart)
	{
		if ((outPart < 0) || (outPart >= getNumParts()))
			throw new SynthException("output part " + outPart + " out of range for " + getName());
		if ((inPart < 0) || (inPart >= input.getNumParts()))
			throw new SynthException("input part " + inPart + " out of range for " + input.getName());
		input.connectFrom(this, outPart, inPart);
	}

	public double get(int partNum)
	{
		return 0.0;
	}
}
