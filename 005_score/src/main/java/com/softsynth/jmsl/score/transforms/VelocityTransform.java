/*
 * Asks for a velocity in a modal dialog and, unless the dialog is cancelled, gives that velocity
 * to each selected non-rest note. The dialog writes velocity and proceed, which operate then
 * reads.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NotePropertiesTransform;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.SelectionBuffer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Enumeration;

/**
 * Set the velocity (0..1) of the selected notes to a value chosen in a dialog.
 */
public class VelocityTransform extends NotePropertiesTransform {
	private final Frame parent;
	/**
	 * Kept between runs, so the slider opens at the last value chosen.
	 */
	private double velocity = 0.5;
	private boolean proceed;

	public VelocityTransform(Frame parent) {
		this.parent = parent;
		setName("Set velocity (0..1)");
	}

	public VelocityTransform() {
		this(null);
	}

	/** Modal dialog with a slider; sets proceed and velocity. */
	private void ask() {
		// Without a parent frame, a temporary owner is made for the dialog and disposed once the
		// dialog returns.
		final Frame owner = parent == null ? new Frame() : parent;
		final Dialog d = new Dialog(owner, "Set Velocity", true);
		final Label label = new Label("Velocity: " + velocity);
		// With a maximum of 101 and a visible amount of 1, the slider goes from 0 to 100, a value
		// of 50 meaning velocity 0.5.
		final Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, (int) Math.round(velocity * 100), 1, 0, 101);
		bar.addAdjustmentListener(e -> label.setText("Velocity: " + bar.getValue() / 100.0));
		Button ok = new Button("OK");
		Button cancel = new Button("Cancel");
		ok.addActionListener(e -> {
			velocity = bar.getValue() / 100.0;
			proceed = true;
			d.dispose();
		});
		cancel.addActionListener(e -> {
			proceed = false;
			d.dispose();
		});
		Panel buttons = new Panel();
		buttons.add(ok);
		buttons.add(cancel);
		d.setLayout(new BorderLayout());
		d.add("North", label);
		d.add("Center", bar);
		d.add("South", buttons);
		d.setSize(260, 120);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it.
		d.setVisible(true);
		if (owner != parent)
			owner.dispose();
	}

	public void operate(Score score, SelectionBuffer selection) {
		// The flag is reset first, so only a press of OK lets the notes change.
		proceed = false;
		ask();
		if (!proceed)
			return;
		for (Enumeration e = selection.elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			if (!n.isRest())
				n.setVelData(velocity);
		}
		score.setDirty(true);
	}
}
