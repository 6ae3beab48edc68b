/*
 * Canvas that paints a PVScrollbar: it fills the scrollbar's image area with its background
 * colour, then draws both arrows and the scroll rectangle on top.
 */
package com.lorvolix.portview.awt;

import com.lorvolix.portview.PVScrollbar;

import java.awt.Graphics;

/**
 * AWT surface that draws a PVScrollbar.
 */
public class PVScrollbarCanvasAWT extends PVCanvasAWT {
	private PVScrollbar scrollbar;

	public PVScrollbarCanvasAWT(PVScrollbar scrollbar) {
		this.scrollbar = scrollbar;
		setCanvasSize(scrollbar.getImgWidth(), scrollbar.getImgHeight());
	}

	/**
	 * Skips AWT's clear-then-paint, which would flicker, because paint already fills the whole
	 * area.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		g.setColor(scrollbar.getSBBackgroundColor());
		g.fillRect(0, 0, scrollbar.getImgWidth(), scrollbar.getImgHeight());
		scrollbar.drawLeftArrow(g);
		scrollbar.drawRightArrow(g);
		scrollbar.drawScrollRect(g);
	}
}
