/*
 * Holds a grace note taken off its main note, together with the track and transform involved, so
 * restore() can put it back as an ordinary note.
 */
package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Track;

class DetachedGraceNote {

  Track track;
  Note graceNote;
  Note note;

  public DetachedGraceNote(DetachGraceNoteTransform t, Track tr, Note gn, Note n) {
    this.transform = t;
    this.track = tr;
    this.graceNote = gn;
    this.note = n;
  }

  void restore() {
    // The main note's index is looked up at call time, so it reflects any edits to the track made
    // since detaching; the grace note is inserted at that position.
    int index = track.indexOf(note);
    graceNote.setIsGraceNote(false);
    track.insertNote(graceNote, index);
  }

  final DetachGraceNoteTransform transform;

}
