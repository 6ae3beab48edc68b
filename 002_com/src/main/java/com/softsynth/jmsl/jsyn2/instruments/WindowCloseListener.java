package com.softsynth.jmsl.jsyn2.instruments;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the chooser's dialog stops any preset that is playing. */
class WindowCloseListener extends WindowAdapter
{
	private final InstrumentLibraryChooser chooser;

	WindowCloseListener(InstrumentLibraryChooser chooser)
	{
		this.chooser = chooser;
	}

	public void windowClosing(WindowEvent e)
	{
		chooser.stopPlaying();
	}
}
