package com.softsynth.jmsl.score.util;

import java.awt.Frame;
import java.awt.Label;

/**
 * @see com.softsynth.jmsl.score.util.JMSLScoreApplet
 * Used in applet Score viewer
 */
class LoaderFrame extends Frame {
	Label label;

	/**
	 * A window with a single label; callers change its text through setMessage and then pack it to
	 * fit.
	 */
	public LoaderFrame () {
		this.add (label = new Label ("Loader Frame   "));
	}

	/** Set the message text */
	void setMessage (String s) {
		if (label != null) label.setText (s);
		else System.out.println ("Label null, skipping "+s);
	}
}
