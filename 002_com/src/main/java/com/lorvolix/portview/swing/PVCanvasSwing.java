/*
 * Swing panel that serves as a PVCanvas. setCanvasSize sets both the preferred size and the
 * current size, so layout managers and direct painting see the same dimensions.
 */
package com.lorvolix.portview.swing;

import com.lorvolix.portview.PVCanvas;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Swing drawing surface; subclasses paint in paintComponent(Graphics).
 */
public class PVCanvasSwing extends JPanel implements PVCanvas {

	public void setCanvasSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	public Component getComponent() {
		return this;
	}
}
