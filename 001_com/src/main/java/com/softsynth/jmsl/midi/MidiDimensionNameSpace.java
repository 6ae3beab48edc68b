/*
 * Lazily created singleton that names the four dimensions of a note and gives each one its limits
 * and its default.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.DimensionNameSpaceAdapter;

/**
 * Dimensions of a MIDI note: duration, pitch (MIDI key), velocity (0 to 127) and hold time.
 */
public class MidiDimensionNameSpace extends DimensionNameSpaceAdapter
{
	private static MidiDimensionNameSpace instance;

	private MidiDimensionNameSpace()
	{
		super();
		setDimensionName(0, "duration");
		setLimits(0, 0.0, 8.0);
		setDefault(0, 1.0);
		setDimensionName(1, "pitch");
		setLimits(1, 0.0, 127.0);
		setDefault(1, 60.0);
		setDimensionName(2, "velocity");
		setLimits(2, 0.0, 127.0);
		setDefault(2, 64.0);
		setDimensionName(3, "hold");
		setLimits(3, 0.0, 8.0);
		setDefault(3, 0.8);
	}

	/**
	 * instance() is synchronized, so concurrent first calls build just one instance; every later
	 * call returns that same one.
	 */
	public static synchronized MidiDimensionNameSpace instance()
	{
		if (instance == null)
			instance = new MidiDimensionNameSpace();
		return instance;
	}
}
