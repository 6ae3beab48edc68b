/*
 * Displays a music shape in an AWT component by handing each paint call to its
 * MusicShapeEditorCanvas owner, which draws onto the given Graphics.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVCanvas;
import com.lorvolix.portview.awt.PVCanvasAWT;

import java.awt.Graphics;

public class MusicShapeEditorCanvasAWT  extends PVCanvasAWT  implements PVCanvas
{
	MusicShapeEditorCanvas parentCanvas;
	public MusicShapeEditorCanvasAWT(MusicShapeEditorCanvas parentCanvas) {
		setParentCanvas( parentCanvas );
	}
	
	/**
	 * Painting relies on parentCanvas already being set, through the constructor or
	 * setParentCanvas, before AWT first paints.
	 */
	public void paint( Graphics g )
	{
		parentCanvas.renderMusicShape(g);
	}

	public MusicShapeEditorCanvas getParentCanvas() {
		return parentCanvas;
	}

	public void setParentCanvas(MusicShapeEditorCanvas parentCanvas) {
		this.parentCanvas = parentCanvas;
	}
}
