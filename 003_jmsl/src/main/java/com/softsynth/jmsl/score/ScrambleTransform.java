package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSLRandom;

/**
 * Jumble up the notes in a copy buffer
 *
 */
public class ScrambleTransform extends UnaryCopyBufferTransform
{
	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";

	public ScrambleTransform()
	{
		setName("Scramble");
	}

	/**
	 * Operate on the elements in a copy buffer and place the results back in the same buffer
	 */
	public void operate(CopyBuffer cb)
	{
		// Each position in turn is swapped with a randomly chosen one; the elements stay the same,
		// only their order changes.
		int j = -1;
		for (int i = 0; i < cb.size(); i++)
		{
			Object nn = cb.elementAt(i);
			j = JMSLRandom.choose(cb.size());
			cb.setElementAt(cb.elementAt(j), i);
			cb.setElementAt(nn, j);
		}
	}
}
