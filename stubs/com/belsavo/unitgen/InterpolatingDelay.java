// Stand-in for the second synthesis engine's interpolating delay (input, delay, output; allocated length).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public class InterpolatingDelay extends UnitFilter
{
	public UnitInputPort delay;

	public InterpolatingDelay()
	{
		addPort(delay = new UnitInputPort("Delay", 0.5));
	}

	public void allocate(int numFrames)
	{
		delay.setMaximum(numFrames / getFrameRate());
	}
}
