/*
 * Collects a name, page width, page height and staff count in a modal dialog and hands a new Score
 * built from them to the owning frame. Pressing Enter in a numeric field, or pressing OK,
 * validates the input. Each numeric field keeps its last accepted value in w, h or n and is reset
 * to that value when the typed text is rejected. OK revalidates all three fields, passes the Score
 * to the parent through NewScoreListener and then disposes the dialog.
 */
package com.softsynth.jmsl.score;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog to create a new score. It allows you to set properties such as name,
 * width, height and number of staffs.
 */
class NewScoreDialog extends Dialog implements ActionListener {
	TextField nameField;
	TextField widthField;
	TextField heightField;
	TextField numStaffsField;
	Button ok;
	Button cancel;
	/**
	 * Last accepted values: they seed the fields and survive rejected edits.
	 */
	int w = 1024;
	int h = 800;
	int n = 2;
	Frame parent;

	public NewScoreDialog(Frame f) {
		super(f, true);
		this.parent = f;
		// Zero rows lets the grid grow as needed, so each label sits beside its field in two
		// columns.
		setLayout(new GridLayout(0, 2));
		add(new Label("name"));
		add(nameField = new TextField("untitled", 25));
		add(new Label("width"));
		add(widthField = new TextField("" + w, 5));
		add(new Label("height"));
		add(heightField = new TextField("" + h, 5));
		add(new Label("Number of Staves"));
		add(numStaffsField = new TextField("" + n, 4));
		add(ok = new Button("OK"));
		add(cancel = new Button("CANCEL"));
		widthField.addActionListener(this);
		heightField.addActionListener(this);
		numStaffsField.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		pack();
	}

	void handleWidth() {
		try {
			int ww = new Integer(widthField.getText()).intValue();
			// Values of 200 or less are rejected; for example, typing 150 puts 1024 back if no
			// other width was accepted.
			if (ww > 200)
				w = ww;
			else
				widthField.setText("" + w);
		} catch (NumberFormatException e) {
			widthField.setText("" + w);
		}
	}

	void handleHeight() {
		try {
			int hh = new Integer(heightField.getText()).intValue();
			if (hh > 200)
				h = hh;
			else
				heightField.setText("" + h);
		} catch (NumberFormatException e) {
			heightField.setText("" + h);
		}
	}

	void handleNumStaffs() {
		try {
			int nn = new Integer(numStaffsField.getText()).intValue();
			if (nn > 0)
				n = nn;
			else
				numStaffsField.setText("" + n);
		} catch (NumberFormatException e) {
			numStaffsField.setText("" + n);
		}
	}

	void handleOk() {
		// Fields edited without pressing Enter are only read here, so all three are checked before
		// building; the parent must implement NewScoreListener for the cast below.
		handleWidth();
		handleHeight();
		handleNumStaffs();
		((NewScoreListener) parent).notifyNewScore(new Score(n, w, h,
				nameField.getText()));
		setVisible(false);
		dispose();
	}

	void handleCancel() {
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == widthField)
			handleWidth();
		if (source == heightField)
			handleHeight();
		if (source == numStaffsField)
			handleNumStaffs();
		if (source == ok)
			handleOk();
		if (source == cancel)
			handleCancel();
	}
}
