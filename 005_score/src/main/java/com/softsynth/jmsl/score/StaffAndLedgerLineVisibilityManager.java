/*
 * Records only hidden entries. A staff line is keyed by a "staff:line" string and a staff's ledger
 * lines by its Integer index. A missing key means visible, so showing removes the key and hiding
 * stores a placeholder value.
 */
package com.softsynth.jmsl.score;

import java.util.Hashtable;

/**
 * Which staff lines and which staves' ledger lines are hidden. Everything is visible unless
 * set otherwise.
 */
public class StaffAndLedgerLineVisibilityManager {
	private Hashtable hiddenStaffLines = new Hashtable();
	private Hashtable hiddenLedgerLines = new Hashtable();

	private static String key(int staff, int line) {
		return staff + ":" + line;
	}

	public boolean isStaffLineVisible(int staffIndex, int lineIndex) {
		return !hiddenStaffLines.containsKey(key(staffIndex, lineIndex));
	}

	public void setStaffLineVisible(int staffIndex, int lineIndex, boolean visible) {
		if (visible)
			hiddenStaffLines.remove(key(staffIndex, lineIndex));
		else
			hiddenStaffLines.put(key(staffIndex, lineIndex), Boolean.FALSE);
	}

	public boolean isLedgerLineVisible(int staffIndex) {
		return !hiddenLedgerLines.containsKey(Integer.valueOf(staffIndex));
	}

	public void setLedgerLinesVisible(int staffIndex, boolean visible) {
		if (visible)
			hiddenLedgerLines.remove(Integer.valueOf(staffIndex));
		else
			hiddenLedgerLines.put(Integer.valueOf(staffIndex), Boolean.FALSE);
	}
}
