// Stand-in for the first synthesis engine's base of units and circuits: named ports and start/stop state.
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthSound extends SynthObject
{
	private final Vector ports = new Vector();

	public SynthSound()
	{
		super();
	}

	public SynthSound(SynthContext context)
	{
		super(context);
	}

	public void addPort(SynthPort port)
	{
		if (!ports.contains(port))
			ports.addElement(port);
	}

	public void addPort(SynthPort port, String name)
	{
		port.setName(name);
		addPort(port);
	}

	public int getNumPorts()
	{
		return ports.size();
	}

	public SynthPort getPortAt(int i)
	{
		return (SynthPort) ports.elementAt(i);
	}

	/** The port of this name, or null. */
	public SynthPort findNamedPort(String name)
	{
		for (int i = 0; i < ports.size(); i++)
		{
			SynthPort p = (SynthPort) ports.elementAt(i);
			if ((p.getName() != null) && p.getName().equals(name))
				return p;
		}
		return null;
	}

	public void start()
	{
		start(Synth.getTickCount());
	}

	public void start(int time)
	{
	}

	public void stop()
	{
		stop(Synth.getTickCount());
	}

	public void stop(int time)
	{
	}

	public void setPriority(int priority)
	{
	}
}
