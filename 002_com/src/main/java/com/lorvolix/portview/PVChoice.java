/*
 * Declares a list of selectable items on top of PVComponent, where items are added as strings and
 * picked either by index or by string.
 */
package com.lorvolix.portview;

import java.awt.event.ItemListener;

/**
 * Choice element.
 *
 */
public interface PVChoice extends PVComponent {
	
	void addChoiceItem(String item);
	
	void addChoiceItem(String item, boolean firstItem);
	
	int getItemCount(); 
	
	void removeAllChoiceItems();
	
	Object getSelectedChoiceItem();
	
	int getSelectedIndex();
	
	void selectChoiceItem(int index);
	
	void selectChoiceItem(String item);
	
	void addItemListener(ItemListener itemListener);
	
	void setMaximumRowCount(int rows);
	
}
