package com.softsynth.jmsl.view;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that shows a message until OK is pressed.
 */
public class Alert extends java.awt.Dialog implements ActionListener {
	private TextArea messageArea;
	private Button okButton;

	/** Alert without a parent window; use alert(title, message) to show it. */
	public Alert() {
		this(new Frame(), "", "");
	}

	/** Alert over the given frame; use alert(title, message) to show it. */
	public Alert(Frame parent) {
		this(parent, "", "");
	}

	public Alert(Frame parent, String title, String message) {
		super(parent, title, true);
		setLayout(new BorderLayout());
		messageArea = new TextArea("", 4, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
		messageArea.setEditable(false);
		add(BorderLayout.CENTER, messageArea);
		okButton = new Button("OK");
		okButton.addActionListener(this);
		Panel buttons = new Panel();
		buttons.add(okButton);
		add(BorderLayout.SOUTH, buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setMessage(message);
		pack();
	}

	public void setMessage(String message) {
		messageArea.setText(message == null ? "" : message);
	}

	/** Print the message and show it in this dialog, waiting until it is closed. */
	public void alert(String title, String message) {
		System.out.println(title + ": " + message);
		setTitle(title);
		setMessage(message);
		pack();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
