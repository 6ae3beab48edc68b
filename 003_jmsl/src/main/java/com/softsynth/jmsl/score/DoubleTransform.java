/*
 * Lowers each selected note's duration index by one, recomputes its head, stem, tail and duration
 * data, and marks the score dirty.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DoubleTransform extends NotePropertiesTransform {
  public DoubleTransform() {
    this.name="Double time";
  }
  public void operate(Score score, SelectionBuffer selectedList) {
    Note n;
    Enumeration e = selectedList.elements();
    while (e.hasMoreElements()) {
      n = (Note)e.nextElement();
      // double time
      int noteDur=n.getNoteDur();
      // Index 0 is the floor: 3 becomes 2, but 0 stays 0.
      if (noteDur>0) {
        noteDur--;
      }
      n.setNoteDur(noteDur);
      // Do the rest because this is a dependent property
      NoteFactory.calcAndSetNoteHeadStemTailInfo(n,noteDur);
      // This call must run after setNoteDur because it reads the updated index back from the note.
      NoteFactory.calcAndSetDurationData(n,n.getNoteDur(),n.getTuplet(),n.getNumDots());
    }
    score.setDirty(true);
  }
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

}
