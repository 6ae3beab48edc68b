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

	/** Placed over the parent frame. */
	public ScoreLoaderFrame(Frame parent) {
		this();
		setSize(400, 80);
		setLocation(parent.getX() + 40, parent.getY() + 40);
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
