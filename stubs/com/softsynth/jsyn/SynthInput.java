// Stand-in for the first synthesis engine's input port: a variable that can also be fed by an output.
// When connected, a part reads the value held by the output part it is connected to.
package com.softsynth.jsyn;

public class SynthInput extends SynthVariable
{
	private final SynthOutput[] sources;
	private final int[] sourceParts;

	public SynthInput(String name)
	{
		this(name, 1);
	}

	public SynthInput(String name, int numParts)
	{
		super(name, numParts);
		sources = new SynthOutput[numParts];
		sourceParts = new int[numParts];
	}

	void connectFrom(SynthOutput output, int outPart, int inPart)
	{
		sources[inPart] = output;
		sourceParts[inPart] = outPart;
	}

	public double get(int partNum)
	{
		if (sources[partNum] != null)
			return sources[partNum].get(sourceParts[partNum]);
		return values[partNum];
	}
}
