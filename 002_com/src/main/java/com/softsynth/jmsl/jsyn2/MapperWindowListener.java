package com.softsynth.jmsl.jsyn2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the mapper window stops the panel's audio and ends the program. */
class MapperWindowListener extends WindowAdapter
{
	private final SampleInstrumentMapperPanel panel;

	MapperWindowListener(SampleInstrumentMapperPanel panel)
	{
		this.panel = panel;
	}

	public void windowClosing(WindowEvent e)
	{
		panel.term();
		e.getWindow().dispose();
		System.exit(0);
	}
}
