// Stand-in for the first synthesis engine's base of all engine objects: context, tracking and deletion.
package com.softsynth.jsyn;

public class SynthObject
{
	protected SynthContext context;

	public SynthObject()
	{
		this(Synth.getSharedContext());
	}

	public SynthObject(SynthContext context)
	{
		this.context = (context == null) ? Synth.getSharedContext() : context;
	}

	public static void enableTracking(boolean flag)
	{
	}

	public void delete()
	{
	}
}
