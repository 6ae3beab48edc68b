// Stand-in for the second synthesis engine's audio input unit: a stereo output; this stand-in has no
// input device, so it holds silence.
package com.belsavo.unitgen;

import com.belsavo.ports.UnitOutputPort;

public class LineIn extends UnitGenerator implements UnitSource
{
	public UnitOutputPort output;

	public LineIn()
	{
		addPort(output = new UnitOutputPort(2, "Output"));
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}
}
