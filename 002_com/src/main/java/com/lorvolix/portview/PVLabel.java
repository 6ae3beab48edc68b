/*
 * Declares text label operations on top of PVComponent.
 */
package com.lorvolix.portview;

import java.awt.Font;

public interface PVLabel extends PVComponent {

	/**
	 * Alignment codes taken as an int by setAlignment below; CENTER is 0, LEFT 1, RIGHT 2.
	 */
	public static final int CENTER = 0;

	public static final int LEFT = 1;

	public static final int RIGHT = 2;

	void setText(String text);

	String getText();

	void setAlignment(int align);

	void setFont(Font font);
	
	void setVisible(boolean visible);
}
