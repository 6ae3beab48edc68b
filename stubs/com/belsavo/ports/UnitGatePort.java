// Stand-in for the second synthesis engine's gate port: an input that is switched on (1) and off (0).
package com.belsavo.ports;

import com.softsynth.shared.time.TimeStamp;

public class UnitGatePort extends UnitInputPort
{
	public UnitGatePort(String name)
	{
		super(1, name, 0.0);
	}

	public void on(TimeStamp timeStamp)
	{
		set(1.0, timeStamp);
	}

	public void off(TimeStamp timeStamp)
	{
		set(0.0, timeStamp);
	}
}
