/*
 * Shows a dialog with a prompt label, a four-column text field and OK and Cancel buttons, and
 * records the integer the user types. The constructor builds every widget through the JMSL view
 * factory, registers this object as the listener of both buttons, and packs the dialog.
 * actionPerformed sends OK to applyInput, which parses the text and closes the dialog only on
 * success, and sends Cancel to resetting the value and closing. Callers read the result through
 * getValue, where -1 is the starting value and the value left after a cancel or a failed parse.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVDialog;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Helper class to get a number from the user.
 */

class NumberInputDialog implements ActionListener {
	ScoreFrame frame;
	Score score;
	PVButton okButton;
	PVButton cancelButton;
	PVTextField textField;
	/**
	 * Holds -1 until OK parses an integer; Cancel or a failed parse sets it back to -1.
	 */
	int value = -1;
	PVDialog dialog;

	public NumberInputDialog(ScoreFrame parent, Score s, String checkboxMsg) {
		// The parent's component is cast to Frame, so it must be an AWT Frame or this throws
		// ClassCastException.
		dialog = JMSL.getViewFactory().createDialog((Frame) parent.getComponent(), true);
		dialog.setTitle(labels[2]);
		frame = parent;
		score = s;

		dialog.setFrameLayout(new BorderLayout());

		// -- ok/cancel
		PVPanel ffPanel = JMSL.getViewFactory().createPanel();
		ffPanel.setLayout(new FlowLayout());
		okButton = JMSL.getViewFactory().createButton(labels[3]);
		ffPanel.add(okButton.getComponent());
		okButton.addActionListener(this);
		cancelButton = JMSL.getViewFactory().createButton(labels[0]);
		ffPanel.add(cancelButton.getComponent());
		cancelButton.addActionListener(this);
		dialog.add(labels[4], ffPanel.getComponent());

		// -- prompt and text field
		PVPanel ffPanel2 = JMSL.getViewFactory().createPanel();
		ffPanel2.setLayout(new FlowLayout());
		ffPanel2.add(JMSL.getViewFactory().createLabel(checkboxMsg).getComponent());

		textField = JMSL.getViewFactory().createTextField("", 4);
		ffPanel2.add(textField.getComponent());
		dialog.add(labels[1], ffPanel2.getComponent());

		// Packing after both panels are added sizes the dialog to fit all of its contents.
		pack();
	}

	/**
	 * On a NumberFormatException the dialog is not disposed, so the user can correct the text and
	 * press OK again; for example "12" stores 12 and closes, while "1.5" leaves value at -1,
	 * prints the exception and keeps the dialog open.
	 */
	void applyInput() {
		try {
			value = new Integer(textField.getText()).intValue();
			setVisible(true);
			dialog.dispose();
		} catch (NumberFormatException nfe) {
			value = -1;

			System.out.println(new StringBuilder(labels[5]).append(nfe).toString());
		}
	}

	int getValue() {
		return value;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Two separate checks, but an event source can match at most one of the two buttons.
		if (source == okButton) {
			applyInput();
		}
		if (source == cancelButton) {
			value = -1;
			setVisible(false);
			dialog.dispose();
		}
	}

	public void setVisible(boolean b) {
		dialog.setVisible(b);
	}

	public void pack() {
		dialog.pack();
	}

	/* class scope */private static final String[] labels;
	static {
		// decodes the string table: length-prefixed segments, each XORed with a key and a 7-entry mask
		String[] strings2 = new String[6];
		int pos = 0;

		String string2 = "";
		int length2 = "".length();
		int segmentLength = 6;
		int i = -1;
		int key = 51;
		boolean secondString = false;

		while (true) {
			if (length2 == 0) { labels = strings2; break; }
			i++;
			char[] chars = string2.substring(i, i + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 126;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strings2[pos++] = new String(chars).intern();

			if ((i += segmentLength) < length2) {
				segmentLength = string2.charAt(i);
				continue;
			}
			if (secondString) {
				labels = strings2;
				break;
			}
			string2 = "";
			length2 = "".length();
			segmentLength = 5;
			i = -1;
			key = 34;
			secondString = true;
		}
	}
}
