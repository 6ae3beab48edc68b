package com.softsynth.jmsl.score;

import java.util.Enumeration;

/*
 Ties selected notes: a note is tied out when a note of the same pitch
 follows it in the next slot of the same staff and track.
 If any selected note is already tied out, the whole selection is untied instead.

 Two arrays with a slot for each of the 128 MIDI pitches are used as a
 double buffer: one holds the notes of the previous slot, the other
 those of the current slot.
*/
public class TieTransform extends NotePropertiesTransform {
  
  // We keep two arrays, each having a slot for each of the 128 notes.
  // They act as a double buffer of midi notes.
  Note[] tiedNotes1;
  Note[] tiedNotes2;
  Note[] prevTiedNotes, currTiedNotes;

  public final static String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";
  
  /**
   * Both arrays start empty. The first note always triggers a swap because newTrackFlag starts
   * true.
   */
  public TieTransform()
  {
    name = "Tie";
    
    tiedNotes1 = new Note[128];
    tiedNotes2 = new Note[128];
    
    prevTiedNotes = tiedNotes1;
    currTiedNotes = tiedNotes2;    
  }
    
  // if any note is tiedout then yes
  boolean anyTied(SelectionBuffer selection)
  {
    // Returns true at the first tied-out note; an empty selection gives false.
    Enumeration selEnum;
    boolean ret;
    
    ret = false;
    
    for (selEnum=selection.elements(); selEnum.hasMoreElements();)
    {
           
      ret = ((Note) selEnum.nextElement()).getTiedOut();
      
      if (ret)
        break;
    }
    
    return ret;
  }
  
  void untieAll(SelectionBuffer selection)
  {
    Enumeration selEnum;
    Note curNote;
    
    for (selEnum=selection.elements(); selEnum.hasMoreElements();)
    {
      curNote = (Note) selEnum.nextElement();
      curNote.setTiedOut(false);
    }
  }
  
  void clearTiedNotesArray(Note[] tiedNotes)
  {
    for (int i = 0; i < tiedNotes.length; i++)
    {
      tiedNotes[i] = null;
    }
  }
  
  // important, the capacity of the array should be bigger than the highest pitch
  void insertIntoTiedNotesArray(Note[] tiedNotes, Note n) 
  {
    tiedNotes[(int) n.getPitchData()] = n;
  }
  
  
  /**
   * The selection must be grouped by staff and track and ordered in time, because only consecutive
   * elements are compared.
   */
  public void operate(Score theScore, SelectionBuffer selection )
  {
    Enumeration selEnum;
    Note curNote;
    Note prevNote, nextTiedNote, temp;
    boolean newTrackFlag;
    int prevTNum, prevSNum, tNum, sNum;
    
    // if anyTied(selection), then simply untie all and quit
    if (anyTied(selection))
    {
      // Any tie in the selection turns the operation into an untie of the selection only; nothing
      // is tied.
      untieAll(selection);
      return;
    }
    
    // -1 is never a real index, so the first note always starts a fresh group.
    prevSNum = prevTNum = -1;
    newTrackFlag = true;
    prevNote = null;
    
    // Walk through the entire selection
    for (selEnum=selection.elements(); selEnum.hasMoreElements();)
    {      
      curNote = (Note) selEnum.nextElement();
      
      tNum = curNote.getTrack().getTrackIndex();
      sNum = curNote.getTrack().getStaff().getStaffIndex();
      
      if ((tNum != prevTNum) || (sNum != prevSNum))
      {
        // this clears the previous track, and lets us
        // start at the beginning of the new track/staff
        prevSNum = sNum;
        prevTNum = tNum;
        newTrackFlag = true;
        // Both buffers are cleared, so a tie never crosses tracks or staffs.
        clearTiedNotesArray(currTiedNotes);
        clearTiedNotesArray(prevTiedNotes);
        prevNote = null;
      }
      
      // notes with the same noteIndex in the same measure share a slot;
      // otherwise we move on to a new slot
      if (prevNote != null)
      {
        boolean differentMeasure, difNoteIndex;
        
        // Chord members share a noteIndex, so they fill the same slot; equal indices in different
        // measures are still different slots.
        difNoteIndex = (prevNote.getNoteIndex() != curNote.getNoteIndex());
        differentMeasure = ((prevNote.getTrack().getStaff().getMeasure().getMeasureIndex()) != (
            curNote.getTrack().getStaff().getMeasure().getMeasureIndex()));
        
        if (differentMeasure || difNoteIndex)
        {
          newTrackFlag = true;          
        }
        else
        {
          newTrackFlag = false;
        }
      }
      
      // The swap moves the finished slot into prev, where the next slot's notes look for matches.
      if (newTrackFlag)
      {
        // Swap arrays
        Note[] swap = currTiedNotes;
        currTiedNotes = prevTiedNotes;
        prevTiedNotes = swap;
        clearTiedNotesArray(currTiedNotes);
      }
      
      // check whether the previous slot has a note of this pitch
      nextTiedNote = prevTiedNotes[(int) curNote.getPitchData()];
      
      // if there is a match then set nextTiedNote.tiedout to true
      // else nextTiedNote == null, there is no match
      if (nextTiedNote != null)
        nextTiedNote.setTiedOut(true);
      
      // lastly, set curNote tiedOut to false
      curNote.setTiedOut(false);
      
      // Inserted after the lookup, so a note never matches its own slot. Example: C, C, D gives
      // first C tied and second C untied.
      insertIntoTiedNotesArray(currTiedNotes, curNote);
      
      prevNote = curNote;
    }
    
    // we should do this since we've changed the tied out field
    theScore.setDirty(true);
    
    return;
  }
}
