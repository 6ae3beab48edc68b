package com.softsynth.jmsl.jsyn2;

import com.softsynth.jmsl.DefaultMusicClock;

/** MusicClock that follows the synthesizer's clock, so scheduler times map onto engine times. */
public class JSyn2SynthClock extends DefaultMusicClock
{
	public double realTime()
	{
		return JSynMusicDevice.instance().getSynthesizer().getCurrentTime();
	}

	/** Native time is counted in frames. */
	public double getNativeRate()
	{
		return JSynMusicDevice.instance().getSynthesizer().getFrameRate();
	}
}
