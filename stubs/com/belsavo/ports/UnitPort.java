// Stand-in for the second synthesis engine's port base: a named port of a unit with one or more parts.
package com.belsavo.ports;

import com.belsavo.ScheduledCommand;
import com.belsavo.Synthesizer;
import com.belsavo.unitgen.UnitGenerator;
import com.softsynth.shared.time.TimeStamp;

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

	/** Run the command now, or at the time stamp on the engine of the port's unit. */
	void at(TimeStamp timeStamp, ScheduledCommand command)
	{
		Synthesizer synth = (unitGenerator == null) ? null : unitGenerator.getSynthesizer();
		if (synth == null || timeStamp == null)
		{
			command.run();
		}
		else
		{
			synth.scheduleCommand(timeStamp, command);
		}
	}
}
