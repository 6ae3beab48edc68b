package com.softsynth.jmsl.score;

import java.awt.Frame;
import java.awt.Label;

/**
 * Frame with a single label for showing loader messages.
 */
class ScoreLoaderFrame extends Frame {
	Label label;

	public ScoreLoaderFrame() {
		add(label = new Label("Loader Frame   "));
	}

	/**
	 * Prints the message to the console instead when no label exists.
	 */
	void setMessage(String msg) {
		if (label != null)
			label.setText(msg);
		else
			System.out.println("Label null, skipping " + msg);
	}
}
