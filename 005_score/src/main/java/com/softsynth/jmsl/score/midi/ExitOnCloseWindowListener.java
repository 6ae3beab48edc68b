package com.softsynth.jmsl.score.midi;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This listener performs a "System.exit(0)" when the window is closed.
 */
class ExitOnCloseWindowListener extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent we) { System.exit(0); }
}
