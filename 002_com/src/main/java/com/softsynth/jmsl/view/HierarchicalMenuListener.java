package com.softsynth.jmsl.view;

import java.awt.Menu;

/**
 * Told when an item of a menu made by HierarchicalMenuBuilder is chosen.
 */
public interface HierarchicalMenuListener {

	/**
	 * @param hierarchicalMenu the menu returned by HierarchicalMenuBuilder.getMenu()
	 * @param className the full name of the chosen item
	 */
	public void hierarchicalMenuItemSelected(Menu hierarchicalMenu, String className);
}
