package com.softsynth.jmsl.score;

import java.util.Enumeration;

/**
 * The previous array holds the last slot's notes and the current array the slot being filled,
 * indexed by pitch.
 */
public class TieManager {
  // We keep two arrays, each having a slot for each of the 128 notes.
  // They act as a double buffer of midi notes.
  Note[] tiedNotes1 = new Note[128];
  Note[] tiedNotes2 = new Note[128];
  Note[] currTiedNotes, prevTiedNotes;  
  
  public TieManager() 
  {
    currTiedNotes = tiedNotes1;
    prevTiedNotes = tiedNotes2;
  }
  
  void clearTiedNotesArrays()
  {
    clearTiedNotesArray(tiedNotes1);
    clearTiedNotesArray(tiedNotes2);
  }
  
  void clearTiedNotesArray(Note[] tiedNotes)
  {
    for (int i = 0; i < tiedNotes.length; i++)
    {
      tiedNotes[i] = null;
    }
  }
  
  void insertIntoCurrTiedNotesArray(Note n) 
  {
    // Pitch is truncated to int; pitches outside 0..127 throw ArrayIndexOutOfBoundsException, and
    // fractional pitches share a slot.
    currTiedNotes[(int) n.getPitchData()] = n;
  }
  
  // Here is the essence of managing the double buffer;
  // we just swap the two tiedNotes arrays, and clear.
  void swapTieBuffers()
  {
    Note[] temp;
    
    temp = currTiedNotes;
    currTiedNotes = prevTiedNotes;
    prevTiedNotes = temp;
    // The old current array becomes previous and is kept; only the new current one is cleared.
    clearTiedNotesArray(currTiedNotes);
  }
  
  /** Start a new slot: notes tied out of the slot just drawn become the previous ones. */
  void reset()
  {
    swapTieBuffers();
  }

  /** Notes of the previous slot that tie out, by pitch. */
  Note[] getTiedNotes()
  {
    return prevTiedNotes;
  }

  /** Register a note that ties out of the current slot. */
  void addTiedNote(Note n)
  {
    insertIntoCurrTiedNotesArray(n);
  }

  Note[] getCurrTiedNotes() 
  {
    return currTiedNotes;
  }
  
  Note[] getPrevTiedNotes()
  {
    return prevTiedNotes;
  }
  
  // Rests never tie out. A tied note keeps its tie only if
  // the next note contains its pitch.
  static void pruneNoteTies(Note n)
  {
    // Only the immediately following note is checked; a tie to anything further away is dropped.
    double noteVal;
    Note follower;
    boolean followerHasPitch;
    
    if (n.isRest())
    {
      n.setTiedOut(false);
    }
    else
    {
      if (n.getTiedOut())
      {
        noteVal = n.getPitchData();
        followerHasPitch = false;
        
        // find the next note
        follower = n.nextNote(); 
        
        // if there is one then see if it has the same 
        // pitch as n
        if (follower != null) 
        {
          followerHasPitch = follower.containsPitch(noteVal) != null;
        }
        
        // if followerHasPitch then keep tie, else remove it
        if (!followerHasPitch)
        {
          n.setTiedOut(false);
        }
      }
    }
  }  
  
  // For all rests, tiedOut are set to false
  // For all notes and chord intervals, tiedOut is set to false unless
  // the next note contains the same pitch.
  public static void pruneTies(Score theScore)
  {
    // Each chord interval is pruned against its own pitch, since the main note's check covers only
    // its own pitch.
    Measure measure;
    Staff staff;
    Track track;
    Enumeration nEnum;
    Note curNote;
    long beginTime, endTime;
    
    beginTime = System.currentTimeMillis();

    for (int i = 0; i < theScore.size(); i++)
    {
      measure = theScore.getMeasure(i);
      
      for (int j = 0; j < measure.size(); j++)
      {
        staff = measure.getStaff(j);
        
        for (int k = 0; k < staff.size(); k++)
        {
          track = staff.getTrack(k);
          
          for (nEnum=track.elements(); nEnum.hasMoreElements(); )
          {
            curNote = (Note) nEnum.nextElement();
            pruneNoteTies(curNote);
            
            if (curNote.isChord())
            {
              Enumeration intEnum;
              
              for (intEnum=curNote.getIntervals().elements(); intEnum.hasMoreElements(); )
              {
                Note n = (Note) intEnum.nextElement();
                pruneNoteTies(n);
              }
            }
          }
        }
      }
    }
    
    endTime = System.currentTimeMillis();
    
    System.out.println("Pruning all ties in this score took " + (endTime-beginTime) + " milliseconds");
  }
}
