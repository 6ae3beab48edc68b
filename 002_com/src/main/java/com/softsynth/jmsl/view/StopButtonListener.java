/*
 * Stops the editor's shape and returns both buttons to their idle state, the reverse of what
 * RunButtonListener does on a run.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops the shape of a MusicShapeEditor started by RunButtonListener.
 */
public class StopButtonListener implements ActionListener {
	private MusicShapeEditor editor;
	private PVButton runButton;
	private PVButton stopButton;

	public StopButtonListener(MusicShapeEditor editor, PVButton runButton, PVButton stopButton) {
		this.editor = editor;
		this.runButton = runButton;
		this.stopButton = stopButton;
	}

	public void actionPerformed(ActionEvent e) {
		// With no shape nothing is stopped, yet the buttons are still reset, so each press leaves
		// run enabled and stop disabled.
		if (editor.getMusicShape() != null)
			editor.getMusicShape().finishAll();
		runButton.setEnabled(true);
		stopButton.setEnabled(false);
	}
}
