// Stand-in for the second synthesis engine's wave shaping voice.
package com.belsavo.instruments;

import com.belsavo.unitgen.SineOscillator;

public class WaveShapingVoice extends VoiceCircuit
{
	static final String[] PRESET_NAMES = { "Soft", "Hard" };

	public WaveShapingVoice()
	{
		super(new SineOscillator(), new String[] { "range" }, new double[][] { { 0.5 }, { 1.0 } });
	}
}
