// Stand-in for the first synthesis engine's global entry point: engine start/stop, frame and tick rates,
// and a tick count that follows the system clock. No audio is produced and no audio device is opened.
package com.softsynth.jsyn;

public class Synth
{
	public static final double DEFAULT_FRAME_RATE = 44100.0;
	static final int FRAMES_PER_TICK = 64;

	public static int openCount = 0;
	private static double frameRate = DEFAULT_FRAME_RATE;
	private static final long startNanos = System.nanoTime();
	private static SynthContext sharedContext;

	public static void startEngine(int flags)
	{
		startEngine(flags, DEFAULT_FRAME_RATE);
	}

	public static void startEngine(int flags, double rate)
	{
		if (openCount == 0)
			frameRate = rate;
		openCount++;
	}

	/** Starts the engine on the given input and output audio devices (-1: the default); this stand-in opens none. */
	public static void startEngine(int flags, double rate, int inputDeviceID, int outputDeviceID)
	{
		startEngine(flags, rate);
	}

	public static void stopEngine()
	{
		if (openCount > 0)
			openCount--;
	}

	public static void requestVersion(int version)
	{
	}

	public static String getVersion()
	{
		return "stand-in, no sound";
	}

	public static double getFrameRate()
	{
		return frameRate;
	}

	public static double getTickRate()
	{
		return frameRate / FRAMES_PER_TICK;
	}

	/** Ticks since this class was loaded, following the system clock. */
	public static int getTickCount()
	{
		return (int) ((System.nanoTime() - startNanos) * getTickRate() / 1.0e9);
	}

	/** Processor load of the engine: the stand-in does no signal processing. */
	public static double getUsage()
	{
		return 0.0;
	}

	public static synchronized SynthContext getSharedContext()
	{
		if (sharedContext == null)
			sharedContext = new SynthContext();
		return sharedContext;
	}
}
