/*
 * Text entry element whose text can be read and set, with action listeners.
 */
package com.lorvolix.portview;

import java.awt.event.ActionListener;

/**
 * One line text entry.
 */
public interface PVTextField extends PVComponent {

	String getText();

	void setText(String text);

	void addActionListener(ActionListener l);
}
