/*
 * On a window-closing event, closes the JMSL music devices, then exits the JVM with status zero.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MidiFrameCloser extends WindowAdapter {
	public void windowClosing( WindowEvent e ) {
		JMSL.closeMusicDevices();
		System.exit(0);
	}
}
