// Stand-in for the second synthesis engine's one-input one-output unit (input, output).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

public abstract class UnitFilter extends UnitGenerator implements UnitSink, UnitSource
{
	public UnitInputPort input;
	public UnitOutputPort output;

	public UnitFilter()
	{
		addPort(input = new UnitInputPort("Input", 0.0));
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
