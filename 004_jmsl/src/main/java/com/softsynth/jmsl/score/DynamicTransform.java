/*
 * Assigns one dynamic value to each selected note, skipping rests. It marks the score dirty even
 * when the selection is empty or holds only rests.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DynamicTransform extends NotePropertiesTransform {
  int dynamic;
  public static final String copyright = "copyright (C) 2002 Example Author, all rights reserved";
  public DynamicTransform (int dyn) {
    this.dynamic = dyn;
    name = Note.dynamicToString (dyn);
  }
  public void operate (Score score, SelectionBuffer selection) {
    Enumeration e;
    for (e = selection.elements (); e.hasMoreElements(); ) {
      Note note = (Note) e.nextElement ();
      if (!note.isRest ())
	note.setDynamic (dynamic);
    }
    score.setDirty (true);
  }
}
