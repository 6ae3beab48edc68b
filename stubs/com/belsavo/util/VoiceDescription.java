// Stand-in for the second synthesis engine's voice description: a voice class with named presets and tags.
package com.belsavo.util;

public abstract class VoiceDescription
{
	private final String name;
	private final String[] presetNames;

	public VoiceDescription(String name, String[] presetNames)
	{
		this.name = name;
		this.presetNames = presetNames;
	}

	public String getName()
	{
		return name;
	}

	public int getPresetCount()
	{
		return presetNames.length;
	}

	public String[] getPresetNames()
	{
		return presetNames;
	}

	public abstract String[] getTags(int presetIndex);

	public abstract String getVoiceClassName();

	public String toString()
	{
		return name;
	}
}
