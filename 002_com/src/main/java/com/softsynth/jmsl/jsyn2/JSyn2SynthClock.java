package com.softsynth.jmsl.jsyn2;

import com.belsavo.Synthesizer;
import com.softsynth.jmsl.MusicClock;

/** MusicClock that follows the synthesizer's clock, so scheduler times map onto engine times. */
public class JSyn2SynthClock implements MusicClock
{
	private double advance = 0.0;

	private Synthesizer getSynthesizer()
	{
		return JSynMusicDevice.instance().getSynthesizer();
	}

	public double realTime()
	{
		return getSynthesizer().getCurrentTime();
	}

	public double now()
	{
		return realTime() + advance;
	}

	public void sleepUntil(double time) throws InterruptedException
	{
		getSynthesizer().sleepUntil(time - advance);
		if (Thread.interrupted())
		{
			throw new InterruptedException();
		}
	}

	public void setAdvance(double advance)
	{
		this.advance = advance;
	}

	public double getAdvance()
	{
		return advance;
	}

	/** Native time is counted in frames. */
	public double timeToNative(double time)
	{
		return time * getNativeRate();
	}

	public double getNativeRate()
	{
		return getSynthesizer().getFrameRate();
	}
}
