// Stand-in for the second synthesis engine's unit sink: something with an input port.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitInputPort;

public interface UnitSink
{
	UnitInputPort getInput();
}
