/*
 * Shows a MidiInitPanel in a modal dialog with a Close button. Both the button and the window's
 * close box go through close(), which stops the panel's playback, cleans the panel up and then
 * disposes the dialog.
 */
package com.softsynth.jmsl.view;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog holding a MidiInitPanel to choose MIDI devices and try them;
 * closing it applies the choice.
 */
public class MidiInitDialog extends Dialog implements ActionListener {
	private MidiInitPanel panel;

	public MidiInitDialog(Frame parent) {
		// The dialog is modal, so showing it blocks the caller until close() disposes it.
		super(parent, "MIDI", true);
		setLayout(new BorderLayout());
		panel = new MidiInitPanel();
		// The panel supplies its own component, which fills the centre of the dialog.
		add(BorderLayout.CENTER, panel.getComponent());
		Button closeButton = new Button("Close");
		closeButton.addActionListener(this);
		Panel buttons = new Panel();
		buttons.add(closeButton);
		add(BorderLayout.SOUTH, buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		pack();
	}

	void close() {
		panel.stopPlayback();
		panel.cleanup();
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		close();
	}
}
