// Stand-in for the first synthesis engine's base of all engine objects: context, tracking and deletion.
package com.softsynth.jsyn;

import java.util.Vector;

public class SynthObject
{
	private static boolean tracking = false;
	private static final Vector tracked = new Vector();
	protected SynthContext context;
	private boolean deleted;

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

	/** When tracking is on, objects are remembered so that deleteAll() can free them. */
	public static void enableTracking(boolean flag)
	{
		tracking = flag;
	}

	public static int getNumTracked()
	{
		return tracked.size();
	}

	public static void deleteAll()
	{
		while (!tracked.isEmpty())
			((SynthObject) tracked.lastElement()).delete();
	}

	public SynthContext getSynthContext()
	{
		return context;
	}

	public void delete()
	{
		deleted = true;
		tracked.removeElement(this);
	}

	public boolean isDeleted()
	{
		return deleted;
	}
}
