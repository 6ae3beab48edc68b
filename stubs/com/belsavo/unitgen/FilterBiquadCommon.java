// Stand-in for the second synthesis engine's biquad filters (frequency, amplitude, Q).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public abstract class FilterBiquadCommon extends TunableFilter
{
	public UnitInputPort amplitude;
	public UnitInputPort Q;

	public FilterBiquadCommon()
	{
		addPort(amplitude = new UnitInputPort("Amplitude", 1.0));
		addPort(Q = new UnitInputPort("Q", 1.0));
		Q.setup(0.1, 1.0, 10.0);
	}
}
