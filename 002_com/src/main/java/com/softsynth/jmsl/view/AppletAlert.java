package com.softsynth.jmsl.view;

import java.awt.Component;
import java.awt.Frame;

/**
 * Alert shown over the frame that holds an applet.
 */
public class AppletAlert extends Alert {

	public AppletAlert(Component applet, String title, String message) {
		super(frameOf(applet), title, message);
	}

	/** The frame holding the component, or a new one if it is in none. */
	static Frame frameOf(Component c) {
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (c != null) ? (Frame) c : new Frame();
	}
}
