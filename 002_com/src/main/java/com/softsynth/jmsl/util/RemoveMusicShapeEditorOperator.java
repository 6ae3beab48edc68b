/*
 * An editor operation that removes the selected span of events from a shape and then resets the
 * editor. It skips both steps when either range end is -1 or the dimension check fails. The name
 * it reports starts as a static default and can be replaced through setName.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

public class RemoveMusicShapeEditorOperator implements
		MusicShapeEditorOperator {
	private String name;
	
	public RemoveMusicShapeEditorOperator() {
		super();
		setName( defaultName );
	}

	/* (non-Javadoc)
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#operate(com.softsynth.jmsl.view.MusicShapeEditor, com.softsynth.jmsl.MusicShape)
	 */
	@Override
	public void operate(MusicShapeEditor editor, MusicShape shape) {
		// Here the upper bound given to Limits.within is dimension() itself, one more than the
		// randomize operator uses.
		if( editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1 
		&& com.softsynth.jmsl.Limits.within( editor.getDimension(),  0, shape.dimension() ))
		{
			// The editor's end index is passed plus one, so a selection from 2 through 4 passes 2
			// and 5.
			shape.remove( editor.getRangeStartIndex(), editor.getRangeEndIndex()+1 );
			// Reset follows removal because the stored range would otherwise still point at events
			// that were just taken out.
			editor.reset();
		}
	}

	/* (non-Javadoc)
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	private static final String defaultName;
	
	static {
            // Decode the obfuscated default name.
            char[] chars = "".toCharArray();
            int i = 0;
            while (i < chars.length)
            { 
                int mask;
                switch(i%7)
                {
                case 0: mask=91;break;
                case 1: mask=80;break;
                case 2: mask=79;break;
                case 3: mask=12;break;
                case 4: mask=49;break;
                case 5: mask=12;break;
                default: mask=11;
                }
                // Each character is XORed with 47 combined with one of seven masks chosen by index
                // modulo 7.
                chars[i] = (char) (chars[i] ^ (47 ^ mask));
                i++;
            }
                defaultName = new String(chars).intern(); 
	}
	
}
