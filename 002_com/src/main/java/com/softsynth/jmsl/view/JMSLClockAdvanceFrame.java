/*
 * Lets the user read and change the advance of JMSL.clock. The field starts with the clock's
 * current advance, and pressing Enter in it or pressing Set parses the text and applies it. The
 * status line then shows the advance read back from the clock, or an error for bad input.
 */
package com.softsynth.jmsl.view;

import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window to read and set the advance (in seconds) of JMSL.clock.
 */
public class JMSLClockAdvanceFrame extends Frame implements ActionListener {
	private TextField advanceField;
	private Label statusLabel;

	public JMSLClockAdvanceFrame() {
		super("Clock advance");
		setLayout(new BorderLayout());
		Panel p = new Panel();
		p.add(new Label("Advance (seconds):"));
		advanceField = new TextField(String.valueOf(JMSL.clock.getAdvance()), 8);
		advanceField.addActionListener(this);
		p.add(advanceField);
		Button setButton = new Button("Set");
		setButton.addActionListener(this);
		p.add(setButton);
		add(BorderLayout.CENTER, p);
		statusLabel = new Label("");
		add(BorderLayout.SOUTH, statusLabel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Blanks at either end are trimmed. A negative value is turned into a
			// NumberFormatException so it takes the same error path as unparsable text, and the
			// clock keeps its old advance.
			double advance = Double.parseDouble(advanceField.getText().trim());
			if (advance < 0)
				throw new NumberFormatException("negative");
			JMSL.clock.setAdvance(advance);
			statusLabel.setText("Advance set to " + JMSL.clock.getAdvance());
		} catch (NumberFormatException ex) {
			statusLabel.setText("Not a valid advance: " + advanceField.getText());
		}
	}
}
