/*
 * Slider for the shared static MidiScoreInstrument.midiDelay, which is held in seconds, while the
 * slider and label use milliseconds. Each slider move writes the new value straight into that
 * field.
 */
package com.softsynth.jmsl.score.midi;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** Sets MidiScoreInstrument.midiDelay, the delay of MIDI notes, in milliseconds from 0 to 1000. */
public class MidiDelayControlFrame extends MidiFrame implements AdjustmentListener
{
	private final Label label = new Label();
	private final Scrollbar scrollbar;

	public MidiDelayControlFrame()
	{
		super("MIDI delay");
		int millis = (int) Math.round(MidiScoreInstrument.midiDelay * 1000.0);
		// The maximum of an AWT Scrollbar includes the visible amount, so with a visible amount of
		// 10 and a maximum of 1010 the value tops out at 1000.
		scrollbar = new Scrollbar(Scrollbar.HORIZONTAL, millis, 10, 0, 1010);
		scrollbar.setPreferredSize(new Dimension(300, 20));
		scrollbar.addAdjustmentListener(this);
		setLayout(new BorderLayout());
		add(label, BorderLayout.NORTH);
		add(scrollbar, BorderLayout.CENTER);
		showDelay(millis);
	}

	private void showDelay(int millis)
	{
		label.setText("MIDI delay: " + millis + " ms");
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		int millis = scrollbar.getValue();
		// For example, 250 ms is stored as 0.25 s.
		MidiScoreInstrument.midiDelay = millis / 1000.0;
		showDelay(millis);
	}
}
