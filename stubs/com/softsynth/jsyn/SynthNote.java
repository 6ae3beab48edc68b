// Stand-in for the first synthesis engine's playable circuit: frequency and amplitude ports, noteOn/noteOff
// via setStage (stage 0 attack, stage 1 release).
package com.softsynth.jsyn;

public class SynthNote extends SynthCircuit
{
	public SynthInput frequency;
	public SynthInput amplitude;

	public SynthNote()
	{
		super();
	}

	public SynthNote(SynthContext context)
	{
		super(context);
	}

	public void setStage(int time, int stage)
	{
		if (stage == 0)
			start(time);
	}

	public void noteOn(int time, double freq, double amp)
	{
		if (frequency != null)
			frequency.set(time, freq);
		if (amplitude != null)
			amplitude.set(time, amp);
		setStage(time, 0);
	}

	public void noteOff(int time)
	{
		setStage(time, 1);
	}
}
