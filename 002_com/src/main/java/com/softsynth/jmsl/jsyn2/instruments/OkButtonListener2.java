package com.softsynth.jmsl.jsyn2.instruments;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK accepts the chosen preset and closes the chooser's dialog. */
class OkButtonListener2 implements ActionListener
{
	private final JSynInstrumentLibraryChooser chooser;

	OkButtonListener2(JSynInstrumentLibraryChooser chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.accepted = true;
		chooser.dialog.dispose();
	}
}
