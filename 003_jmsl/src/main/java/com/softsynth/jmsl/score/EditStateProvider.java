/*
 * Query interface for the editor's current mode and its note-entry settings: dots, accidental,
 * tuplet, duration, and note versus rest.
 */
package com.softsynth.jmsl.score;

public interface EditStateProvider {
  public int getEditMode();
  public int getDots();
  public int getAccidental();
  public int getTuplet();
  public int getDuration();
  public boolean getNoteElseRest();

    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

  
}
