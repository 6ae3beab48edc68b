// Stand-in for the first synthesis engine's voice allocator: makes up to maxVoices voices on demand
// (makeVoice) and hands them out by time, stealing the one that frees soonest when all are busy.
package com.softsynth.jsyn.util;

import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;

public abstract class VoiceAllocator
{
	private int maxVoices;
	private SynthCircuit[] voices;
	private int[] busyUntil;

	public VoiceAllocator(int maxVoices)
	{
		setMaxVoices(maxVoices);
	}

	/** Called to make a new voice when one is needed and fewer than maxVoices exist. */
	public abstract SynthCircuit makeVoice() throws SynthException;

	public int getMaxVoices()
	{
		return maxVoices;
	}

	public synchronized void setMaxVoices(int maxVoices)
	{
		SynthCircuit[] v = new SynthCircuit[maxVoices];
		int[] b = new int[maxVoices];
		if (voices != null)
		{
			int n = Math.min(maxVoices, voices.length);
			System.arraycopy(voices, 0, v, 0, n);
			System.arraycopy(busyUntil, 0, b, 0, n);
		}
		this.maxVoices = maxVoices;
		voices = v;
		busyUntil = b;
	}

	/** The nth voice, or null if it has not been made yet. */
	public synchronized SynthCircuit getNthVoice(int n)
	{
		return voices[n];
	}

	/** A voice busy until free() is called on it. */
	public SynthCircuit steal(int time)
	{
		return steal(time, Integer.MAX_VALUE);
	}

	/** A voice busy from time until endTime. */
	public synchronized SynthCircuit steal(int time, int endTime)
	{
		int best = -1;
		for (int i = 0; i < maxVoices; i++)
		{
			if (voices[i] == null)
			{
				voices[i] = makeVoice();
				best = i;
				break;
			}
			if (busyUntil[i] <= time)
			{
				best = i;
				break;
			}
			if ((best < 0) || (busyUntil[i] < busyUntil[best]))
				best = i;
		}
		if (best < 0)
			return null;
		busyUntil[best] = endTime;
		return voices[best];
	}

	/** Marks the voice free from the given time on. */
	public synchronized void free(int time, SynthCircuit voice)
	{
		for (int i = 0; i < maxVoices; i++)
			if (voices[i] == voice)
				busyUntil[i] = time;
	}
}
