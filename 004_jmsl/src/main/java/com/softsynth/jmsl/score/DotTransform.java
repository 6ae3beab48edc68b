/*
 * Sets the dot count of each selected note, then recomputes its duration data and marks the score
 * dirty. A fixed count comes from the int constructor; the no-arg form cycles 0, 1, 2, 0.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DotTransform extends NotePropertiesTransform {
  int numDots = -1;
  public static final String copyright = "copyright (C) 2000 Example Author, all rights reserved";
  public DotTransform () {
    name = "Dots (cycle)";
  }
  public DotTransform (int numDots) {
    name ="Dots: " + numDots;
    this.numDots = numDots;
  }
  public void operate (Score score, SelectionBuffer selection) {
    Enumeration e;
    for (e = selection.elements (); e.hasMoreElements(); ) {
      Note note = (Note) e.nextElement ();
      if (numDots == -1)
	note.setNumDots((note.getNumDots() + 1)%3);
      else
	note.setNumDots (numDots);
      NoteFactory.calcAndSetDurationData (note, note.getNoteDur(), note.getTuplet(), note.getNumDots());
    }
    score.setDirty (true);
  }
}
