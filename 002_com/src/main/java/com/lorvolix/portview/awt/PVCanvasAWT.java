/*
 * AWT Canvas that is itself the PVCanvas, so getComponent returns this.
 */
package com.lorvolix.portview.awt;

import com.lorvolix.portview.PVCanvas;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;

/**
 * AWT drawing surface; subclasses paint in paint(Graphics).
 */
public class PVCanvasAWT extends Canvas implements PVCanvas {

	public void setCanvasSize(int width, int height) {
		// Sets both the preferred size for layout managers and the current size, so the canvas
		// shows at once.
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	public Component getComponent() {
		return this;
	}
}
