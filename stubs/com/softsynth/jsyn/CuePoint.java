// Stand-in for the first synthesis engine's sample cue point: a frame position with an id.
package com.softsynth.jsyn;

public class CuePoint
{
	private final int position;
	private final int id;

	public CuePoint(int position, int id)
	{
		this.position = position;
		this.id = id;
	}

	public int getPosition()
	{
		return position;
	}

	public String toString()
	{
		return "CuePoint[" + id + " at " + position + "]";
	}
}
