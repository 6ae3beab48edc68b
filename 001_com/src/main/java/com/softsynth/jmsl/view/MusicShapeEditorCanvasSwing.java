/*
 * Swing version of the same canvas: it paints through its MusicShapeEditorCanvas owner instead of
 * drawing itself.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.swing.PVCanvasSwing;

import java.awt.Graphics;

public class MusicShapeEditorCanvasSwing  extends PVCanvasSwing
{
	MusicShapeEditorCanvas parentCanvas;
	  public MusicShapeEditorCanvasSwing(MusicShapeEditorCanvas parentCanvas) {
		setParentCanvas( parentCanvas );
	}
	
	public void paintComponent( Graphics g )
	{
		// The superclass paints first, so the shape is drawn on top of whatever that step paints.
		super.paintComponent(g);
		parentCanvas.renderMusicShape(g);
	}

	public MusicShapeEditorCanvas getParentCanvas() {
		return parentCanvas;
	}

	public void setParentCanvas(MusicShapeEditorCanvas parentCanvas) {
		this.parentCanvas = parentCanvas;
	}
}
