package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.util.Vector;

/** 
Traverses all the Notes, Chords etc in a score and notifies
ScoreTraverserListeners of the encountered notes
@see Note
@see ScoreTraverserListener
*/

public class ScoreTraverser {
  Vector listeners;
  
  public ScoreTraverser() { 
    listeners = new Vector();
  }
  
  public void addScoreTraverserListener(ScoreTraverserListener listener) {
    listeners.addElement(listener);
  }

  public void removeScoreTraverserListener(ScoreTraverserListener listener) {
    listeners.removeElement(listener);
  }

  /** Notify listeners of a traversed note. */
  private void notifyTraversedNote(Note note) {
    for(int i=0;i<listeners.size();i++) {
      ((ScoreTraverserListener)listeners.elementAt(i)).traversedNote(note);
    }
  }

  /** Walk through score and notify listeners of each note, including chord intervals. */
  public void traverse(Score score) {
    for(int i=0;i<score.size();i++) {
      Measure measure = score.getMeasure(i);
      for(int j=0;j<measure.size();j++) {
        Staff staff = measure.getStaff(j);
        for(int k=0;k<staff.size();k++) {
          Track track = staff.getTrack(k);
          for(int l=0;l<track.size();l++) {
            Note note = track.getNote(l);
            notifyTraversedNote(note);
            if(note.isChord()) {
              Vector intervalVector = note.getIntervals(); 
              for(int m=0;m<intervalVector.size();m++) {
                notifyTraversedNote((Note)intervalVector.get(m));
              } 
            } 
          }
        }
      }
    }   
  }
}
