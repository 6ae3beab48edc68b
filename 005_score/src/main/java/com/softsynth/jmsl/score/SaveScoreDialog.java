package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether to save a changed score before quitting: Save, Don't Save or Cancel.
 * getExitFlag() is true unless the user cancelled or the save did not happen.
 */
public class SaveScoreDialog extends Dialog {
	private boolean exitFlag = false;

	public SaveScoreDialog(final ScoreFrame frame, final Score score) {
		super(frame, "Save changes?", true);
		setLayout(new BorderLayout(10, 10));
		add("Center", new Label("Save changes to \"" + score.getName() + "\" before quitting?"));
		Panel p = new Panel();
		Button save = new Button("Save");
		Button dontSave = new Button("Don't Save");
		Button cancel = new Button("Cancel");
		p.add(save);
		p.add(dontSave);
		p.add(cancel);
		add("South", p);
		save.addActionListener(e -> {
			frame.handleSaveXML();
			exitFlag = !score.getDirty();
			dispose();
		});
		dontSave.addActionListener(e -> {
			exitFlag = true;
			dispose();
		});
		cancel.addActionListener(e -> {
			exitFlag = false;
			dispose();
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitFlag = false;
				dispose();
			}
		});
		setLocationRelativeTo(frame);
	}

	public boolean getExitFlag() {
		return exitFlag;
	}
}
