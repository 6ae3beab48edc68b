/*
 * Sets the dot count of each selected note, either to a fixed value or by cycling through counts.
 * It then recomputes the note's duration data and marks the score dirty.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DotTransform extends NotePropertiesTransform {
  int numDots = -1;
  
  public DotTransform() {
    this.name="Dots (cycle)";
  }
  public DotTransform(int numDots) {
    this.name="Dots: "+numDots;
    this.numDots=numDots;
  }
  
  public void operate(Score score, SelectionBuffer selectedList) {
    Note n;
    Enumeration e = selectedList.elements();
    while (e.hasMoreElements()) {
      n = (Note)e.nextElement();
      if (numDots==-1) {
        // Cycle mode (numDots -1) steps 0 to 1 to 2 and back to 0 through modulo 3.
        n.setNumDots((n.getNumDots()+1) % 3);
      }
      else {
        n.setNumDots(numDots);
      }
      
      NoteFactory.calcAndSetDurationData(n,n.getNoteDur(),n.getTuplet(),n.getNumDots());
      
    }
    score.setDirty(true);
  }
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

}
