/*
 * Modal dialog that collects a name, a layout width and height, and for a new score a staff count.
 * It then either builds a new Score and hands it to a NewScoreListener or applies the values to an
 * existing Score. The parent argument is cast according to action: NewScoreListener for NEW_SCORE,
 * Score for EDIT_SCORE. An invalid entry in a field is put back to the last accepted value.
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

public class ScoreDialog extends Dialog implements ActionListener{
	public static final int NEW_SCORE = 0;
	public static final int EDIT_SCORE = 1;
	int action;
	TextField nameField;
	TextField widthField;
	TextField heightField;
	TextField numStaffsField;
	Button ok,cancel;
	int w = 1024;
	int h = 800;
	int n = 2;
	Object parent;
	/**
	 * Shared by all dialogs, so successive new scores get the default names Untitled-0, Untitled-1
	 * and so on.
	 */
	private static int scoreNum = 0;

	/** Loop switch read by the transcription action; 0 in normal running. */
	public static int getControlFlag() { return 0; }

	public ScoreDialog(Frame f,Object parent, int action) {
		super(f,true);
		this.action = action;
		this.parent = parent;
		setLayout(new GridLayout(0,2));
		add(new Label("name"));
		if (action == NEW_SCORE) add(nameField = new TextField("Untitled-"+(scoreNum++),25));
		else {
			add(nameField = new TextField(((Score)parent).getName(),25));
			// Editing starts from the score's current layout size rather than the 1024 by 800
			// defaults.
			h = ((Score)parent).getLayoutHeight();
			w = ((Score)parent).getLayoutWidth();
		}
		add(new Label("width"));
		add(widthField = new TextField(w+"",5));
		add(new Label("height"));
		add(heightField = new TextField(h+"",5));
		if (action == NEW_SCORE) {
			add(new Label("Number of Staves"));
			// The staff field exists only for NEW_SCORE; otherwise it stays null and never matches
			// an event source.
			add(numStaffsField = new TextField(n+"",4));
			numStaffsField.addActionListener(this);
		}
		add(ok = new Button("OK"));
		add(cancel = new Button("CANCEL"));
		widthField.addActionListener(this);
		heightField.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		pack();
	}
	
	void handleWidth() {
		try {
			int nw = new Integer(widthField.getText()).intValue();
			// Only widths above 200 are kept; entering 150, or text that is not a number, puts
			// back the previous width (1024 by default).
			if (nw > 200) w = nw;
			else widthField.setText(w+"");
		}catch(NumberFormatException nfe) {
			widthField.setText(w+"");
		}
	}
	
	void handleHeight() {
		try {
			int nh = new Integer(heightField.getText()).intValue();
			if (nh > 200) h = nh;
			else heightField.setText(h+"");
		}catch(NumberFormatException nfe) {
			heightField.setText(h+"");
		}
	}
	
	void handleNumStaffs() {
		try {
			int n1 = new Integer(numStaffsField.getText()).intValue();
			// At least one staff is required; 0 or a negative count puts back the previous value.
			if (n1 > 0) n = n1;
			else numStaffsField.setText(n+"");
		}catch(NumberFormatException nfe) {
			numStaffsField.setText(n+"");
		}
	}
	
	void handleOk() {
		// The fields are parsed again here because typed values are otherwise applied only when
		// Enter is pressed.
		handleWidth();
		handleHeight();
		if (action == NEW_SCORE) {
			handleNumStaffs();
			Score s = new Score(n,w,h,nameField.getText());
			// The new score starts with a single measure.
			s.addMeasure();
			((NewScoreListener)parent).notifyNewScore(s);
		} else {
			((Score)parent).setLayoutWidth(w);
			((Score)parent).setLayoutHeight(h);
			((Score)parent).getScoreLayoutManager().setWidth(w);
			((Score)parent).getScoreLayoutManager().setHeight(h);
			((Score)parent).getScoreLayoutManager().calcDrawableDimensions();
			((Score)parent).setName(nameField.getText());
		}
		setVisible(false);
		dispose();
	}
	
	void handleCancel() {
		setVisible(false);
		dispose();
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == widthField) handleWidth();
		if (source == heightField) handleHeight();
		if (source == numStaffsField) handleNumStaffs();
		if (source == ok) handleOk();
		if (source == cancel) handleCancel();
	}

}
