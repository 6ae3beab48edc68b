/*
 * Window listener that closes the JMSL music devices when a window closes, then ends the JVM.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DeviceCloseListener extends WindowAdapter {
	public void windowClosing(WindowEvent event) {
		JMSL.closeMusicDevices();
		System.exit(0);
	}
}
