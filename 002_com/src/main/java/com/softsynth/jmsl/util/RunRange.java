package com.softsynth.jmsl.util;

/**
 * A run of linked elements (beamed, slurred notes ...) from index start to
 * index end, both included. A run may go on before the first or after the last
 * element looked at.
 */
public class RunRange {
	public int start;
	public int end;
	private boolean started = false;
	private boolean runInProgress = false;
	private boolean runInProgressAtStart = false;
	private boolean runInProgressAtEnd = false;

	public int getStartIndex() {
		return start;
	}

	public void setStartIndex(int index) {
		start = index;
		started = true;
	}

	public int getEndIndex() {
		return end;
	}

	public void setEndIndex(int index) {
		end = index;
	}

	public boolean isRunInProgress() {
		return runInProgress;
	}

	public void setRunInProgress(boolean b) {
		runInProgress = b;
	}

	/** True if the run began before the first element. */
	public boolean isRunInProgressAtStart() {
		return runInProgressAtStart;
	}

	public void setRunInProgressAtStart(boolean b) {
		runInProgressAtStart = b;
	}

	/** True if the run goes on after the last element. */
	public boolean isRunInProgressAtEnd() {
		return runInProgressAtEnd;
	}

	public void setRunInProgressAtEnd(boolean b) {
		runInProgressAtEnd = b;
	}

	/** True once a start was set and the end is not before it. */
	public boolean isValid() {
		return started && end >= start;
	}

	/** Number of elements in the run. */
	public int length() {
		return end - start + 1;
	}

	public String toString() {
		return "RunRange " + start + " to " + end;
	}
}
