/*
 * Raises each selected note's duration index by one, recomputes its head, stem, tail and duration
 * data, and marks the score dirty.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class HalveTransform extends NotePropertiesTransform {
  public HalveTransform() {
    this.name="Half time";
  }
  public void operate(Score score, SelectionBuffer selectedList) {
    Note n;
    Enumeration e = selectedList.elements();
    while (e.hasMoreElements()) {
      n = (Note)e.nextElement();
      // halve time
      int noteDur=n.getNoteDur();
      // Index 7 is the cap: 6 becomes 7, and 7 stays 7.
      if (noteDur<7) {
        noteDur++;
      }
      n.setNoteDur(noteDur);
      // Do the rest because this is an informational property
      NoteFactory.calcAndSetNoteHeadStemTailInfo(n,noteDur);
      // This call must run after setNoteDur because it reads the new index back through
      // getNoteDur.
      NoteFactory.calcAndSetDurationData(n,n.getNoteDur(),n.getTuplet(),n.getNumDots());
    }
    score.setDirty(true);
  }
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

}
