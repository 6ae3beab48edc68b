package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds a group of selected notes
 *
 */
public class SelectionBuffer extends Vector
{
	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";

	/**
	 * Each note's selected flag is cleared before the buffer is emptied, so no removed note stays
	 * marked selected.
	 */
	public void deselectAndClear()
	{
		for (Enumeration e = elements(); e.hasMoreElements(); )
		{
			Note nn = (Note)e.nextElement();
			nn.setSelected(false);
		}
		removeAllElements();
	}
}
