package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Track;

/**
 * Turns one grace note into a regular note of the track, placed just before the note it was
 * attached to. Made by DetachGraceNoteTransform for each grace note before the grace notes are
 * removed from their note.
 */
class GraceNoteDetacher extends DetachedGraceNote {

  public GraceNoteDetacher(DetachGraceNoteTransform t, Track tr, Note gn, Note n) {
    super(t, tr, gn, n);
  }

  void detach() {
    restore();
  }
}
