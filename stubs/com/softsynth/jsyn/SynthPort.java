// Stand-in for the first synthesis engine's port base: a named port of a unit with one or more parts.
package com.softsynth.jsyn;

public class SynthPort
{
	private String name;
	private final int numParts;

	public SynthPort(String name, int numParts)
	{
		this.name = name;
		this.numParts = numParts;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getNumParts()
	{
		return numParts;
	}
}
