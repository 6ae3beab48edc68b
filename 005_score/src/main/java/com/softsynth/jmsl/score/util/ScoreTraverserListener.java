package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;

/**
 * Notified by a ScoreTraverser of every note of a score, chord intervals included.
 * @see ScoreTraverser
 */
public interface ScoreTraverserListener {
  public void traversedNote(Note note);
}
