package com.lorvolix.portview;

import com.lorvolix.portview.awt.ViewFactoryAWT;

/**
 * Holds the view factory used by the whole program; AWT unless another is set.
 */
public class PortView {
	private static ViewFactory viewFactory;

	public static synchronized ViewFactory getViewFactory() {
		if (viewFactory == null)
			viewFactory = new ViewFactoryAWT();
		return viewFactory;
	}

	public static synchronized void setViewFactory(ViewFactory factory) {
		viewFactory = factory;
	}
}
