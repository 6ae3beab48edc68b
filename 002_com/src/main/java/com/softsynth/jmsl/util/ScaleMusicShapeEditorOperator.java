/*
 * Scales the values in the editor's selected range, in its current dimension, by a factor taken
 * from the editor's V2: either V2 itself or its reciprocal, as chosen at construction, which also
 * picks the display name.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Multiplies the selected values by the editor's V2, or divides them by it.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class ScaleMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;
	/**
	 * Fixed by the constructor: true multiplies by 1 / V2, false multiplies by V2.
	 */
	private boolean divide;

	public ScaleMusicShapeEditorOperator(boolean divide) {
		this.divide = divide;
		setName(divide ? "Scale 1/V2" : "Scale V2");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			// With divide set and V2 = 4, the factor is 1.0 / 4 = 0.25; without divide it is 4.
			double factor = divide ? 1.0 / editor.getV2() : editor.getV2();
			shape.scale(factor, editor.getRangeStartIndex(), editor.getRangeEndIndex(), editor.getDimension());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
