package com.softsynth.jmsl.score;

import java.awt.Graphics;

/** An ornament attached to a Note, drawn by the NoteRenderer. */
public interface NoteOrnament {
	public void draw(Graphics g, double scale, Note note);
}
