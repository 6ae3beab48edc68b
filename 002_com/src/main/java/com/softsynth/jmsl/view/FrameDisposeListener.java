package com.softsynth.jmsl.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a window when the user closes it.
 */
public class FrameDisposeListener extends WindowAdapter {

	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
	}
}
