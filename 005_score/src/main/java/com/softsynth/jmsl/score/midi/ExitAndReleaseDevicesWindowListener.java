package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This WindowListener can be added to a window so that when the window is closed via
 * the window system, the music devices are closed and the program exits.
 */
class ExitAndReleaseDevicesWindowListener extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent we) {
		JMSL.closeMusicDevices();
		System.exit(0);
	}
}
