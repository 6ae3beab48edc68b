package com.softsynth.jmsl.jsyn2.instruments;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK accepts the chosen preset and closes the chooser's dialog. */
class OkButtonListener implements ActionListener
{
	private final InstrumentLibraryChooser chooser;

	OkButtonListener(InstrumentLibraryChooser chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.stopPlaying();
		chooser.accepted = true;
		chooser.dialog.dispose();
	}
}
