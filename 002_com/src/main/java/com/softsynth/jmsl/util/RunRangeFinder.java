package com.softsynth.jmsl.util;

import java.util.Vector;

/**
 * Finds the runs of linked elements in a list.
 */
public class RunRangeFinder {
	private Vector elements = new Vector();

	public void addElement(Object obj) {
		elements.addElement(obj);
	}

	public void removeAllElements() {
		elements.removeAllElements();
	}

	/**
	 * @return a Vector of RunRange, one for each run; a run is an element linked
	 *         out followed by elements linked in, up to the first not linked
	 *         out
	 */
	public Vector scan(RunRangeChecker checker) {
		Vector runs = new Vector();
		RunRange current = null;
		for (int i = 0; i < elements.size(); i++) {
			Object obj = elements.elementAt(i);
			boolean in = checker.isLinkedIn(obj);
			boolean out = checker.isLinkedOut(obj);
			if (current == null) {
				if (!in && !out)
					continue;
				current = new RunRange();
				current.setStartIndex(i);
				current.setRunInProgress(true);
				if (in && i == 0)
					current.setRunInProgressAtStart(true);
			}
			if (!out) {
				current.setEndIndex(i);
				current.setRunInProgress(false);
				runs.addElement(current);
				current = null;
			}
		}
		if (current != null) {
			current.setEndIndex(elements.size() - 1);
			current.setRunInProgressAtEnd(true);
			runs.addElement(current);
		}
		return runs;
	}
}
