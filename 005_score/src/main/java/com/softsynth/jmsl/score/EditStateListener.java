package com.softsynth.jmsl.score;

/** Told when the edit state of a score editor changes. */
public interface EditStateListener {
	public void editStateChanged(EditStateProvider provider);
}
