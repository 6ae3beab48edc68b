/*
 * Handles Cancel for an InstrumentLibraryChooser: stops any auditioned preset, marks the choice as
 * not accepted, then disposes the chooser's dialog.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel closes the chooser's dialog without accepting a preset. */
class CancelButtonListener implements ActionListener
{
	private final InstrumentLibraryChooser chooser;

	CancelButtonListener(InstrumentLibraryChooser chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.stopPlaying();
		chooser.accepted = false;
		chooser.dialog.dispose();
	}
}
