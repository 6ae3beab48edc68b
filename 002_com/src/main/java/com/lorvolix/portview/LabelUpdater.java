package com.lorvolix.portview;

/**
 * Shows the value of a PVScrollbar in a PVLabel.
 */
public class LabelUpdater implements PVScrollbarListener {
	private PVLabel label;

	public LabelUpdater(PVLabel label) {
		this.label = label;
	}

	public void notifyScrollbarValueChanged(PVScrollbar scrollbar) {
		label.setText(String.valueOf(scrollbar.getValue()));
	}
}
