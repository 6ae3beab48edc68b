/*
 * Handles Cancel for a JSynInstrumentLibraryChooser: it marks the choice as not accepted and
 * disposes the dialog, and unlike CancelButtonListener it stops no playback.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel closes the chooser's dialog without accepting a preset. */
class CancelButtonListener2 implements ActionListener
{
	private final JSynInstrumentLibraryChooser chooser;

	CancelButtonListener2(JSynInstrumentLibraryChooser chooser)
	{
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent e)
	{
		chooser.accepted = false;
		chooser.dialog.dispose();
	}
}
