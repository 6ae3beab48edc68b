package com.softsynth.jmsl.jsyn2;

/** A voice that an instrument played: its on/off times in scheduler time. */
public class PerformedJSynVoice
{
	private double onTime;
	private double offTime = Double.MAX_VALUE;

	public PerformedJSynVoice(int voice, JSynUnitVoiceInstrument instrument, double[] data, double onTime)
	{
		this.onTime = onTime;
	}

	public void setOffTime(double offTime)
	{
		this.offTime = offTime;
	}

	/** True if the voice was turned on at or before this time and not yet turned off. */
	public boolean isActiveAt(double time)
	{
		return (onTime <= time) && (time < offTime);
	}
}
