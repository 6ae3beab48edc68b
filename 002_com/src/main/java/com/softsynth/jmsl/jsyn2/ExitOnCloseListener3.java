package com.softsynth.jmsl.jsyn2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the recorder test window ends the program. */
class ExitOnCloseListener3 extends WindowAdapter
{
	public void windowClosing(WindowEvent e)
	{
		e.getWindow().dispose();
		System.exit(0);
	}
}
