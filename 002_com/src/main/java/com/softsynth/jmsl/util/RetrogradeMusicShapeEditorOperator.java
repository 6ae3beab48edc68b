/*
 * Reverses, through MusicShape.reverse, the shape's elements from the editor's range start to
 * range end in the editor's current dimension.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Reverses the order of the elements of the selected range.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class RetrogradeMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;

	public RetrogradeMusicShapeEditorOperator() {
		setName("Retrograde");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		// Both range ends must differ from -1, and Limits.within must accept the dimension against
		// 0 to shape.dimension() - 1; otherwise nothing happens.
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			shape.reverse(editor.getRangeStartIndex(), editor.getRangeEndIndex(), editor.getDimension());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
