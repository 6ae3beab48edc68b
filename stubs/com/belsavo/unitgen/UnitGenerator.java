// Stand-in for the second synthesis engine's unit generator: a unit with named ports that is added to a
// synthesizer and started or stopped. No signal processing; stream units override generate().
package com.belsavo.unitgen;

import com.belsavo.Synthesizer;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitPort;
import com.softsynth.shared.time.TimeStamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class UnitGenerator
{
	private final List<UnitPort> ports = new ArrayList<UnitPort>();
	private SynthesisEngine synthesisEngine;
	private volatile boolean enabled;

	public void addPort(UnitPort port)
	{
		if (!ports.contains(port))
		{
			ports.add(port);
		}
		if (port.getUnitGenerator() == null)
		{
			port.setUnitGenerator(this);
		}
	}

	public void addPort(UnitPort port, String name)
	{
		port.setName(name);
		addPort(port);
	}

	public Collection<UnitPort> getPorts()
	{
		return Collections.unmodifiableCollection(new ArrayList<UnitPort>(ports));
	}

	public UnitPort getPortByName(String name)
	{
		for (UnitPort port : ports)
		{
			if (port.getName() != null && port.getName().equalsIgnoreCase(name))
			{
				return port;
			}
		}
		return null;
	}

	/** Units inside this one; a circuit returns the units added to it. */
	public List<UnitGenerator> getChildren()
	{
		return Collections.emptyList();
	}

	public void setSynthesisEngine(SynthesisEngine synthesisEngine)
	{
		this.synthesisEngine = synthesisEngine;
	}

	public SynthesisEngine getSynthesisEngine()
	{
		return synthesisEngine;
	}

	public Synthesizer getSynthesizer()
	{
		return synthesisEngine;
	}

	public double getFrameRate()
	{
		return (synthesisEngine == null) ? SynthesisEngine.DEFAULT_FRAME_RATE : synthesisEngine.getFrameRate();
	}

	public void start()
	{
		setEnabled(true);
	}

	public void stop()
	{
		setEnabled(false);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** Called by the engine for each block of frames (start to limit) while the unit is started. */
	public void generate(int start, int limit)
	{
	}
}
