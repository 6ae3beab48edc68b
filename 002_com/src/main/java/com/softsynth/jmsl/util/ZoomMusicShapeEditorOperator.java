/*
 * Narrows what the editor shows to its current selection by passing the selected start and end
 * indices to setRange. The shape's data is not modified, and nothing happens unless both indices
 * differ from -1 and the dimension lies in range.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Shows only the selected range; UnZoomMusicShapeEditorOperator shows all again.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class ZoomMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;

	public ZoomMusicShapeEditorOperator() {
		setName("Zoom");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			editor.setRange(editor.getRangeStartIndex(), editor.getRangeEndIndex());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
