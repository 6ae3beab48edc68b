/*
 * Pastes the first shape in MusicShapeEditor's buffer into the edited shape at the start of the
 * selected range, inserting it or first removing the range. The replace flag picks the mode and
 * the button's name.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Inserts the shape copied by CopyMusicShapeEditorOperator at the start of the selected range, or puts it in place of the range.
 *
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class PasteMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String name;
	private boolean replace;

	public PasteMusicShapeEditorOperator(boolean replace) {
		this.replace = replace;
		setName(replace ? "Paste over" : "Paste");
	}

	public void operate(MusicShapeEditor editor, MusicShape shape) {
		// Does nothing unless both range ends are set and the editor's dimension is a valid index
		// of the shape.
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, shape.dimension() - 1)) {
			if (MusicShapeEditor.bufferSize() == 0)
				return;
			MusicShape pasted = MusicShapeEditor.fromBuffer(0);
			if (pasted.dimension() != shape.dimension())
				return;
			int at = editor.getRangeStartIndex();
			if (replace)
				shape.remove(at, editor.getRangeEndIndex() + 1);
			// Each frame is cloned, so later edits to the shape leave the buffer's frames
			// unchanged.
			for (int i = 0; i < pasted.size(); i++)
				shape.insert((double[]) pasted.get(i).clone(), at + i);
			editor.reset();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
