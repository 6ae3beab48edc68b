// Stand-in for the second synthesis engine's output port: holds a block of values per part (written by
// the unit) and records the input ports it is connected to.
package com.belsavo.ports;

import java.util.ArrayList;
import java.util.List;

public class UnitOutputPort extends UnitPort implements ConnectableOutput
{
	private final double[][] values;
	private final List<Object[]> targets = new ArrayList<Object[]>();

	public UnitOutputPort(int numParts, String name)
	{
		super(numParts, name);
		values = new double[numParts][com.belsavo.Synthesizer.FRAMES_PER_BUFFER];
	}

	public UnitOutputPort(String name)
	{
		this(1, name);
	}

	public void connect(ConnectableInput input)
	{
		connect(0, input.getPort(), input.getPartIndex());
	}

	public void connect(int thisPart, UnitInputPort input, int otherPart)
	{
		synchronized (input)
		{
			for (Object[] source : input.sources)
			{
				if (source[0] == this && ((Integer) source[1]).intValue() == thisPart
						&& ((Integer) source[2]).intValue() == otherPart)
				{
					return;
				}
			}
			input.sources.add(new Object[] { this, Integer.valueOf(thisPart), Integer.valueOf(otherPart) });
		}
		synchronized (this)
		{
			targets.add(new Object[] { input, Integer.valueOf(thisPart), Integer.valueOf(otherPart) });
		}
	}

	public void disconnect(UnitInputPort input)
	{
		disconnect(0, input, 0);
	}

	public void disconnect(int thisPart, UnitInputPort input, int otherPart)
	{
		synchronized (input)
		{
			for (int i = 0; i < input.sources.size(); i++)
			{
				Object[] source = input.sources.get(i);
				if (source[0] == this && ((Integer) source[1]).intValue() == thisPart
						&& ((Integer) source[2]).intValue() == otherPart)
				{
					input.sources.remove(i--);
				}
			}
		}
		synchronized (this)
		{
			for (int i = 0; i < targets.size(); i++)
			{
				Object[] target = targets.get(i);
				if (target[0] == input && ((Integer) target[1]).intValue() == thisPart
						&& ((Integer) target[2]).intValue() == otherPart)
				{
					targets.remove(i--);
				}
			}
		}
	}

	public void disconnectAll()
	{
		List<Object[]> copy;
		synchronized (this)
		{
			copy = new ArrayList<Object[]>(targets);
		}
		for (Object[] target : copy)
		{
			disconnect(((Integer) target[1]).intValue(), (UnitInputPort) target[0], ((Integer) target[2]).intValue());
		}
	}

	/** The latest value of the part: the last one of its block. */
	public synchronized double get(int part)
	{
		return values[part][values[part].length - 1];
	}

	/** The block of values of a part, for a unit to write in generate(). */
	public double[] getValues(int part)
	{
		return values[part];
	}

	public double[] getValues()
	{
		return values[0];
	}

	public double get()
	{
		return get(0);
	}

	public double getValue()
	{
		return get(0);
	}
}
