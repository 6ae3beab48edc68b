package com.softsynth.jmsl.util;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a window when the user closes it.
 */
public class FrameCloser extends WindowAdapter {
	private Window window;

	/** Disposes the window that is closed. */
	public FrameCloser() {
	}

	/** Disposes the given window when closed. */
	public FrameCloser(Window window) {
		this.window = window;
	}

	public void windowClosing(WindowEvent e) {
		Window w = (window != null) ? window : e.getWindow();
		w.setVisible(false);
		w.dispose();
	}
}
