/*
 * Copies the editor's selected range of elements from a shape into the shared MusicShapeEditor
 * buffer. operate acts only when both range ends are set, meaning not -1, and the editor's
 * dimension lies between 0 and the shape's dimension minus one. The name starts as the static
 * default and can be replaced through setName.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * Copies over specified range.
 *
 */

public class CopyMusicShapeEditorOperator implements MusicShapeEditorOperator {
	private String operatorName;

	public CopyMusicShapeEditorOperator() {
		setName(defaultName);
	}

	/**
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#operate(MusicShapeEditor,MusicShape)
	 */
	@Override
	public void operate(MusicShapeEditor editor, MusicShape s) {
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex()!=-1 && Limits.within(editor.getDimension(), 0, (s.dimension() - 1))) {
			// sTemp is built from s, and the loop then appends the elements from the start index
			// through the end index inclusive.
			MusicShape sTemp = new MusicShape(s);

			for (int i = editor.getRangeStartIndex(); i <= editor
					.getRangeEndIndex(); i++) {
				sTemp.add(s.get(i));
			}

			// An empty buffer receives the shape through plain toBuffer; otherwise the overload
			// with index 0 is used.
			if (MusicShapeEditor.bufferSize() == 0) {
				MusicShapeEditor.toBuffer(sTemp);
			} else {
				MusicShapeEditor.toBuffer(sTemp, 0);
			}
		}
	}

	/**
	 * Return the name of this operator.
	 */
	@Override
	public String getName() {
		return operatorName;
	}

	/**
	 * Set the name of an operator
	 */
	@Override
	public void setName(String s) {
		operatorName = s;
	}
	private static final String defaultName = decode("");

	/** Reverses the position-dependent XOR applied to a stored string. */
	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 82;
				break;
			case 5:
				mask = 108;
				break;
			default:
				mask = 45;
				break;
			}
			chars[j] = (char) (chars[j] ^ (36 ^ mask));
			j++;
		}
		return new String(chars).intern();
	}
}
