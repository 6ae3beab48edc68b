// Stand-in for the second synthesis engine's FM wood drum voice.
package com.belsavo.instruments;

import com.belsavo.unitgen.SineOscillator;

public class DrumWoodFM extends VoiceCircuit
{
	static final String[] PRESET_NAMES = { "Wood", "Tom", "Block" };

	public DrumWoodFM()
	{
		super(new SineOscillator(), new String[] { "modIndex", "modRatio" },
				new double[][] { { 3.0, 1.4 }, { 1.0, 0.5 }, { 6.0, 2.3 } });
	}
}
