// Stand-in for the second synthesis engine's asymptotic ramp unit (input, time, output).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public class AsymptoticRamp extends UnitFilter
{
	public UnitInputPort time;

	public AsymptoticRamp()
	{
		addPort(time = new UnitInputPort("Time", 0.1));
		time.setup(0.0, 0.1, 10.0);
	}
}
