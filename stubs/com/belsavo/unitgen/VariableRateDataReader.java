// Stand-in for the second synthesis engine's sample readers: a data queue, a rate, an amplitude and an output;
// plays the queued frames at its rate (frames per second) times its amplitude, then zeros once the queue is empty.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitDataQueuePort;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

public abstract class VariableRateDataReader extends UnitGenerator implements UnitSource
{
	public UnitDataQueuePort dataQueue;
	public UnitInputPort rate;
	public UnitInputPort amplitude;
	public UnitOutputPort output;

	protected VariableRateDataReader(int channels)
	{
		addPort(dataQueue = new UnitDataQueuePort("Data"));
		addPort(rate = new UnitInputPort("Rate", 44100.0));
		rate.setup(0.0, 44100.0, 96000.0);
		addPort(amplitude = new UnitInputPort("Amplitude", 1.0));
		addPort(output = new UnitOutputPort(channels, "Output"));
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}

	public void generate(int start, int limit)
	{
		double[] rates = rate.getValues();
		double[] amplitudes = amplitude.getValues();
		double[] frame = new double[output.getNumParts()];
		for (int i = start; i < limit; i++)
		{
			dataQueue.read(frame, rates[i] / getFrameRate());
			for (int c = 0; c < frame.length; c++)
			{
				output.getValues(c)[i] = amplitudes[i] * frame[c];
			}
		}
	}
}
