/*
 * Rescales the values in one dimension of a MusicShape, across the editor's selected index range,
 * so they span exactly from the editor's floor to its ceiling. It reads the selection, dimension
 * and bounds from the editor and finds the selection's min and max. It then rewrites each value in
 * three passes: subtract min, multiply by scale, add floor.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

public class FitToRangeMusicShapeEditorOperator implements MusicShapeEditorOperator
{
	private String name;
	private static String defaultName = unscramble("");

	public FitToRangeMusicShapeEditorOperator()
	{
		setName(defaultName);
	}

	public void operate( MusicShapeEditor editor, MusicShape shape )
	{
		// An index of -1 means nothing is selected, and a dimension outside the shape leaves
		// nothing to rescale.
		if( (editor.getRangeStartIndex() == -1) || (editor.getRangeEndIndex() == -1) ) return;
		if( !Limits.within( editor.getDimension(), 0, (shape.dimension()-1)) )
		{
			return;
		}
		double floor = editor.getFloor();
		double ceiling = editor.getCeiling();
		double min = Integer.MAX_VALUE;
		double max = Integer.MIN_VALUE;
		for( int i=editor.getRangeStartIndex();i<=editor.getRangeEndIndex();i++)
		{
			double val = shape.get( i, editor.getDimension() );
			min = Math.min(min,val);
			max = Math.max(max,val);
		}
		// For example, values 2 to 6 with floor 0 and ceiling 100 give a range of 4 and a scale of
		// 25, so 2 becomes 0 and 6 becomes 100. If all values are equal, the range is zero; scale
		// is then 1 and every value becomes floor.
		double range = max-min;
		double scale = (ceiling - floor)/range;
		if( range == 0 ) scale = 1;
		for( int i=editor.getRangeStartIndex();i<=editor.getRangeEndIndex();i++)
		{
			double val = shape.get( i, editor.getDimension() );
			val = val - min;
			shape.set(val, i, editor.getDimension());
		}
		
		for( int i=editor.getRangeStartIndex();i<=editor.getRangeEndIndex();i++)
		{
			double val = shape.get( i, editor.getDimension() );
			val = val*scale;
			shape.set(val, i, editor.getDimension());
		}
		
		for( int i=editor.getRangeStartIndex();i<=editor.getRangeEndIndex();i++)
		{
			double val = shape.get( i, editor.getDimension() );
			val = val + floor;
			shape.set(val, i, editor.getDimension());
		}
	}

	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }

	/** Restores text constants that are stored in scrambled form. */
	private static String unscramble( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 32; break;
				case 1: key = 62; break;
				case 2: key = 94; break;
				case 3: key = 37; break;
				default: key = 85; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}
