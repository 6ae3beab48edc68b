/*
 * When its window is closing, stops the JSyn synthesis engine and then ends the whole Java
 * process.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jsyn.Synth;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class StopEngineAndExitListener extends WindowAdapter {

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		Synth.stopEngine ();
		// Must come after stopEngine, because System.exit does not return and nothing after it
		// would run.
		System.exit (0);
	}

}
