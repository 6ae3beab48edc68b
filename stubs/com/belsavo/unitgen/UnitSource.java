// Stand-in for the second synthesis engine's unit source: something with an output port.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitOutputPort;

public interface UnitSource
{
	UnitOutputPort getOutput();

	default UnitGenerator getUnitGenerator()
	{
		return (UnitGenerator) this;
	}
}
