// Stand-in for the second synthesis engine's sample loader: reads WAV/AIFF (javax.sound.sampled) into a
// FloatSample with its frames, channels, frame rate and data.
package com.belsavo.util;

import com.belsavo.data.FloatSample;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Converts any readable format to 16-bit little-endian PCM, buffers all of it, then scales each
 * sample by 1/32768 and drops a partial frame: 10 stereo bytes give 5 samples, of which 4 are
 * kept.
 */
public class SampleLoader
{
	public static FloatSample loadFloatSample(InputStream stream) throws IOException
	{
		InputStream in = stream.markSupported() ? stream : new BufferedInputStream(stream);
		try (AudioInputStream source = AudioSystem.getAudioInputStream(in))
		{
			AudioFormat format = source.getFormat();
			int channels = format.getChannels();
			AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16,
					channels, channels * 2, format.getSampleRate(), false);
			try (AudioInputStream converted = AudioSystem.getAudioInputStream(pcm, source))
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] block = new byte[8192];
				int n;
				while ((n = converted.read(block)) > 0)
				{
					bytes.write(block, 0, n);
				}
				byte[] data = bytes.toByteArray();
				float[] floats = new float[data.length / 2 - (data.length / 2) % channels];
				for (int i = 0; i < floats.length; i++)
				{
					floats[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8)) / 32768.0f;
				}
				FloatSample sample = new FloatSample(floats, channels);
				sample.setFrameRate(format.getSampleRate());
				return sample;
			}
		}
		catch (UnsupportedAudioFileException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	public static FloatSample loadFloatSample(File file) throws IOException
	{
		try (InputStream stream = new BufferedInputStream(new FileInputStream(file)))
		{
			return loadFloatSample(stream);
		}
	}
}
