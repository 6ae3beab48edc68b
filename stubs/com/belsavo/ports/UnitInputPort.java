// Stand-in for the second synthesis engine's input port: holds a value per part (set now or at a time
// stamp), a range and default, and the outputs connected to it; a connected part reads the sum of them.
package com.belsavo.ports;

import com.belsavo.ScheduledCommand;
import com.softsynth.shared.time.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public class UnitInputPort extends UnitPort implements ConnectableInput
{
	private final double[] values;
	private final double[][] blocks;
	private double minimum = 0.0;
	private double maximum = 1.0;
	private double defaultValue;
	final List<Object[]> sources = new ArrayList<Object[]>();

	public UnitInputPort(int numParts, String name, double defaultValue)
	{
		super(numParts, name);
		values = new double[numParts];
		blocks = new double[numParts][com.belsavo.Synthesizer.FRAMES_PER_BUFFER];
		setDefault(defaultValue);
	}

	public UnitInputPort(String name, double defaultValue)
	{
		this(1, name, defaultValue);
	}

	public UnitInputPort getPort()
	{
		return this;
	}

	public int getPartIndex()
	{
		return 0;
	}

	public void set(double value)
	{
		set(0, value);
	}

	public synchronized void set(int part, double value)
	{
		values[part] = value;
	}

	public void set(double value, TimeStamp timeStamp)
	{
		set(0, value, timeStamp);
	}

	public void set(final int part, final double value, TimeStamp timeStamp)
	{
		at(timeStamp, new ScheduledCommand()
		{
			public void run()
			{
				set(part, value);
			}
		});
	}

	public double get()
	{
		return get(0);
	}

	/** The value set on the part, or the sum of the outputs connected to it. */
	public synchronized double get(int part)
	{
		boolean connected = false;
		double sum = 0.0;
		for (Object[] source : sources)
		{
			if (((Integer) source[2]).intValue() == part)
			{
				connected = true;
				sum += ((UnitOutputPort) source[0]).get(((Integer) source[1]).intValue());
			}
		}
		return connected ? sum : values[part];
	}

	/** The block of values of a part, for a unit to read in generate(). */
	public synchronized double[] getValues(int part)
	{
		double[] block = blocks[part];
		boolean connected = false;
		for (Object[] source : sources)
		{
			if (((Integer) source[2]).intValue() == part)
			{
				double[] in = ((UnitOutputPort) source[0]).getValues(((Integer) source[1]).intValue());
				for (int i = 0; i < block.length; i++)
				{
					block[i] = connected ? block[i] + in[i] : in[i];
				}
				connected = true;
			}
		}
		if (!connected)
		{
			java.util.Arrays.fill(block, values[part]);
		}
		return block;
	}

	public double[] getValues()
	{
		return getValues(0);
	}

	/** The outputs connected to this port. */
	public synchronized List<UnitOutputPort> getConnectedOutputs()
	{
		List<UnitOutputPort> outputs = new ArrayList<UnitOutputPort>();
		for (Object[] source : sources)
		{
			outputs.add((UnitOutputPort) source[0]);
		}
		return outputs;
	}

	public void setup(double minimum, double defaultValue, double maximum)
	{
		this.minimum = minimum;
		this.maximum = maximum;
		setDefault(defaultValue);
	}

	public void setDefault(double value)
	{
		defaultValue = value;
		for (int i = 0; i < values.length; i++)
		{
			values[i] = value;
		}
	}

	public double getDefault()
	{
		return defaultValue;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public double getMaximum()
	{
		return maximum;
	}

	public void setMaximum(double maximum)
	{
		this.maximum = maximum;
	}

	public void disconnectAll()
	{
		List<Object[]> copy;
		synchronized (this)
		{
			copy = new ArrayList<Object[]>(sources);
		}
		for (Object[] source : copy)
		{
			((UnitOutputPort) source[0]).disconnect(((Integer) source[1]).intValue(), this,
					((Integer) source[2]).intValue());
		}
	}
}
