/*
 * Lays out the notes of one measure. Each note of each track, from the score's first rendered
 * staff on, is wrapped with its start time inside the track. A Justifier is then run over the note
 * area, scaled by zoom and by how full the measure is, and the result is shifted to the measure's
 * margin and anchor. The x of each chord's first note is then copied to its interval notes. The
 * static helpers give the text space needed after and before a note.
 */
package com.softsynth.jmsl.score.justify;

import com.softsynth.jmsl.score.AccidentalPlacementCalculator;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;
import java.util.Vector;

/**
   Justify the notes in a measure
*/
public class NoteJustifier {
  private Measure measure;
  private Vector justifiables;
  private double zoom=1;
  public static final double MIN_SPACE_A_NOTE_NEEDS = 100.0;

  public NoteJustifier(Measure m) {
    measure = m;  
    // Zoom is read once here, so a later zoom change needs a new instance.
    zoom = measure.getScore().getScoreLayoutManager().getZoom();
  }
  
  public void justify() {
    collectNotes();
    double w = zoom*measure.getNoteAreaWidth();

    // measures without a full complement of notes don't fill the measure
    double durInMeasure = measure.getTimeSig().getTotalTime();
    double noteDur = measure.getMaxDuration();
    // Example: a time signature totalling 4 with notes lasting 2 gives fill 0.5 and half the
    // width, while an overfull measure is clamped to 1.
    double fill = Math.min(1.0,noteDur/durInMeasure);
    w *= fill;

    Justifier j = new Justifier(justifiables,w);
    j.justify();
    // The margin is scaled by zoom like the width, and the anchor x is added unscaled.
    j.shift(zoom*measure.getLeftMargin()+measure.getDrawingAnchor().x);
    // all the notes in a chord must be in the
    // same position
    for (Enumeration e=justifiables.elements();e.hasMoreElements();) {
      JustifiableNote jn = (JustifiableNote) e.nextElement();
      Note owner = jn.getNote();
      if (owner.isChord()) {
        for (Enumeration i=owner.getIntervals().elements();i.hasMoreElements();) {
          Note n=(Note)i.nextElement();
          n.getDrawingAnchor().x=owner.getDrawingAnchor().x;
          if (Justifier.stopRequested) {
            Score.spareCounter++;
            break;
          }
        }
      }
      if (Justifier.stopRequested)
        break;
    }
  }

  private void collectNotes() {
    justifiables = new Vector();
    for (int s=measure.getScore().getFirstStaffToRender();
    s<measure.size();s++) {
      Staff staff = measure.getStaff(s);
      for (int t=0;t<staff.size();t++) {
        Track track = staff.getTrack(t);
        collectTrackNotes(track);
        if (Justifier.stopRequested)
          break;
      }
      if (Justifier.stopRequested)
        break;
    }
  }

  private void collectTrackNotes(Track track) {
    // Time restarts at 0 for each track, so notes at equal offsets in different tracks and staves
    // share a start time and line up.
    double startTime=0;
    for (Enumeration e=track.elements();e.hasMoreElements();) {
      Note note = (Note)e.nextElement();
      justifiables.addElement(
        new JustifiableNote(note,startTime));
      startTime += note.getDurationData();
      if (Justifier.stopRequested)
        break;
    }
  }

  /**
  return the number of additional pixels need to space notes after this note.
  */
  public static double getTextualSpacingAfterNote(Note n) {
    // A base of 12 plus one per dot, taking the largest dot count over the chord's notes; two dots
    // give 14.
    double space = 12;
    int ndots = n.getNumDots(); 
      
    if (n.isChord()) {
      for (Enumeration i=n.getIntervals().elements();i.hasMoreElements();) {
        Note ni = (Note)i.nextElement();
        ndots = Math.max(ndots,ni.getNumDots());
        if (Justifier.stopRequested)
          break;
      }
    }
    
    return space + ndots;
  }
  
  /**
    return the number of pixels to allocate to space the note
    beforehand
  */
  
  public static double getTextualSpacingBeforeNote(Note n) {
    double space = 0;
    int xOffset = AccidentalPlacementCalculator.getLeftmostAccidentalOffset(n);
    
    // note whether a visible accidental is set
    boolean accEncoded = false;
    if (n.isChord()) {
      for (Enumeration i=n.getIntervals().elements();i.hasMoreElements();) {
        Note ni = (Note)i.nextElement();
        if ((n.getAcc()!=0)&&!n.getAccHidden())
          accEncoded = true;
        if (Justifier.stopRequested)
          break;
      }
    }
    if ((n.getAcc()!=0)&&!n.getAccHidden())
      accEncoded = true;
    
    // Only the magnitude of the leftmost accidental offset is used, so an offset of -9 gives 9.
    return space+Math.abs(xOffset);
  }
}
