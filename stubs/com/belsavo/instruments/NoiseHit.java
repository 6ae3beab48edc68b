// Stand-in for the second synthesis engine's noise hit voice.
package com.belsavo.instruments;

import com.belsavo.unitgen.SineOscillator;

public class NoiseHit extends VoiceCircuit
{
	static final String[] PRESET_NAMES = { "Short", "Long" };

	public NoiseHit()
	{
		super(new SineOscillator(), new String[] { "duration" }, new double[][] { { 0.1 }, { 0.5 } });
	}
}
