// Stand-in for the second synthesis engine's circuit: a unit made of other units, exporting some of their ports.
package com.belsavo.unitgen;

import java.util.ArrayList;
import java.util.List;

public class Circuit extends UnitGenerator
{
	private final List<UnitGenerator> units = new ArrayList<UnitGenerator>();

	public void add(UnitGenerator unit)
	{
		units.add(unit);
		if (getSynthesisEngine() != null)
		{
			getSynthesisEngine().add(unit);
		}
	}

	public List<UnitGenerator> getChildren()
	{
		return new ArrayList<UnitGenerator>(units);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (UnitGenerator unit : units)
		{
			unit.setEnabled(enabled);
		}
	}
}
