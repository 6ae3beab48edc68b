package com.softsynth.jmsl.score.hybrid;

import com.softsynth.jmsl.score.jsyn.JSynOrchestra;
import com.softsynth.jmsl.score.midi.MidiOrchestra;
import com.softsynth.jmsl.view.MidiInitDialog;

import java.awt.Frame;

/**
 * Orchestra holding both synthesis instruments and MIDI instruments: starts the first engine and its
 * mixer like a JSynOrchestra, and opens the MIDI devices like a MidiOrchestra.
 */
public class JSynMidiOrchestra extends JSynOrchestra
{
	public JSynMidiOrchestra()
	{
		super();
		if (!MidiOrchestra.getMidiInited())
		{
			(new MidiInitDialog(new Frame())).setVisible(true);
			MidiOrchestra.setMidiInited(true);
		}
	}

	/** Type 2 means synthesis and MIDI instruments. */
	public int getOrchestraType()
	{
		return 2;
	}
}
