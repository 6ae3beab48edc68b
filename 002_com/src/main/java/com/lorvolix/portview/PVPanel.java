/*
 * Declares a container on top of PVComponent that holds plain AWT Components and arranges them
 * with an AWT LayoutManager.
 */
package com.lorvolix.portview;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;

/**
 * General panel container.
 *
 */
public interface PVPanel extends PVComponent {
	
	Component add(Component c);
	
	Component add(String item, Component component);
	
	void setLayout(LayoutManager layoutManager);
	
	void removeAll(); 
	
	void validate();
	
	void setBackground(Color sysColor); 
	
	void setVisible(boolean isVis);

	void remove(Component component);
}
