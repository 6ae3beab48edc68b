/*
 * Inverts the selected range of a MusicShape in the dimension chosen in a MusicShapeEditor, using
 * the editor's invert setting. operate reads the range, dimension and invert value from the editor
 * on each call. The name starts as the value set in the static block, and setName may replace it.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

public class InvertMusicShapeEditorOperator implements MusicShapeEditorOperator
{
	private static final String defaultName;
	private String name;

	static
	{
		// decodes the XOR-encoded default name
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 60;
				break;
			case 2:
				mask = 13;
				break;
			case 3:
				mask = 5;
				break;
			case 4:
				mask = 35;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ (20 ^ mask));
			i++;
		}
		defaultName = new String(chars).intern();
	}
	
	public InvertMusicShapeEditorOperator()
	{
		setName(defaultName);
	}

	public void operate(MusicShapeEditor editor, MusicShape msMod)
	{
		// Acts only when neither range index is -1 and the editor's dimension passes Limits.within
		// against 0 and the shape's last dimension index. Otherwise msMod is left unchanged and no
		// error is raised.
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1)
			if (Limits.within(editor.getDimension(), 0, msMod.dimension()-1))
				msMod.invert(editor.getInvert(), editor.getRangeStartIndex(), editor.getRangeEndIndex(), editor.getDimension());
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
