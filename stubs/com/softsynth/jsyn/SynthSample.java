// Stand-in for the first synthesis engine's 16-bit sample: frames held in memory. load() really reads
// WAV/AIFF data with javax.sound.sampled (through com.belsavo.util.SampleLoader).
package com.softsynth.jsyn;

import com.belsavo.data.FloatSample;
import com.belsavo.util.SampleLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SynthSample extends SynthChannelData
{
	private short[] data;
	private int numChannels;
	private double sampleRate = Synth.DEFAULT_FRAME_RATE;
	/** CuePoint elements, in frames. */
	public Vector cuePoints;

	public SynthSample()
	{
		this(0, 1);
	}

	public SynthSample(int numFrames)
	{
		this(numFrames, 1);
	}

	public SynthSample(int numFrames, int numChannels)
	{
		this.numChannels = numChannels;
		data = new short[numFrames * numChannels];
		cuePoints = new Vector();
	}

	public int getNumFrames()
	{
		return data.length / numChannels;
	}

	public int getNumChannels()
	{
		return numChannels;
	}

	public double getSampleRate()
	{
		return sampleRate;
	}

	public void write(short[] source)
	{
		write(0, source, 0, source.length / numChannels);
	}

	public void write(int startFrame, short[] source, int startIndex, int numFrames)
	{
		System.arraycopy(source, startIndex, data, startFrame * numChannels, numFrames * numChannels);
	}

	/** Reads a WAV or AIFF stream (through the second engine's stand-in loader) into signed 16-bit frames. */
	public void load(InputStream stream) throws IOException
	{
		FloatSample sample = SampleLoader.loadFloatSample(stream);
		numChannels = sample.getChannelsPerFrame();
		sampleRate = sample.getFrameRate();
		float[] values = new float[sample.getNumFrames() * numChannels];
		sample.read(values);
		data = new short[values.length];
		for (int i = 0; i < data.length; i++)
			data[i] = (short) (values[i] * 32768.0f);
		cuePoints = new Vector();
	}
}
