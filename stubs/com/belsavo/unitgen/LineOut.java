// Stand-in for the second synthesis engine's audio output unit: a stereo input; no sound is made.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public class LineOut extends UnitGenerator implements UnitSink
{
	public UnitInputPort input;

	public LineOut()
	{
		addPort(input = new UnitInputPort(2, "Input", 0.0));
	}

	public UnitInputPort getInput()
	{
		return input;
	}
}
