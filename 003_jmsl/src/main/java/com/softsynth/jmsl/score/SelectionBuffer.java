package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Window;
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

	private Color colorOfSelectedNotes = Color.red;
	private static Window editFrame;

	public Color getColorOfSelectedNotes() { return colorOfSelectedNotes; }

	/** Remember the window editing the selected notes, so it can be closed with the selection. */
	public static void setEditFrame(Window w) { editFrame = w; }

	public static void disposeEditFrame()
	{
		if (editFrame != null)
		{
			editFrame.dispose();
			editFrame = null;
		}
	}
}
