package com.lorvolix.portview;

import java.awt.event.ItemListener;

/**
 * Checkbox, or radio button when made with a PVRadioGroup.
 */
public interface PVCheckbox extends PVComponent {

	boolean getState();

	void setState(boolean state);

	void addItemListener(ItemListener l);
}
