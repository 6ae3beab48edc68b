/*
 * Pairs a Note with an integer beat, both readable through package-private getters.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.Note;

public class NoteBeat
{
	Note note;
	int beat;

	public NoteBeat(Note note, int beat)
	{
		this.note = note;
		this.beat = beat;
	}

	Note getNote()
	{
		return note;
	}

	int getBeat()
	{
		return beat;
	}
}
