/*
 * Gives each selected note one core duration and marks the score dirty. It recomputes the
 * notehead, stem and tail info, then the duration data from the note's existing tuplet and dot
 * count.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DurationTransform extends NotePropertiesTransform {
  int coreDur;
  public static final String copyright = "copyright (C) 2000 Example Author, all rights reserved";
  public DurationTransform (int coreDur) {
    // coreDur indexes coreDurationNames, so an out-of-range value fails here.
    this.name = "Dur: " + Note.coreDurationNames [coreDur];
    this.coreDur = coreDur;
  }
  public void operate (Score score, SelectionBuffer selection) {
    Enumeration e;
    for (e = selection.elements (); e.hasMoreElements(); ) {
      Note note = (Note) e.nextElement ();
      note.setNoteDur (coreDur);
      NoteFactory.calcAndSetNoteHeadStemTailInfo (note, coreDur);
      NoteFactory.calcAndSetDurationData (note, note.getNoteDur(), note.getTuplet(), note.getNumDots());
    }
    score.setDirty (true);
  }  // end of operate
}
