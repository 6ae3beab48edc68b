/*
 * Sets one mark on every note in the selection buffer except rests, then marks the score dirty;
 * its name is the mark's string form.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class MarkTransform extends NotePropertiesTransform
{
	int mark;
	public static final String copyright = "copyright (C) 2002 Alex Sample, all rights reserved";
	
	public MarkTransform( int mark )
	{
		super();
		this.mark = mark;
		this.name = Note.markToString( mark );

	}

	public void operate( Score score, SelectionBuffer selBuff )
	{
		Enumeration e = selBuff.elements();
		while (e.hasMoreElements())
		{
			Note note = (Note) e.nextElement();
			if ( ! note.isRest() ) note.setMark( mark );
		}
		score.setDirty( true );
	}

}
