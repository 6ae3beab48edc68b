// Stand-in for the second synthesis engine's sample readers: a data queue, a rate, an amplitude and an output.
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
}
