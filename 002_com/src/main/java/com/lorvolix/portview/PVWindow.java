/*
 * Window operations shared by PVFrame and PVDialog. Most of them have the same signatures as
 * java.awt.Frame and Dialog methods, so in ViewFactoryAWT those classes supply everything but the
 * menu bar pair, setFrameLayout and getComponent.
 */
package com.lorvolix.portview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.event.WindowListener;

/**
 * What frames and dialogs share.
 */
public interface PVWindow extends PVComponent {

	Component add(Component comp);

	Component add(String name, Component comp);

	void addWindowListener(WindowListener l);

	void dispose();

	FontMetrics getFontMetrics(Font font);

	PVMenuBar getPVMenuBar();

	void setPVMenuBar(PVMenuBar mb);

	boolean isShowing();

	void pack();

	void removeAll();

	void setResizable(boolean b);

	void setSize(Dimension d);

	void setSize(int w, int h);

	void setTitle(String t);

	void setVisible(boolean b);

	void setFrameLayout(LayoutManager mgr);

	void toBack();

	void toFront();

	void validate();
}
