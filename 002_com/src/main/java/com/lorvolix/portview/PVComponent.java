package com.lorvolix.portview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

/**
 * Common part of every portable view element. getComponent() hands back the
 * AWT or Swing component that is added to containers.
 */
public interface PVComponent {

	Component getComponent();

	Rectangle getBounds();

	Container getParent();

	void setLocation(int x, int y);

	Point getLocation();

	boolean isEnabled();

	void setEnabled(boolean b);

	void addKeyListener(KeyListener l);

	void removeKeyListener(KeyListener l);

	Color getBackground();

	void setBackground(Color c);

	void setFont(Font font);

	Font getFont();
}
