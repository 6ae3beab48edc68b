/*
 * Describes a single voice, SmoothFilteredSawtoothBL, with one preset named Default and fixed
 * tags.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import com.belsavo.util.VoiceDescription;
import com.softsynth.jmsl.jsyn2.unitvoices.SmoothFilteredSawtoothBL;

/** Describes the voice that the library's own instruments offer: a smoothly filtered sawtooth. */
public class DefaultVoiceDescription extends VoiceDescription
{
	private static final String[] PRESET_NAMES = { "Default" };
	private static final String[] TAGS = { "subtractive", "sawtooth" };

	public DefaultVoiceDescription()
	{
		// The description is named by the short class name, while getVoiceClassName gives the full
		// name, which is what loading the class by name needs.
		super(SmoothFilteredSawtoothBL.class.getSimpleName(), PRESET_NAMES);
	}

	@Override
	public String[] getTags(int presetIndex)
	{
		return TAGS;
	}

	@Override
	public String getVoiceClassName()
	{
		return SmoothFilteredSawtoothBL.class.getName();
	}
}
