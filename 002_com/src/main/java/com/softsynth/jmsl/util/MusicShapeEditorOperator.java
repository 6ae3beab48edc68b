package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * An operation offered by a MusicShapeEditor as a button; it works on the
 * shape being edited, mostly on the selected range and dimension.
 */
public interface MusicShapeEditorOperator {

	public void operate(MusicShapeEditor editor, MusicShape musicShape);

	public String getName();

	public void setName(String name);
}
