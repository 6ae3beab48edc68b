/*
 * Puts into random order, through MusicShape.scramble, the elements from the editor's range start
 * to range end in its current dimension. It acts only when both indices differ from -1 and
 * Limits.within accepts the dimension for 0 to shape.dimension() - 1.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Puts the elements of the selected range in random order.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class ScrambleMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;

	public ScrambleMusicShapeEditorOperator() {
		setName("Scramble");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			shape.scramble(editor.getRangeStartIndex(), editor.getRangeEndIndex(), editor.getDimension());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
