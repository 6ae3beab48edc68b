/*
 * Window listener that ends the JVM with exit status 0 as soon as its window starts closing.
 */
package com.softsynth.jmsl.score.transcribe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
	ExitOnCloseListener() {
	}

	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
