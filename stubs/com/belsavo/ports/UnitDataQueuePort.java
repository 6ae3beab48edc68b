// Stand-in for the second synthesis engine's data queue port: keeps the blocks of sample or envelope
// data queued on a reader (now or at a time stamp), in order.
package com.belsavo.ports;

import com.belsavo.Synthesizer;
import com.belsavo.data.SequentialData;
import com.softsynth.shared.time.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public class UnitDataQueuePort extends UnitPort
{
	private final List<QueueDataCommand> queued = new ArrayList<QueueDataCommand>();

	public UnitDataQueuePort(String name)
	{
		super(1, name);
	}

	synchronized void add(QueueDataCommand command)
	{
		if (command.isSkipIfOthers() && !queued.isEmpty())
		{
			// it replaces what loops, if anything loops
			for (int i = queued.size() - 1; i >= 0; i--)
			{
				if (queued.get(i).getNumLoops() < 0)
				{
					queued.remove(i);
				}
			}
		}
		queued.add(command);
	}

	public QueueDataCommand createQueueDataCommand(SequentialData data, int startFrame, int numFrames)
	{
		return new QueueDataCommand(this, data, startFrame, numFrames);
	}

	private void schedule(QueueDataCommand command, TimeStamp timeStamp)
	{
		Synthesizer synth = (getUnitGenerator() == null) ? null : getUnitGenerator().getSynthesizer();
		if (synth == null || timeStamp == null)
		{
			command.run();
		}
		else
		{
			synth.scheduleCommand(timeStamp, command);
		}
	}

	public void queue(SequentialData data)
	{
		queue(data, 0, data.getNumFrames());
	}

	public void queue(SequentialData data, int startFrame, int numFrames)
	{
		queue(data, startFrame, numFrames, null);
	}

	public void queue(SequentialData data, int startFrame, int numFrames, TimeStamp timeStamp)
	{
		schedule(createQueueDataCommand(data, startFrame, numFrames), timeStamp);
	}

	public void queueLoop(SequentialData data)
	{
		queueLoop(data, 0, data.getNumFrames());
	}

	public void queueLoop(SequentialData data, int startFrame, int numFrames)
	{
		queueLoop(data, startFrame, numFrames, -1, null);
	}

	public void queueLoop(SequentialData data, int startFrame, int numFrames, int numLoops)
	{
		queueLoop(data, startFrame, numFrames, numLoops, null);
	}

	public void queueLoop(SequentialData data, int startFrame, int numFrames, int numLoops, TimeStamp timeStamp)
	{
		QueueDataCommand command = createQueueDataCommand(data, startFrame, numFrames);
		command.setNumLoops(numLoops);
		schedule(command, timeStamp);
	}

	/** Queue the attack part up to the sustain loop, then loop the sustain part. */
	public void queueOn(SequentialData data, TimeStamp timeStamp)
	{
		int sustainBegin = data.getSustainBegin();
		int sustainEnd = data.getSustainEnd();
		if (sustainBegin < 0 || sustainEnd < 0)
		{
			queue(data, 0, data.getNumFrames(), timeStamp);
		}
		else
		{
			if (sustainBegin > 0)
			{
				queue(data, 0, sustainBegin, timeStamp);
			}
			queueLoop(data, sustainBegin, sustainEnd - sustainBegin + 1, -1, timeStamp);
		}
	}

	/** Queue the release part, after the sustain loop. */
	public void queueOff(SequentialData data, boolean autoStop, TimeStamp timeStamp)
	{
		int start = data.getSustainEnd() + 1;
		if (start <= 0 || start >= data.getNumFrames())
		{
			start = data.getNumFrames() - 1;
		}
		QueueDataCommand command = createQueueDataCommand(data, start, data.getNumFrames() - start);
		command.setSkipIfOthers(true);
		command.setAutoStop(autoStop);
		schedule(command, timeStamp);
	}

	public synchronized void clear()
	{
		queued.clear();
	}

	public void clear(TimeStamp timeStamp)
	{
		Synthesizer synth = (getUnitGenerator() == null) ? null : getUnitGenerator().getSynthesizer();
		if (synth == null || timeStamp == null)
		{
			clear();
		}
		else
		{
			synth.scheduleCommand(timeStamp, new com.belsavo.ScheduledCommand()
			{
				public void run()
				{
					clear();
				}
			});
		}
	}
}
