/*
 * A read-only text area fills a frame that pack() sizes from the area's row and column count;
 * setText replaces the whole text and getText reads it back.
 */
package com.softsynth.jmsl.view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window showing a text, which can be selected and copied; closing disposes it.
 */
public class TextDisplayFrame extends Frame {
	private TextArea textArea;

	public TextDisplayFrame(String title) {
		// Defaults to 25 rows of 80 columns.
		this(title, 25, 80);
	}

	public TextDisplayFrame(String title, int rows, int columns) {
		super(title);
		textArea = new TextArea("", rows, columns);
		textArea.setEditable(false);
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, textArea);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
	}

	public void setText(String text) {
		textArea.setText(text);
		// Puts the caret at the start, so a long text is shown from its first line.
		textArea.setCaretPosition(0);
	}

	public String getText() {
		return textArea.getText();
	}
}
