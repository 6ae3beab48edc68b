package com.softsynth.jmsl.jsyn2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the test window closes the device and ends the program. */
class CloseWindowListener extends WindowAdapter
{
	public void windowClosing(WindowEvent e)
	{
		JSynMusicDevice.instance().close();
		e.getWindow().dispose();
		System.exit(0);
	}
}
