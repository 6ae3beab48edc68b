package com.softsynth.jmsl.score;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A small window whose Exit button or close box ends the program; for test programs. */
public class SystemExitFrame extends Frame {
	public SystemExitFrame() {
		super("Exit");
		Button exit = new Button("Exit");
		exit.addActionListener(e -> System.exit(0));
		add(exit);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		pack();
		setVisible(true);
	}
}
