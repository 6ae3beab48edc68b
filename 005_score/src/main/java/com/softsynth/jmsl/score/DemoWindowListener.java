package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Ends a demo program when its window closes. */
class DemoWindowListener extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
