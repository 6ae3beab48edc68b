// Stand-in for the second synthesis engine itself: starts and stops, keeps a frame rate and a time that
// follows the system clock, runs scheduled commands when their time comes, and calls generate() block by
// block on started units and, before each, on the units feeding it (oscillators, readers and writers do their
// work there). No sound goes out.
package com.belsavo.engine;

import com.belsavo.ScheduledCommand;
import com.belsavo.Synthesizer;
import com.belsavo.devices.AudioDeviceManager;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.ports.UnitPort;
import com.belsavo.unitgen.UnitGenerator;
import com.softsynth.shared.time.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public class SynthesisEngine implements Synthesizer
{
	public static final int DEFAULT_FRAME_RATE = 44100;

	private final List<UnitGenerator> units = new ArrayList<UnitGenerator>();
	private final List<Object[]> commands = new ArrayList<Object[]>();
	private final AudioDeviceManager audioDeviceManager = new AudioDeviceManager();
	private final long startNanos = System.nanoTime();
	private int frameRate = DEFAULT_FRAME_RATE;
	private volatile boolean running;
	private Thread ticker;
	private long framesDone;

	public SynthesisEngine()
	{
	}

	public synchronized void add(UnitGenerator unit)
	{
		if (!units.contains(unit))
		{
			units.add(unit);
			unit.setSynthesisEngine(this);
			for (UnitGenerator child : unit.getChildren())
			{
				add(child);
			}
		}
	}

	public synchronized void remove(UnitGenerator unit)
	{
		units.remove(unit);
	}

	public void start()
	{
		start(frameRate, -1, 0, -1, 2);
	}

	public synchronized void start(int frameRate, int inputDeviceID, int numInputChannels, int outputDeviceID,
			int numOutputChannels)
	{
		if (frameRate > 0)
		{
			this.frameRate = frameRate;
		}
		if (running)
		{
			return;
		}
		running = true;
		framesDone = getFrameCount();
		ticker = new Thread("SynthesisEngine")
		{
			public void run()
			{
				while (running)
				{
					tick();
					try
					{
						Thread.sleep(10);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		ticker.setDaemon(true);
		ticker.start();
	}

	/** Run due commands and give stream units the frames that passed since the last tick. */
	private void tick()
	{
		List<ScheduledCommand> due = new ArrayList<ScheduledCommand>();
		UnitGenerator[] snapshot;
		int numFrames;
		synchronized (this)
		{
			double now = getCurrentTime();
			for (int i = 0; i < commands.size(); i++)
			{
				Object[] entry = commands.get(i);
				if (((Double) entry[0]).doubleValue() <= now)
				{
					due.add((ScheduledCommand) entry[1]);
					commands.remove(i--);
				}
			}
			long frames = getFrameCount();
			numFrames = (int) (frames - framesDone);
			framesDone += numFrames - numFrames % FRAMES_PER_BUFFER;
			snapshot = units.toArray(new UnitGenerator[units.size()]);
		}
		for (ScheduledCommand command : due)
		{
			command.run();
		}
		for (int block = 0; block < numFrames / FRAMES_PER_BUFFER; block++)
		{
			List<UnitGenerator> done = new ArrayList<UnitGenerator>();
			for (UnitGenerator unit : snapshot)
			{
				if (unit.isEnabled())
				{
					generate(unit, done);
				}
			}
		}
	}

	/** Generate a block of the unit after the units feeding its inputs, each unit once per block. */
	private static void generate(UnitGenerator unit, List<UnitGenerator> done)
	{
		if (unit == null || done.contains(unit))
		{
			return;
		}
		done.add(unit);
		for (UnitPort port : unit.getPorts())
		{
			if (port instanceof UnitInputPort)
			{
				for (UnitOutputPort source : ((UnitInputPort) port).getConnectedOutputs())
				{
					generate(source.getUnitGenerator(), done);
				}
			}
		}
		unit.generate(0, FRAMES_PER_BUFFER);
	}

	public void stop()
	{
		Thread t;
		synchronized (this)
		{
			running = false;
			t = ticker;
			ticker = null;
		}
		if (t != null && t != Thread.currentThread())
		{
			try
			{
				t.join(500);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	public int getFrameRate()
	{
		return frameRate;
	}

	public double getCurrentTime()
	{
		return (System.nanoTime() - startNanos) / 1.0e9;
	}

	public long getFrameCount()
	{
		return (long) (getCurrentTime() * frameRate);
	}

	public void sleepFor(double duration) throws InterruptedException
	{
		sleepUntil(getCurrentTime() + duration);
	}

	public void sleepUntil(double time) throws InterruptedException
	{
		long millis = (long) ((time - getCurrentTime()) * 1000.0);
		if (millis > 0)
		{
			Thread.sleep(millis);
		}
	}

	public synchronized void scheduleCommand(TimeStamp timeStamp, ScheduledCommand command)
	{
		if (running)
		{
			commands.add(new Object[] { Double.valueOf(timeStamp.getTime()), command });
		}
		else
		{
			command.run();
		}
	}

	public AudioDeviceManager getAudioDeviceManager()
	{
		return audioDeviceManager;
	}

	/** Share of processor time the engine uses: this stand-in computes no signals. */
	public double getUsage()
	{
		return 0.0;
	}
}
