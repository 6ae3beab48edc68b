// Stand-in for the first synthesis engine's 16-bit sample: frames held in memory. load() really reads
// WAV/AIFF data with javax.sound.sampled.
package com.softsynth.jsyn;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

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

	/** Reads a WAV or AIFF stream, converted to signed 16-bit frames. */
	public void load(InputStream stream) throws IOException
	{
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
			AudioFormat f = in.getFormat();
			AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.getSampleRate(), 16,
					f.getChannels(), 2 * f.getChannels(), f.getSampleRate(), false);
			if (!f.matches(pcm))
				in = AudioSystem.getAudioInputStream(pcm, in);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			byte[] b = bytes.toByteArray();
			numChannels = f.getChannels();
			sampleRate = f.getSampleRate();
			data = new short[b.length / 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
			cuePoints = new Vector();
		} catch (UnsupportedAudioFileException e)
		{
			throw new IOException("unsupported audio file: " + e.getMessage());
		}
	}
}
