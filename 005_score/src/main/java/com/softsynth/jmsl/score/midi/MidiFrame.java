package com.softsynth.jmsl.score.midi;

import java.awt.Frame;

/** A frame of the MIDI tools that is hidden and disposed when it is closed. */
class MidiFrame extends Frame
{
	MidiFrame(String title)
	{
		super(title);
		addWindowListener(new HideAndDisposeWindowListener(this));
	}
}
