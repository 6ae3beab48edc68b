package com.softsynth.jmsl.score.midi;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes the window when it is closed, without exiting the program.
 */
class HideAndDisposeWindowListener extends WindowAdapter {
	final MidiFrame frame;

	HideAndDisposeWindowListener(MidiFrame frame) { this.frame = frame; }
	@Override
	public void windowClosing(WindowEvent we) {
		frame.setVisible(false);
		frame.dispose();
	}
}
