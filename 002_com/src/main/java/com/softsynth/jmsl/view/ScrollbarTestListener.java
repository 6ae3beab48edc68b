package com.softsynth.jmsl.view;

import java.awt.Component;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Test of many JMSLScrollbars in a ScrollPane: sets each to a random value and
 * scrolls back to the top.
 */
public class ScrollbarTestListener implements ActionListener {
	private ScrollPane scrollPane;
	private Panel panel;

	public ScrollbarTestListener(ScrollPane scrollPane, Panel panel) {
		this.scrollPane = scrollPane;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JMSLScrollbar) {
				JMSLScrollbar s = (JMSLScrollbar) components[i];
				s.setValue(s.getMin() + (int) (Math.random() * (s.getMax() - s.getMin() + 1)));
			}
		}
		scrollPane.setScrollPosition(0, 0);
	}
}
