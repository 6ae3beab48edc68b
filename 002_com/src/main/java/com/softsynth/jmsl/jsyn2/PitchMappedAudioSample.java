package com.softsynth.jmsl.jsyn2;

/** A sample file mapped to the MIDI pitch it plays at, with its channel count. */
public class PitchMappedAudioSample
{
	private int pitch;
	private String filename;
	private int numChannels;

	public PitchMappedAudioSample(int pitch, String filename, int numChannels)
	{
		this.pitch = pitch;
		this.filename = filename;
		this.numChannels = numChannels;
	}

	public int getNumChannels()
	{
		return numChannels;
	}

	public String toString()
	{
		return pitch + " " + filename + " (" + numChannels + ")";
	}
}
