/*
 * Builds a cascading AWT menu from dotted names and passes item choices on to listeners. Each
 * added name is walked segment by segment, reusing or creating one submenu per prefix, and ends in
 * a leaf item. The builder listens to every item and maps it back to its full name, so listeners
 * get that name rather than the leaf label.
 */
package com.softsynth.jmsl.view;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds a menu of dotted names (class names) with a submenu for each package,
 * e.g. com.x.Y gives com &gt; x &gt; Y.
 */
public class HierarchicalMenuBuilder implements ActionListener {
	private Menu menu;
	/**
	 * Keyed by the full dotted prefix with its trailing dot: com.x.Y gives the keys "com." and
	 * "com.x.", so a like-named segment under another parent gets its own submenu. A name with no
	 * dot goes straight into the top menu.
	 */
	private Hashtable subMenus = new Hashtable();
	private Hashtable itemNames = new Hashtable();
	private Vector listeners = new Vector();

	public HierarchicalMenuBuilder(String title) {
		menu = new Menu(title);
	}

	public Menu getMenu() {
		return menu;
	}

	public void addHierarchicalMenuItem(String name) {
		Menu parent = menu;
		String path = "";
		int start = 0;
		int dot;
		while ((dot = name.indexOf('.', start)) >= 0) {
			String part = name.substring(start, dot);
			path = path + part + ".";
			Menu sub = (Menu) subMenus.get(path);
			if (sub == null) {
				sub = new Menu(part);
				subMenus.put(path, sub);
				parent.add(sub);
			}
			parent = sub;
			start = dot + 1;
		}
		MenuItem item = new MenuItem(name.substring(start));
		item.addActionListener(this);
		itemNames.put(item, name);
		parent.add(item);
	}

	public void addHierarchicalMenuListener(HierarchicalMenuListener l) {
		listeners.addElement(l);
	}

	public void actionPerformed(ActionEvent e) {
		String name = (String) itemNames.get(e.getSource());
		// Events from sources that are not items built here are ignored.
		if (name == null)
			return;
		for (Enumeration en = listeners.elements(); en.hasMoreElements();)
			((HierarchicalMenuListener) en.nextElement()).hierarchicalMenuItemSelected(menu, name);
	}
}
