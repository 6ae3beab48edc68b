// Stand-in for the second synthesis engine's two-input operator unit (inputA, inputB, output).
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;

public abstract class UnitBinaryOperator extends UnitGenerator
{
	public UnitInputPort inputA;
	public UnitInputPort inputB;
	public UnitOutputPort output;

	public UnitBinaryOperator()
	{
		addPort(inputA = new UnitInputPort("InputA", 0.0));
		addPort(inputB = new UnitInputPort("InputB", 0.0));
		addPort(output = new UnitOutputPort("Output"));
	}
}
