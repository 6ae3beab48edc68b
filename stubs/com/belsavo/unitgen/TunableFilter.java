// Stand-in for the second synthesis engine's filter with a frequency port.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public abstract class TunableFilter extends UnitFilter
{
	public UnitInputPort frequency;

	public TunableFilter()
	{
		addPort(frequency = new UnitInputPort("Frequency", 400.0));
		frequency.setup(0.0, 400.0, 20000.0);
	}
}
