// Stand-in for the second synthesis engine's pitch detector unit: input, and period, confidence and
// frequency outputs. It analyses nothing, so its outputs hold 0.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

public class PitchDetector extends UnitGenerator implements UnitSink, UnitSource
{
	public UnitInputPort input;
	public UnitOutputPort period;
	public UnitOutputPort confidence;
	public UnitOutputPort frequency;
	public UnitOutputPort output;

	public PitchDetector()
	{
		addPort(input = new UnitInputPort("Input", 0.0));
		addPort(period = new UnitOutputPort("Period"));
		addPort(confidence = new UnitOutputPort("Confidence"));
		addPort(frequency = new UnitOutputPort("Frequency"));
		addPort(output = new UnitOutputPort("Output"));
	}

	public UnitInputPort getInput()
	{
		return input;
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}
}
