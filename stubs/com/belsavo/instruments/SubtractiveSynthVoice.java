// Stand-in for the second synthesis engine's subtractive synth voice (sawtooth through a resonant filter).
package com.belsavo.instruments;

import com.belsavo.unitgen.SawtoothOscillatorBL;

public class SubtractiveSynthVoice extends VoiceCircuit
{
	static final String[] PRESET_NAMES = { "Bright", "Mellow", "Resonant" };

	public SubtractiveSynthVoice()
	{
		super(new SawtoothOscillatorBL(), new String[] { "cutoff", "resonance" },
				new double[][] { { 2000.0, 0.5 }, { 600.0, 0.2 }, { 1200.0, 2.0 } });
	}
}
