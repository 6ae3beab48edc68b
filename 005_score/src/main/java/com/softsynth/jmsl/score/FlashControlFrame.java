package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Slider setting the latency, in milliseconds, of note flashing during play. */
public class FlashControlFrame extends Frame {
	public FlashControlFrame() {
		super("Note Flash Latency");
		final Label label = new Label();
		int ms = (int) Math.round(NoteFlasher.getFlashLatency() * 1000);
		final Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, ms, 10, 0, 1010);
		label.setText("Latency: " + ms + " msec");
		bar.addAdjustmentListener(e -> {
			NoteFlasher.setFlashLatency(bar.getValue() / 1000.0);
			label.setText("Latency: " + bar.getValue() + " msec");
		});
		setLayout(new BorderLayout());
		add("North", label);
		add("Center", bar);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		setSize(320, 80);
	}
}
