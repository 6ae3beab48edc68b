/*
 * Sets each selected non-rest note's hold to its duration times a ratio chosen in a modal
 * HoldDialog. With the default 0.80, a duration of 2.0 holds 1.6. The dialog writes proceed and
 * the ratio back through setProceed and setRatio before operate continues. If the dialog was
 * cancelled, no note changes.
 */
package com.softsynth.jmsl.score;

import java.awt.Frame;
import java.util.Enumeration;

public class HoldTransform extends NotePropertiesTransform {
  double ratio;
  Frame parent;
  boolean proceed;
  public static final String copyright = "copyright (C) 2002 Example Author, all rights reserved";
  public HoldTransform () {
    name = "Set hold/dur ratio (0..1)";
    ratio = 0.80;   // default
  }
  /**
   * parent becomes the owner frame of the dialog that operate opens.
   */
  public HoldTransform (Frame parent) {
    this ();
    this.parent = parent;
  }
  void setRatio (double ratio) {
    this.ratio = ratio;
  }
  void setProceed (boolean proceed) {
    this.proceed = proceed;
  }
  public void operate (Score score, SelectionBuffer selection) {
    HoldDialog hd = new HoldDialog (this, parent, ratio);
    // the dialog is modal, so proceed and ratio are set once it closes
    new HoldDialog (this, parent, ratio).setVisible(true);  
    if (proceed) {
      Enumeration e;
      for (e = selection.elements (); e.hasMoreElements(); ) {
	Note note = (Note) e.nextElement ();
	if (!note.isRest ()) {
	  double dur = note.getDurationData();
	  note.setHoldData (dur*ratio);
	}
      }
    }
    // The score is marked dirty even when the dialog was cancelled.
    score.setDirty (true);
  }
}
