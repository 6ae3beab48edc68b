package com.softsynth.jmsl.jsyn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Disables the record button and asks the mixer for a file to record to. */
class RecordButtonListener implements ActionListener {
	private JSynMixer mixer;

	RecordButtonListener(JSynMixer mixer) {
		this.mixer = mixer;
	}

	public void actionPerformed(ActionEvent e) {
		mixer.recordButton.setEnabled(false);
		mixer.recordToFile();
	}
}
