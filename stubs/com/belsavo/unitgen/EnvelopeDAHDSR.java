// Stand-in for the second synthesis engine's DAHDSR envelope (gate input, stage times, amplitude, output).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitGatePort;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

/**
 * Ports only: without a generate override the output never follows the gate, as a real envelope's
 * does.
 */
public class EnvelopeDAHDSR extends UnitGenerator implements UnitSource
{
	public UnitGatePort input;
	public UnitInputPort delay;
	public UnitInputPort attack;
	public UnitInputPort hold;
	public UnitInputPort decay;
	public UnitInputPort sustain;
	public UnitInputPort release;
	public UnitInputPort amplitude;
	public UnitOutputPort output;

	public EnvelopeDAHDSR()
	{
		addPort(input = new UnitGatePort("Input"));
		addPort(delay = new UnitInputPort("Delay", 0.0));
		addPort(attack = new UnitInputPort("Attack", 0.1));
		addPort(hold = new UnitInputPort("Hold", 0.0));
		addPort(decay = new UnitInputPort("Decay", 0.2));
		addPort(sustain = new UnitInputPort("Sustain", 0.5));
		addPort(release = new UnitInputPort("Release", 0.3));
		addPort(amplitude = new UnitInputPort("Amplitude", 1.0));
		addPort(output = new UnitOutputPort("Output"));
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}
}
