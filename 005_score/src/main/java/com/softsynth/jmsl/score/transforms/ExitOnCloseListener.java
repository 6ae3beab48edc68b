/*
 * Window listener that ends the whole JVM as soon as a window starts closing.
 */
package com.softsynth.jmsl.score.transforms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
	public void windowClosing(WindowEvent event) {
		System.exit(0);
	}
}
