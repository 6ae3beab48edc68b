// Stand-in for the first synthesis engine's output port: holds one value per part; connect() records the
// link in the input.
package com.softsynth.jsyn;

public class SynthOutput extends SynthPort
{
	private final double[] values;

	public SynthOutput(String name)
	{
		this(name, 1);
	}

	public SynthOutput(String name, int numParts)
	{
		super(name, numParts);
		values = new double[numParts];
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
		return values[partNum];
	}

	public void set(int partNum, double value)
	{
		values[partNum] = value;
	}
}
