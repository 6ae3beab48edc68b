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

	public void operate( MusicShapeEditor ms, MusicShape ms2 )
	{
		if( (ms.getRangeStartIndex() == -1) || (ms.getRangeEndIndex() == -1) ) return;
		if( !Limits.within( ms.getDimension(), 0, (ms2.dimension()-1)) )
		{
			return;
		}
		double floor = ms.getFloor();
		double ceiling = ms.getCeiling();
		double min = Integer.MAX_VALUE;
		double max = Integer.MIN_VALUE;
		for( int i=ms.getRangeStartIndex();i<=ms.getRangeEndIndex();i++)
		{
			double val = ms2.get( i, ms.getDimension() );
			min = Math.min(min,val);
			max = Math.max(max,val);
		}
		double range = max-min;
		double scale = (ceiling - floor)/range;
		if( range == 0 ) scale = 1;
		for( int i=ms.getRangeStartIndex();i<=ms.getRangeEndIndex();i++)
		{
			double val = ms2.get( i, ms.getDimension() );
			val = val - min;
			ms2.set(val, i, ms.getDimension());
		}
		
		for( int i=ms.getRangeStartIndex();i<=ms.getRangeEndIndex();i++)
		{
			double val = ms2.get( i, ms.getDimension() );
			val = val*scale;
			ms2.set(val, i, ms.getDimension());
		}
		
		for( int i=ms.getRangeStartIndex();i<=ms.getRangeEndIndex();i++)
		{
			double val = ms2.get( i, ms.getDimension() );
			val = val + floor;
			ms2.set(val, i, ms.getDimension());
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
