package com.softsynth.jmsl.jsyn2;

import com.belsavo.engine.SynthesisEngine;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window stops the synthesis engine and ends the program. */
class WindowCloseListener extends WindowAdapter
{
	private final SynthesisEngine synthesisEngine;

	WindowCloseListener(SynthesisEngine synthesisEngine)
	{
		this.synthesisEngine = synthesisEngine;
	}

	public void windowClosing(WindowEvent e)
	{
		synthesisEngine.stop();
		e.getWindow().dispose();
		System.exit(0);
	}
}
