// Stand-in for the second synthesis engine's state-variable filter (frequency, resonance, amplitude;
// low-, band- and high-pass outputs).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

public class FilterStateVariable extends TunableFilter
{
	public UnitInputPort resonance;
	public UnitInputPort amplitude;
	public UnitOutputPort lowPass;
	public UnitOutputPort bandPass;
	public UnitOutputPort highPass;

	public FilterStateVariable()
	{
		addPort(resonance = new UnitInputPort("Resonance", 0.2));
		addPort(amplitude = new UnitInputPort("Amplitude", 1.0));
		addPort(lowPass = new UnitOutputPort("LowPass"));
		addPort(bandPass = new UnitOutputPort("BandPass"));
		addPort(highPass = new UnitOutputPort("HighPass"));
	}
}
