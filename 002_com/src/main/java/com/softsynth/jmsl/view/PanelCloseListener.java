package com.softsynth.jmsl.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops and cleans up a MidiInitPanel when its test window is closed, then
 * ends the program.
 */
public class PanelCloseListener extends WindowAdapter {
	private MidiInitPanel panel;

	public PanelCloseListener(MidiInitPanel panel) {
		this.panel = panel;
	}

	public void windowClosing(WindowEvent e) {
		panel.stopPlayback();
		panel.cleanup();
		e.getWindow().dispose();
		System.exit(0);
	}
}
