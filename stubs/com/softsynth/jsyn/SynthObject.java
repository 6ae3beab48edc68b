// Stand-in for the first synthesis engine's base of all engine objects: context, tracking and deletion.
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthObject
{
	private static boolean tracking = false;
	private static final Vector tracked = new Vector();
	protected SynthContext context;

	public SynthObject()
	{
		this(Synth.getSharedContext());
	}

	public SynthObject(SynthContext context)
	{
		this.context = (context == null) ? Synth.getSharedContext() : context;
		if (tracking)
			tracked.addElement(this);
	}

	/** When tracking is on, live objects are counted (see the usage display). */
	public static void enableTracking(boolean flag)
	{
		tracking = flag;
	}

	public static int getNumTracked()
	{
		return tracked.size();
	}

	public void delete()
	{
		tracked.removeElement(this);
	}
}
