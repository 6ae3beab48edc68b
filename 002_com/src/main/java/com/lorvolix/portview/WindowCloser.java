package com.lorvolix.portview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the window of a test program and ends the program.
 */
public class WindowCloser extends WindowAdapter {

	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
		System.exit(0);
	}
}
