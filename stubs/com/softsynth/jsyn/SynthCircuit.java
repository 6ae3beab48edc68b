// Stand-in for the first synthesis engine's circuit: a group of units with exported ports; starts and
// stops its units together.
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthCircuit extends SynthSound
{
	public SynthOutput output;
	private final Vector units = new Vector();

	public SynthCircuit()
	{
		super();
	}

	public SynthCircuit(SynthContext context)
	{
		super(context);
	}

	public void add(SynthSound unit)
	{
		units.addElement(unit);
	}

	public void start(int time)
	{
		super.start(time);
		for (int i = 0; i < units.size(); i++)
			((SynthSound) units.elementAt(i)).start(time);
	}

	public void stop(int time)
	{
		super.stop(time);
		for (int i = 0; i < units.size(); i++)
			((SynthSound) units.elementAt(i)).stop(time);
	}

	public void delete()
	{
		for (int i = 0; i < units.size(); i++)
			((SynthSound) units.elementAt(i)).delete();
		super.delete();
	}
}
