// Stand-in for the second synthesis engine's oscillators (frequency, amplitude, phase, output).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

/**
 * Ports only; the output stays unset unless a subclass overrides generate, as SineOscillator does.
 */
public abstract class UnitOscillator extends UnitGenerator implements UnitSource
{
	public UnitInputPort frequency;
	public UnitInputPort amplitude;
	public UnitInputPort phase;
	public UnitOutputPort output;

	public UnitOscillator()
	{
		addPort(frequency = new UnitInputPort("Frequency", 440.0));
		frequency.setup(0.0, 440.0, 8000.0);
		addPort(amplitude = new UnitInputPort("Amplitude", 0.5));
		addPort(phase = new UnitInputPort("Phase", 0.0));
		phase.setup(-1.0, 0.0, 1.0);
		addPort(output = new UnitOutputPort("Output"));
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}
}
