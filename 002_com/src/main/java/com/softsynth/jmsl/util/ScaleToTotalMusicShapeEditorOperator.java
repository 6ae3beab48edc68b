/*
 * Rescales the editor's selected range, in its current dimension, so its values add up to V3: it
 * sums the values from range start to range end, then scales them all by V3 / sum.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Scales the selected values so that they add up to the editor's V3.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class ScaleToTotalMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;

	public ScaleToTotalMusicShapeEditorOperator() {
		setName("Scale to total V3");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			int dim = editor.getDimension();
			double sum = 0.0;
			// The loop includes the range end index, the same inclusive range later passed to
			// scale.
			for (int i = editor.getRangeStartIndex(); i <= editor.getRangeEndIndex(); i++)
				sum += shape.get(i, dim);
			// A zero sum leaves the shape untouched and so avoids dividing by zero; values 1, 2
			// and 3 with V3 = 12 give a factor of 12 / 6 = 2, and become 2, 4 and 6.
			if (sum != 0.0)
				shape.scale(editor.getV3() / sum, editor.getRangeStartIndex(), editor.getRangeEndIndex(), dim);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
