package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.softsynth.jmsl.JMSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Plays the shape of a MusicShapeEditor; the run button is disabled and the
 * stop button enabled meanwhile.
 */
public class RunButtonListener implements ActionListener {
	private MusicShapeEditor editor;
	private PVButton runButton;
	private PVButton stopButton;

	public RunButtonListener(MusicShapeEditor editor, PVButton runButton, PVButton stopButton) {
		this.editor = editor;
		this.runButton = runButton;
		this.stopButton = stopButton;
	}

	public void actionPerformed(ActionEvent e) {
		if (editor.getMusicShape() == null)
			return;
		editor.getMusicShape().launch(JMSL.now());
		runButton.setEnabled(false);
		stopButton.setEnabled(true);
	}
}
