/*
 * Abstract factory for the portable view elements: callers get it from PortView and build every
 * element through it, so changing the toolkit changes no callers. getFactoryType tells which
 * toolkit built the elements.
 */
package com.lorvolix.portview;

import java.awt.Frame;

/**
 * Makes the view elements of one toolkit (AWT or Swing).
 */
public interface ViewFactory {

	public static final int AWT = 0;

	public static final int SWING = 1;

	/** @return AWT or SWING */
	int getFactoryType();

	PVButton createButton(String label);

	PVPanel createPanel();

	PVLabel createLabel(String text);

	PVTextField createTextField(String text);

	PVTextField createTextField(String text, int columns);

	PVCheckbox createCheckbox(String label);

	PVCheckbox createCheckbox(String label, boolean state);

	/**
	 * group must come from this same factory's createRadioGroup, because ViewFactoryAWT casts it
	 * to its own class.
	 */
	PVCheckbox createCheckbox(String label, PVRadioGroup group, boolean state);

	PVRadioGroup createRadioGroup();

	PVChoice createChoice();

	PVFrame createFrame();

	PVFrame createFrame(String title);

	PVDialog createDialog(Frame parent, boolean modal);

	PVScrollPane createScrollPane();
}
