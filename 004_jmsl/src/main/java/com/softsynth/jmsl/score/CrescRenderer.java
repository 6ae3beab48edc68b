package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

public class CrescRenderer {
  public static final String copyright = "copyright (C) 2002 Example Author, all rights reserved";

  public static void renderCresc (Graphics g, double scale, Vector notes) {
    renderAllCresc (g, scale, notes, true);
  }
  public static void renderDecresc (Graphics g, double scale, Vector notes) {
    renderAllCresc (g, scale, notes, false);
  }

  /**
   * Consecutive notes form one run, drawn as a single hairpin. A run ends at the last note of a
   * line or at a note with no cresc (or decresc) out.
   */
  private static void renderAllCresc (Graphics g, double scale, Vector notes, boolean isCresc) {
    /* detect crescendo .. it is based solely on note crescIn and crescOut. */
    Enumeration meterSigs;
    for (meterSigs = notes.elements(); meterSigs.hasMoreElements();  ) {
      Note n = (Note) meterSigs.nextElement();

    }

    Note note;
    boolean first = true;
    int minXFound = -1, maxXFound = -1, maxYFound = 0;
    boolean minOpenShape = false;
    boolean maxOpenShape = false;

    for (Enumeration e = notes.elements(); e.hasMoreElements();  ) { // assumes input notes in L to R order
      note = (Note) e.nextElement();
      if (first) {
	first = false;
	minXFound = (int) note.getDrawingAnchor().getX() + (int) (12.0*scale);
	maxXFound = (int) note.getDrawingAnchor().getX();
	maxYFound = (int) note.getDrawingAnchor().getY();
	minOpenShape = false;
	maxOpenShape = false;

      }
      else
	maxXFound = (int) note.getDrawingAnchor().getX();
      if ((int) note.getDrawingAnchor().getY() > maxYFound) {
	maxYFound = (int) note.getDrawingAnchor().getY();
      }

      // if this is the last note of the line && my note has a crescOut, extend maxXFound to the end of the measure
      if (note.lastNoteOfLine (note) &&
	  ((isCresc && note.getCrescOut()) // extend cresc to end of line
	   ||
	   (!isCresc && note.getDecrescOut())
	   )) {
	Measure m = note.getTrack().getStaff().getMeasure();
	// The hairpin stops 5 pixels short of the measure's right edge and stays open, since it
	// carries on into the next line.
	maxXFound = m.getDrawingAnchor().x + (int) (m.getWidth ()*scale) - 5;
	maxOpenShape = true;
      }
      // if this is the first note of the line && my note has a crescIn, start at the beginning of the measure
      if (note.firstNoteOfLine (note) &&
	  ((isCresc && note.getCrescIn()) 
	   ||
	   (!isCresc && note.getDecrescIn()))) {
	// The hairpin continues from the previous line, so it starts just inside the measure with an
	// open end.
	minXFound = note.getTrack().getStaff().getMeasure().getDrawingAnchor().x + 5;
	minOpenShape = true;
      }
      // At the end of a line, or a dont-cresc, make a cresc
      if ((note.lastNoteOfLine (note) ||
	   (isCresc && !note.getCrescOut()) ||
	   (!isCresc && !note.getDecrescOut()))
	  && (minXFound != -1) && (maxXFound != -1)) {
	// Use whichever is lower on the page: 6*18*scale below the staff's top line, or 6*6*scale
	// below the lowest note. At scale 1 that is top+108 versus lowest+36.
	int yTop = Math.max ((int)(note.getTrack().getStaff().levelOfTopLine() + 6*18*scale), 
			     (int) (maxYFound + 6*6*scale));
	renderOneCresc (g, scale, minXFound, yTop, maxXFound, yTop, minOpenShape, maxOpenShape, isCresc);
	// Reset so the next note starts a new hairpin.
	first = true;
      }


    }
  }
  private static void renderOneCresc (Graphics g, double scale, int minX, int yCenter, int maxX, int yCenter2, 
				      boolean minOpenShape, boolean maxOpenShape, boolean isCresc) {
    int yTop, yBottom;
    yTop = yBottom = yCenter;
    // An open end is half as wide as the wide end. At scale 1 it spans ±6 instead of 0, against
    // ±12 at the wide end.
    if ((minOpenShape && isCresc) || (maxOpenShape && !isCresc)) {  // half the width 
      yTop -= (int) (6*2.0*scale*0.5);
      yBottom += (int) (6*2.0*scale*0.5);
    }

    // The swap puts the narrow end on the right, so the same drawing yields a decrescendo.
    if (!isCresc) { // reverse maxX and minX
      int temp = minX; minX = maxX; maxX = temp;
    }
    g.setColor (Color.black);
    g.drawLine (minX, yTop,    maxX, (int) (yCenter2 - (6*2.0*scale)));
    g.drawLine (minX, yBottom, maxX, (int) (yCenter2 + (6*2.0*scale)));

  }
}
