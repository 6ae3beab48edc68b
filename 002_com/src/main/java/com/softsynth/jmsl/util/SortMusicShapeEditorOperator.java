/*
 * Editor operator that sorts the selected range of a MusicShape by the editor's current dimension.
 * Its name can be changed at run time and defaults to a value decoded when the class loads.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

public class SortMusicShapeEditorOperator implements MusicShapeEditorOperator
{
	private String name;
	private static final String defaultName;

	public SortMusicShapeEditorOperator()
	{
		setName(defaultName);
	}

	public void operate(MusicShapeEditor editor, MusicShape ms)
	{
		// -1 marks an unset range end. The sort runs only when both ends are set and the dimension
		// passes Limits.within against 0 and ms.dimension()-1; otherwise operate does nothing.
		if ((editor.getRangeStartIndex() != -1) && (editor.getRangeEndIndex() != -1)) {
			if (Limits.within(editor.getDimension(), 0, ms.dimension()-1)) {
				ms.sort(editor.getRangeStartIndex(),
						 editor.getRangeEndIndex(),
						 editor.getDimension());
			}
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String newname)
	{
		name = newname;
	}
	// decodes the default name
	static
	{
		char[] chars = "".toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 63;
				break;
			case 4:
				mask = 35;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 97;
			}
			chars[j] = (char) (chars[j] ^ (107 ^ mask));
			j++;
		}
		defaultName = new String(chars).intern();
	}
}
