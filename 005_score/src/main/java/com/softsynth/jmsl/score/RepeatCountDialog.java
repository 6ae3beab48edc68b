/*
 * Modal dialog that edits how many times a measure's repeat is played. The text field starts with
 * the measure's current repeat count. OK stores a whole number of at least 1 on the measure, marks
 * the measure's score dirty if it has one, and closes. Cancel closes with no change.
 */
package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog setting how many times the repeat ending at a Measure is played.
 */
public class RepeatCountDialog extends Dialog implements ActionListener {
	Measure measure;
	Button yesButton, noButton;
	TextField countField;

	public RepeatCountDialog(Frame parent, Measure measure, String title, String msg) {
		super(parent, title, true);
		this.measure = measure;
		setLayout(new BorderLayout(30, 5));
		Panel p = new Panel();
		p.add(yesButton = new Button(" OK "));
		p.add(noButton = new Button("  CANCEL  "));
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		Panel po = new Panel();
		po.setLayout(new GridLayout(1, 2));
		po.add(new Label("number of repeats"));
		po.add(countField = new TextField(String.valueOf(measure.getNumRepeats())));
		add("North", new Label(msg));
		add("Center", po);
		add("South", p);
		pack();
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == yesButton) {
			try {
				// A parsed value below 1, for example 0, returns before setVisible(false), so the
				// dialog stays open with the typed text and the measure is unchanged.
				int n = Integer.parseInt(countField.getText().trim());
				if (n < 1)
					return;
				measure.setNumRepeats(n);
				if (measure.getScore() != null)
					measure.getScore().setDirty(true);
			} catch (NumberFormatException ex) {
				// Text that does not parse, such as "two", is replaced by the stored count and the
				// dialog stays open.
				countField.setText(String.valueOf(measure.getNumRepeats()));
				return;
			}
		}
		// Reached by Cancel and by a valid OK; hiding the modal dialog lets the caller's show call
		// return.
		setVisible(false);
		dispose();
	}
}
