// Stand-in for the second synthesis engine's WAV recorder: while started, takes the values of its input
// (one value per channel per frame of the engine's clock) and writes them as a 16-bit WAV file on close.
package com.belsavo.util;

import com.belsavo.Synthesizer;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.unitgen.UnitGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class WaveRecorder
{
	private final Synthesizer synth;
	private final File file;
	private final int channels = 2;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final Writer writer;
	private boolean closed;

	private class Writer extends UnitGenerator
	{
		final UnitInputPort input;

		Writer()
		{
			addPort(input = new UnitInputPort(channels, "Input", 0.0));
		}

		public void generate(int start, int limit)
		{
			double[][] values = new double[channels][];
			for (int c = 0; c < channels; c++)
			{
				values[c] = input.getValues(c);
			}
			synchronized (bytes)
			{
				for (int i = start; i < limit; i++)
				{
					for (int c = 0; c < channels; c++)
					{
						double value = Math.max(-1.0, Math.min(1.0, values[c][i]));
						int s = (int) Math.round(value * 32767.0);
						bytes.write(s & 0xFF);
						bytes.write((s >> 8) & 0xFF);
					}
				}
			}
		}
	}

	public WaveRecorder(Synthesizer synth, File file) throws FileNotFoundException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory())
		{
			throw new FileNotFoundException(file.getPath());
		}
		this.synth = synth;
		this.file = file;
		writer = new Writer();
		synth.add(writer);
	}

	public UnitInputPort getInput()
	{
		return writer.input;
	}

	public void start()
	{
		writer.start();
	}

	public void stop()
	{
		writer.stop();
	}

	/** Stop, write the WAV file and let the engine forget the recorder. */
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		writer.stop();
		synth.remove(writer);
		byte[] data;
		synchronized (bytes)
		{
			data = bytes.toByteArray();
		}
		AudioFormat format = new AudioFormat(synth.getFrameRate(), 16, channels, true, false);
		AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(data), format, data.length / (2 * channels));
		AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file);
	}
}
