/*
 * Sets every selected note to one fixed duration index, recomputes its dependent head, stem, tail
 * and duration data, and marks the score dirty.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DurationTransform extends NotePropertiesTransform {
  int coreDur;
  
  public DurationTransform(int coreDur) {
    // The index also picks the display name, so an index outside Note.coreDurationNames throws
    // here, at construction.
    this.name="Dur: "+Note.coreDurationNames[coreDur];
    this.coreDur=coreDur;
  }
  public void operate(Score score, SelectionBuffer selectedList) {
    Note n;
    Enumeration e = selectedList.elements();
    while (e.hasMoreElements()) {
      n = (Note)e.nextElement();
      n.setNoteDur(coreDur);
      // Do the rest because this is a dependent property
      NoteFactory.calcAndSetNoteHeadStemTailInfo(n,coreDur);
      NoteFactory.calcAndSetDurationData(n,n.getNoteDur(),n.getTuplet(),n.getNumDots());
    }
    score.setDirty(true);
  }
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

}
