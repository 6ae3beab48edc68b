package com.lorvolix.portview;

/**
 * Told when the value of a PVScrollbar changes.
 */
public interface PVScrollbarListener {

	void notifyScrollbarValueChanged(PVScrollbar scrollbar);
}
