package com.softsynth.jmsl.score.view;

import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.justify.Justifier;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Window with a slider for the Justifier's durational spacing base (0.01 .. 1.0). The smaller
 * the base, the wider long notes are spread; the score is rendered again on every change.
 */
public class JustifierBaseControlFrame extends Frame implements AdjustmentListener {
	private Score score;
	private Scrollbar baseScrollbar;
	private Label baseLabel;

	public JustifierBaseControlFrame(Score score) {
		super("Durational spacing base");
		this.score = score;
		int value = (int) Math.round(Justifier.getDurationalSpacingBase() * 100);
		baseScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, value, 1, 1, 101);
		baseScrollbar.addAdjustmentListener(this);
		baseLabel = new Label(Justifier.getDurationalSpacingBase() + "     ");
		setLayout(new BorderLayout());
		add("Center", baseScrollbar);
		add("East", baseLabel);
		addWindowListener(new JustifierFrameCloseListener(this));
		setSize(300, 60);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		double base = baseScrollbar.getValue() / 100.0;
		Justifier.setDurationalSpacingBase(base);
		baseLabel.setText(base + "");
		if (score != null) score.render();
	}
}
