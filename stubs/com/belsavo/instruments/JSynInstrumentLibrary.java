// Stand-in for the second synthesis engine's own instrument library: describes its library voices.
package com.belsavo.instruments;

import com.belsavo.unitgen.UnitVoice;
import com.belsavo.util.InstrumentLibrary;
import com.belsavo.util.VoiceDescription;

/**
 * Four voice descriptions, each pairing a voice class with its preset names and tags;
 * getVoiceDescriptions hands out a copy of the array.
 */
public class JSynInstrumentLibrary implements InstrumentLibrary
{
	private static class Description extends VoiceDescription
	{
		private final Class<? extends UnitVoice> voiceClass;
		private final String[] tags;

		Description(Class<? extends UnitVoice> voiceClass, String[] presetNames, String[] tags)
		{
			super(voiceClass.getSimpleName(), presetNames);
			this.voiceClass = voiceClass;
			this.tags = tags;
		}

		public String[] getTags(int presetIndex)
		{
			return tags;
		}

		public String getVoiceClassName()
		{
			return voiceClass.getName();
		}
	}

	private final VoiceDescription[] descriptions = {
			new Description(SubtractiveSynthVoice.class, SubtractiveSynthVoice.PRESET_NAMES, new String[] { "electronic", "lead" }),
			new Description(WaveShapingVoice.class, WaveShapingVoice.PRESET_NAMES, new String[] { "electronic" }),
			new Description(DrumWoodFM.class, DrumWoodFM.PRESET_NAMES, new String[] { "percussion", "FM" }),
			new Description(NoiseHit.class, NoiseHit.PRESET_NAMES, new String[] { "percussion", "noise" }) };

	public String getName()
	{
		return "Library Voices";
	}

	public VoiceDescription[] getVoiceDescriptions()
	{
		return descriptions.clone();
	}
}
