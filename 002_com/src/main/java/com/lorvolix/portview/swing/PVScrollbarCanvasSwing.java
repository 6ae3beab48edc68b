/*
 * Paints a PVScrollbar on a Swing canvas sized to the scrollbar's image width and height. Each
 * repaint fills that whole area with the scrollbar's background colour, then lets the scrollbar
 * draw its two arrows and its scroll rectangle on top.
 */
package com.lorvolix.portview.swing;

import com.lorvolix.portview.PVScrollbar;

import java.awt.Graphics;

/**
 * Swing surface that draws a PVScrollbar.
 */
public class PVScrollbarCanvasSwing extends PVCanvasSwing {
	private PVScrollbar scrollbar;

	public PVScrollbarCanvasSwing(PVScrollbar scrollbar) {
		this.scrollbar = scrollbar;
		setCanvasSize(scrollbar.getImgWidth(), scrollbar.getImgHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(scrollbar.getSBBackgroundColor());
		g.fillRect(0, 0, scrollbar.getImgWidth(), scrollbar.getImgHeight());
		scrollbar.drawLeftArrow(g);
		scrollbar.drawRightArrow(g);
		scrollbar.drawScrollRect(g);
	}
}
