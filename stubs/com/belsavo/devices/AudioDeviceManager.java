// Stand-in for the second synthesis engine's audio device manager: this stand-in has no audio devices.
package com.belsavo.devices;

public class AudioDeviceManager
{
	public int getDefaultOutputDeviceID()
	{
		return -1;
	}

	public int getMaxOutputChannels(int deviceID)
	{
		return 0;
	}

	public void setSuggestedInputLatency(double latency)
	{
	}

	public void setSuggestedOutputLatency(double latency)
	{
	}
}
