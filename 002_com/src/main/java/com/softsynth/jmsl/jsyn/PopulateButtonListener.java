/*
 * Refreshes a label on each button click: the listener holds the mixer and label it was built with
 * and writes the mixer's fader count, such as 3, as text.
 */
package com.softsynth.jmsl.jsyn;

import com.lorvolix.portview.PVLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the mixer's current number of faders in the label. */
class PopulateButtonListener implements ActionListener {
	private JSynMixer mixer;
	private PVLabel faderCountLabel;

	PopulateButtonListener(JSynMixer mixer, PVLabel faderCountLabel) {
		this.mixer = mixer;
		this.faderCountLabel = faderCountLabel;
	}

	public void actionPerformed(ActionEvent e) {
		faderCountLabel.setText("" + mixer.getNumFaders());
	}
}
