/*
 * Drawing element whose size can be set and which can be asked to repaint.
 */
package com.lorvolix.portview;

import java.awt.Graphics;

/**
 * Drawing surface.
 */
public interface PVCanvas extends PVComponent {

	void setCanvasSize(int width, int height);

	Graphics getGraphics();

	void repaint();
}
