package com.softsynth.jmsl.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the main window of a test program and ends the program.
 */
public class MainFrameWindowListener extends WindowAdapter {

	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
		System.exit(0);
	}
}
