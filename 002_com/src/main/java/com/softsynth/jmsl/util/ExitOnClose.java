package com.softsynth.jmsl.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when its window is closed.
 */
public class ExitOnClose extends WindowAdapter {

	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
