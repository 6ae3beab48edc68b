package com.softsynth.jmsl.view;

import com.softsynth.jmsl.MusicJob;

/**
 * Zooms a MusicShapeEditor step by step while one of the zoom buttons of its
 * canvas is held down.
 */
public class ZoomJob extends MusicJob {
	private MusicShapeEditorCanvas canvas;
	private MusicShapeEditor editor;
	private double step;

	public ZoomJob(MusicShapeEditorCanvas canvas, MusicShapeEditor editor, double step) {
		this.canvas = canvas;
		this.editor = editor;
		this.step = step;
		setRepeats(Integer.MAX_VALUE);
		setRepeatPause(0.1);
	}

	public double repeat(double playTime) {
		editor.zoomBy(step);
		canvas.repaint();
		return playTime;
	}
}
