// Stand-in for the first synthesis engine's audio device query: one stand-in device, no sound.
package com.softsynth.jsyn;

public class AudioDevice
{
	public static int getNumDevices()
	{
		return 1;
	}

	public static String getName(int deviceID)
	{
		return "stand-in device (no sound)";
	}

	public static int getMaxInputChannels(int deviceID)
	{
		return 2;
	}

	public static int getMaxOutputChannels(int deviceID)
	{
		return 2;
	}
}
