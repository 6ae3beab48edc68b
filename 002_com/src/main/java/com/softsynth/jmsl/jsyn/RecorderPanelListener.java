package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.util.StartStopListener;

/** When recording stops, removes the recorder panel from the mixer and enables its record button. */
class RecorderPanelListener implements StartStopListener {
	private JSynMixer mixer;
	private WAVRecorderPanel recPanel;

	RecorderPanelListener(JSynMixer mixer, WAVRecorderPanel recPanel) {
		this.mixer = mixer;
		this.recPanel = recPanel;
	}

	public void notifyStart(Object source) {
	}

	public void notifyStop(Object source) {
		mixer.controlPanel.remove(recPanel.getComponent());
		mixer.recordButton.setEnabled(true);
		mixer.rootPanel.getComponent().validate();
	}
}
