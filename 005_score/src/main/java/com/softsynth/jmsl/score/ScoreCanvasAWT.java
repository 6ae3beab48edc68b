/*
 * Wraps a ScoreCanvasAWTCanvas that holds an offscreen image, and rendering goes to that image
 * through getRenderGraphics. The canvas size only grows.
 */
package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.awt.Image;

/**
 * AWT implementation of the score canvas, drawing on a double-buffered ScoreCanvasAWTCanvas.
 */
public class ScoreCanvasAWT extends ScoreCanvasAdapter {

	public ScoreCanvasAWT() {
		ScoreCanvasAWTCanvas c = new ScoreCanvasAWTCanvas();
		c.setParent(this);
		setJMSLCanvas(c);
	}

	public ScoreCanvasAWT(int width, int height) {
		this();
		build(width, height);
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		notifyReady();
		return false;
	}

	public void updateSize(int width, int height) {
		// Grows each dimension to the larger of old and new, then flags an update and repaints.
		// For example, at 800x600 a request for 700x900 gives 800x900, and a request for 700x500
		// does nothing.
		if (width > this.width || height > this.height) {
			this.width = Math.max(width, this.width);
			this.height = Math.max(height, this.height);
			setCanvasSize(this.width, this.height);
			((ScoreCanvasAWTCanvas) getComponent()).setUpdateRequested(true);
			getComponent().repaint();
		}
	}

	public Graphics getRenderGraphics() {
		return ((ScoreCanvasAWTCanvas) getComponent()).getOffscreenGraphics();
	}

	public void setCanvasSize(int width, int height) {
		((ScoreCanvasAWTCanvas) getComponent()).setCanvasSize(width, height);
	}
}
