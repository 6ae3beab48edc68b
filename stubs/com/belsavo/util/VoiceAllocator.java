// Stand-in for the second synthesis engine's voice allocator: gives each note tag a voice of the pool
// (a free one, else the oldest), plays it, and sets ports of the voice playing a tag.
package com.belsavo.util;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitPort;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

public class VoiceAllocator
{
	private final UnitVoice[] voices;
	private final int[] tags;
	private final boolean[] on;
	private final long[] ages;
	private long counter;

	public VoiceAllocator(UnitVoice[] voices)
	{
		this.voices = voices;
		tags = new int[voices.length];
		on = new boolean[voices.length];
		ages = new long[voices.length];
		java.util.Arrays.fill(tags, -1);
	}

	private int findVoice(int tag)
	{
		for (int i = 0; i < voices.length; i++)
		{
			if (tags[i] == tag && voices[i] != null)
			{
				return i;
			}
		}
		return -1;
	}

	private synchronized int allocate(int tag)
	{
		int index = findVoice(tag);
		if (index < 0)
		{
			long oldest = Long.MAX_VALUE;
			for (int i = 0; i < voices.length; i++)
			{
				if (voices[i] == null)
				{
					continue;
				}
				// free voices first, then the one played longest ago
				long age = on[i] ? ages[i] : ages[i] - Long.MAX_VALUE / 2;
				if (age < oldest)
				{
					oldest = age;
					index = i;
				}
			}
		}
		if (index >= 0)
		{
			tags[index] = tag;
			on[index] = true;
			ages[index] = counter++;
		}
		return index;
	}

	public void noteOn(int tag, double frequency, double amplitude, TimeStamp timeStamp)
	{
		int index = allocate(tag);
		if (index >= 0)
		{
			voices[index].noteOn(frequency, amplitude, timeStamp);
		}
	}

	public void noteOff(int tag, TimeStamp timeStamp)
	{
		int index;
		synchronized (this)
		{
			index = findVoice(tag);
			if (index >= 0)
			{
				on[index] = false;
			}
		}
		if (index >= 0)
		{
			voices[index].noteOff(timeStamp);
		}
	}

	/** Set the named input port of the voice playing the tag. */
	public void setPort(int tag, String portName, double value, TimeStamp timeStamp)
	{
		int index;
		synchronized (this)
		{
			index = findVoice(tag);
		}
		if (index >= 0)
		{
			UnitPort port = voices[index].getUnitGenerator().getPortByName(portName);
			if (port instanceof UnitInputPort)
			{
				((UnitInputPort) port).set(value, timeStamp);
			}
		}
	}
}
