package com.softsynth.jmsl.score.view;

import com.softsynth.jmsl.score.Score;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog to edit the name and layout size of a Score. Widths and heights of 200 or less,
 * or text that is not a number, put the previous value back in the field.
 */
public class EditScoreDialog extends Dialog implements ActionListener {
	private Score score;
	private TextField nameField, widthField, heightField;
	private Button ok, cancel;
	private int w, h;

	public EditScoreDialog(Frame frame, Score score) {
		super(frame, "Edit Score", true);
		this.score = score;
		w = score.getLayoutWidth();
		h = score.getLayoutHeight();
		setLayout(new GridLayout(0, 2));
		add(new Label("name"));
		add(nameField = new TextField(score.getName(), 25));
		add(new Label("width"));
		add(widthField = new TextField(w + "", 5));
		add(new Label("height"));
		add(heightField = new TextField(h + "", 5));
		add(ok = new Button("OK"));
		add(cancel = new Button("CANCEL"));
		widthField.addActionListener(this);
		heightField.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		pack();
	}

	private int readSize(TextField field, int previous) {
		try {
			int v = Integer.parseInt(field.getText().trim());
			if (v > 200) return v;
		} catch (NumberFormatException e) {
		}
		field.setText(previous + "");
		return previous;
	}

	private void handleOk() {
		w = readSize(widthField, w);
		h = readSize(heightField, h);
		score.setLayoutWidth(w);
		score.setLayoutHeight(h);
		score.getScoreLayoutManager().setWidth(w);
		score.getScoreLayoutManager().setHeight(h);
		score.getScoreLayoutManager().calcDrawableDimensions();
		score.setName(nameField.getText());
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == widthField) w = readSize(widthField, w);
		if (source == heightField) h = readSize(heightField, h);
		if (source == ok) handleOk();
		if (source == cancel) {
			setVisible(false);
			dispose();
		}
	}
}
