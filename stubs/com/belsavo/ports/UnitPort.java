// Stand-in for the second synthesis engine's port base: a named port of a unit with one or more parts.
package com.belsavo.ports;

import com.belsavo.unitgen.UnitGenerator;

public class UnitPort
{
	private String name;
	private final int numParts;
	private UnitGenerator unitGenerator;

	public UnitPort(int numParts, String name)
	{
		this.numParts = numParts;
		this.name = name;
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

	public UnitGenerator getUnitGenerator()
	{
		return unitGenerator;
	}

	public void setUnitGenerator(UnitGenerator unitGenerator)
	{
		this.unitGenerator = unitGenerator;
	}
}
