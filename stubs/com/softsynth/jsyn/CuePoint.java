// Stand-in for the first synthesis engine's sample cue point: a frame position with an id.
package com.softsynth.jsyn;

public class CuePoint
{
	private final int position;

	public CuePoint(int position, int id)
	{
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}
}
