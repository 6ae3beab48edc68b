package com.softsynth.jmsl.jsyn;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the demo window disposes it and ends the program. */
class ExitWindowListener extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
		System.exit(0);
	}
}
