// Stand-in for the first synthesis engine's stream recorder: while running, a thread writes 16-bit
// little-endian frames of what its input holds to the stream, at the engine frame rate, following the
// tick clock from start(time) to stop(time). There is no signal processing, so the frames carry the
// values held by the input ports.
package com.softsynth.jsyn.util;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthSound;

import java.io.IOException;
import java.io.OutputStream;

public class StreamRecorder extends SynthSound
{
	public SynthInput input;
	private final OutputStream stream;
	private final int numChannels;
	private final byte[] buffer;
	private long framesWritten;
	private int startTick;
	private volatile int stopTick = -1;
	private Thread thread;

	public StreamRecorder(OutputStream stream, int framesPerBuffer, int numBuffers, int numChannels)
	{
		this.stream = stream;
		this.numChannels = numChannels;
		buffer = new byte[framesPerBuffer * numChannels * 2];
		addPort(input = new SynthInput("input", numChannels));
	}

	public synchronized void start(int time)
	{
		super.start(time);
		startTick = time;
		stopTick = -1;
		framesWritten = 0;
		thread = new Thread("StreamRecorder")
		{
			public void run()
			{
				try
				{
					while (stopTick < 0)
					{
						writeUntil(Synth.getTickCount());
						Thread.sleep(50);
					}
				} catch (InterruptedException e)
				{
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops at the given tick; the frames up to it are written before this returns. */
	public void stop(int time)
	{
		stopTick = time;
		if (thread != null)
		{
			try
			{
				thread.join();
			} catch (InterruptedException e)
			{
			}
			thread = null;
			writeUntil(time);
		}
		super.stop(time);
	}

	private synchronized void writeUntil(int tick)
	{
		long target = (long) ((tick - startTick) / Synth.getTickRate() * Synth.getFrameRate());
		try
		{
			while (framesWritten < target)
			{
				int frames = (int) Math.min(target - framesWritten, buffer.length / (2 * numChannels));
				int k = 0;
				for (int f = 0; f < frames; f++)
				{
					for (int c = 0; c < numChannels; c++)
					{
						double v = Math.max(-1.0, Math.min(1.0, input.get(c)));
						int s = (int) (v * 32767);
						buffer[k++] = (byte) s;
						buffer[k++] = (byte) (s >> 8);
					}
				}
				stream.write(buffer, 0, k);
				framesWritten += frames;
			}
		} catch (IOException e)
		{
			System.err.println("StreamRecorder: " + e);
			stopTick = tick;
		}
	}
}
