package com.softsynth.jmsl.score;

/** Visibility of one staff line and of the ledger lines of a staff, as saved in score XML. */
public class StaffLineVisibilityBean {
	private int staffIndex;
	private int staffLineIndex;
	private boolean visible = true;
	private boolean ledgerLinesVisible = true;

	public int getStaffIndex() { return staffIndex; }
	public void setStaffIndex(int i) { staffIndex = i; }
	public int getStaffLineIndex() { return staffLineIndex; }
	public void setStaffLineIndex(int i) { staffLineIndex = i; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean b) { visible = b; }
	public boolean isLedgerLinesVisible() { return ledgerLinesVisible; }
	public void setLedgerLinesVisible(boolean b) { ledgerLinesVisible = b; }
}
