/*
 * Declares button operations on top of PVComponent, taking plain AWT types such as Color, Font and
 * ActionListener as arguments.
 */
package com.lorvolix.portview;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

/**
 * Button.
 *
 */
public interface PVButton extends PVComponent {
	
	void addActionListener(ActionListener callTarget);
	
	void setBackground(Color color);
	
	void setLabel(String label);
	
	String getLabel();
	
	void setFont(Font font);
	
	void setEnabled(boolean trueIsEnable); 
	
	void requestFocus();
		
	void setVisible(boolean visible);
}
