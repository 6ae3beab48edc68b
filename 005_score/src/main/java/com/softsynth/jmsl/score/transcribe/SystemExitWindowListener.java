/*
 * Window listener that stops the JVM with exit status 0 once the user asks to close its window.
 */
package com.softsynth.jmsl.score.transcribe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SystemExitWindowListener extends WindowAdapter {
	SystemExitWindowListener() {
	}

	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
