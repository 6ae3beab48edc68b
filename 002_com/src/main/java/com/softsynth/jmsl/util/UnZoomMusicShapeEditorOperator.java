/*
 * Editor operator whose operate call resets the given MusicShapeEditor. The name starts as a
 * default built once when the class loads, and setName can replace it.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/** MusicShapeEditorOperator that resets the editor.<P>
 */

public class UnZoomMusicShapeEditorOperator implements MusicShapeEditorOperator 
{

private String name;
private static final String defaultName;

static {
	char[] chars = ( "" ).toCharArray();
	
	int k = 0;
	while (k < chars.length) {
		chars[k] = (char) ( chars[k] ^ ( 89 ^ ( k % 7 == 0 ? 22 : k % 7 == 1 ? 91 : k % 7 == 2 ? 57 : k % 7 == 3 ? 9 : k % 7 == 4 ? 29 : k % 7 == 5 ? 41 : 39) ) );
		k++;
	}
	defaultName = new String(chars).intern();
}

public UnZoomMusicShapeEditorOperator()
{
	setName( defaultName );  
}

@Override
public void operate( MusicShapeEditor editor, MusicShape ms )
{
	// The shape argument is not used; only the editor is reset.
	editor.reset();
}

@Override
public String getName()
{
	return( name );
}

@Override
public void setName( String name )
{
	this.name = name;
}

}
