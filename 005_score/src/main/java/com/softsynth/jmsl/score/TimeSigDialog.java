/*
 * Modal dialog whose fields start with the old time signature. OK sends the typed values to the
 * parent's processTimeSigResult only when dataValid accepts them; otherwise the dialog stays open.
 * Cancel sends the old values with isOK false. Either way the dialog then closes.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.TimeSignature;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog asking for a time signature. The parent frame must implement
 * TimeSigResultProcessor; it receives the values on OK or Cancel.
 */
public class TimeSigDialog extends Dialog implements ActionListener {
	Button yesButton, noButton;
	TextField numField, denField;
	/**
	 * These keep the old signature until an OK succeeds, so Cancel can report it unchanged.
	 */
	int numBeats, beatValue;

	public TimeSigDialog(Frame parentFrame, TimeSignature oldTimeSig, String title, String msg) {
		super(parentFrame, true);
		numBeats = oldTimeSig.getNumerator();
		beatValue = oldTimeSig.getDenominator();
		setTitle(title);
		setLayout(new BorderLayout(30, 5));
		Panel p = new Panel();
		p.add(yesButton = new Button(" OK "));
		p.add(noButton = new Button("  CANCEL  "));
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		Panel po = new Panel();
		po.setLayout(new GridLayout(2, 2));
		po.add(new Label("beats per measure"));
		po.add(numField = new TextField(String.valueOf(numBeats)));
		po.add(new Label("beat value (1,2,4,8,16,32)"));
		po.add(denField = new TextField(String.valueOf(beatValue)));
		add("North", new Label(msg));
		add("Center", po);
		add("South", p);
		pack();
	}

	public void setVisible(boolean show) {
		if (show) {
			Rectangle pb = getParent().getBounds();
			Rectangle b = getBounds();
			// Centres the dialog on the parent each time it is shown. For example, a parent at x
			// 100 with width 800 and a dialog of width 200 give x 400.
			setLocation(pb.x + (pb.width - b.width) / 2, pb.y + (pb.height - b.height) / 2);
		}
		super.setVisible(show);
	}

	/** Numerator above zero and a power-of-two denominator up to 32. */
	boolean dataValid() {
		try {
			int n = Integer.parseInt(numField.getText().trim());
			int d = Integer.parseInt(denField.getText().trim());
			// (d & (d - 1)) == 0 holds only for powers of two. 8 gives 1000 & 0111 = 0, and 12
			// gives 1100 & 1011 = 1000, which is rejected. Within 1 to 32 this allows 1, 2, 4, 8,
			// 16 and 32.
			return n > 0 && d > 0 && d <= 32 && (d & (d - 1)) == 0;
		} catch (NumberFormatException e) {
			System.out.println("Bad number " + e);
			return false;
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == noButton) {
			((TimeSigResultProcessor) getParent()).processTimeSigResult(numBeats, beatValue, false);
			setVisible(false);
			dispose();
		} else if (src == yesButton && dataValid()) {
			numBeats = Integer.parseInt(numField.getText().trim());
			beatValue = Integer.parseInt(denField.getText().trim());
			((TimeSigResultProcessor) getParent()).processTimeSigResult(numBeats, beatValue, true);
			setVisible(false);
			dispose();
		}
	}
}
