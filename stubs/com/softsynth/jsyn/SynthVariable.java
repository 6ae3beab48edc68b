// Stand-in for the first synthesis engine's settable port: holds one value per part, with its range.
// A timed set() takes the value at once (no signal processing).
package com.softsynth.jsyn;

public class SynthVariable extends SynthPort
{
	protected final double[] values;
	private double minimum = -1.0;
	private double defaultValue = 0.0;
	private double maximum = 1.0;

	public SynthVariable(String name)
	{
		this(name, 1);
	}

	public SynthVariable(String name, int numParts)
	{
		super(name, numParts);
		values = new double[numParts];
	}

	public void set(double value)
	{
		set(0, Synth.getTickCount(), value);
	}

	public void set(int time, double value)
	{
		set(0, time, value);
	}

	public void set(int partNum, int time, double value)
	{
		values[partNum] = value;
	}

	public double get()
	{
		return get(0);
	}

	public double get(int partNum)
	{
		return values[partNum];
	}

	/** The value now held by the port. */
	public double getCurrent()
	{
		return get(0);
	}

	public void setup(double minimum, double defaultValue, double maximum)
	{
		this.minimum = minimum;
		this.defaultValue = defaultValue;
		this.maximum = maximum;
		for (int i = 0; i < values.length; i++)
			values[i] = defaultValue;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public double getDefault()
	{
		return defaultValue;
	}

	public double getMaximum()
	{
		return maximum;
	}
}
