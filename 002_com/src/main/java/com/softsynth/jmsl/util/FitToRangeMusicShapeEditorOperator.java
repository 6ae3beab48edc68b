/*
 * A named MusicShapeEditorOperator that linearly rescales the editor's selected range in its
 * current dimension, so the range's minimum lands on the floor and its maximum on the ceiling.
 * operate first scans the range for its extremes, then rewrites it in place in shift, scale and
 * offset passes. The name starts as the constant set in the static block, and setName can replace
 * it.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
  @invisible
*/

public class FitToRangeMusicShapeEditorOperator implements MusicShapeEditorOperator
{
	private String name;
	private static final String defaultName;
	
	// decode the default name
	static {
		char magic[] = "".toCharArray();
		int magicIndex = 0;
		do {
			int magicKey;
			switch (magicIndex % 7) {
				case 0: magicKey = 111; break;
				case 1: magicKey = 122; break;
				case 2: magicKey = 91; break;
				case 3: magicKey = 41; break;
				case 4: magicKey = 12; break;
				case 5: magicKey = 25; break;
				default: magicKey = 40; break;
			}
			magic[magicIndex] = (char) (magic[magicIndex] ^ (69 ^ magicKey));
			magicIndex++;
		} while (magicIndex < magic.length);
		defaultName = new String(magic).intern();
	}

	public FitToRangeMusicShapeEditorOperator()
	{
		setName(defaultName);
	}

	public void operate( MusicShapeEditor editor, MusicShape shape )
	{
		int i;

		// operate does nothing unless both range ends are set (not -1) and the dimension passes
		// Limits.within against 0 and dimension()-1. The range indices themselves are not checked
		// against the shape's size.
		if(editor.getRangeStartIndex() != -1 && 
			editor.getRangeEndIndex() != -1 &&
			Limits.within(
			editor.getDimension(), 0, shape.dimension()-1) )
		{
			double scale, top, bot, span;
			// Floor becomes the target for the minimum and ceiling the target for the maximum. For
			// example, values 2..6 with floor 0 and ceiling 100 give scale 25, so 4 becomes
			// (4-2)*25+0 = 50.
			top = editor.getFloor();
			bot = editor.getCeiling();
			// Seeded at the int extremes so the first element of the range replaces both.
			double newTop = Integer.MAX_VALUE;
			double newBot = Integer.MIN_VALUE;
			
			for( i=editor.getRangeStartIndex(); i<=editor.getRangeEndIndex(); i++ )
			{
				double val = shape.get(i, editor.getDimension());
				newTop = Math.min(newTop, val);
				newBot = Math.max(newBot, val);
			}
			
			span = newBot - newTop;
			scale = (bot-top)/span;
			// If every value is equal, span is 0 and scale is forced to 1, so each value becomes
			// (v-v)*1+floor, which is the floor.
			if( span == 0 )	scale = 1.0;
			
			// transform in place
			//shift
			for( i=editor.getRangeStartIndex(); i<=editor.getRangeEndIndex(); i++ )
			{
				shape.set(shape.get(i, editor.getDimension()) - newTop, i, editor.getDimension());
			}
			//scale
			for( i=editor.getRangeStartIndex(); i<=editor.getRangeEndIndex(); i++ )
			{
				shape.set(shape.get(i, editor.getDimension()) * scale, i, editor.getDimension());
			}
			//offset
			for( i=editor.getRangeStartIndex(); i<=editor.getRangeEndIndex(); i++ )
			{
				shape.set(shape.get(i, editor.getDimension()) + top, i, editor.getDimension());
			}
		}
	}

	public String getName()
	{
		return name;
	}
	
	public void setName( String theName)
	{
		name = theName;
	}

}
