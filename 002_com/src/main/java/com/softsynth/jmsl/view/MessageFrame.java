package com.softsynth.jmsl.view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

/**
 * Small window that shows one changing line of progress, placed over its
 * parent frame.
 */
public class MessageFrame extends Frame {
	private Label messageLabel;

	public MessageFrame(Frame parent) {
		setLayout(new BorderLayout());
		messageLabel = new Label("", Label.LEFT);
		add(BorderLayout.CENTER, messageLabel);
		setSize(400, 80);
		if (parent != null)
			setLocation(parent.getX() + 40, parent.getY() + 40);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}
}
