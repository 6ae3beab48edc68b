/*
 * Turns a chosen search path of beat divisions into a list of notes for one measure. makeNotes
 * first removes from each division's time points the indices already held by the division before
 * it. It then walks the divisions: a division with no hits gives one default note a beat long, an
 * empty time point gives a default note, and a time point with indices gives a chord built from
 * copies of measure elements. Each chord's first note and each default note is also paired with a
 * running beat count in the caller's noteBeats vector. Elements never used are then gathered into
 * a shared static shape. The four setters must be called before makeNotes.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Creates a set of notes to represent the 'best-fit' path.  First creates rests if any of the rhythmic divisions
 * are empty.
 * @see BeatDivision
 * @see TimePoint
 * @see SearchPath
 **/

public class SearchPathNoteMaker
{

  TimeSignature timeSignature;
  MusicShape measure;
  /**
   * Static, so it is shared by all instances and replaced on every makeNotes call; it holds only
   * the result of the most recent run.
   */
  static MusicShape missingElements;
  /**
   * One use counter per measure element, indexed like the measure and sized in setMeasure.
   */
  int[] hitCounts; 
  SearchPath searchPath;
  Vector noteBeats;
  Vector notes;
  /**
   * Static and set to zero only in the static initializer, so the count keeps rising across
   * makeNotes calls and instances.
   */
  static int beatCount;
  // decode the report strings: two encoded blocks of length-prefixed segments
  static {
    String[] strings = new String[10];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char segmentLength = '\u0015';
    int pos = -1;
    int key = 112;
    boolean secondPart = false;
    // Each segment's chars are XORed with key XOR a mask chosen by the char's position modulo 7.
    // The char after a segment gives the next segment's length, and a second block is then read
    // with its own first length and key.
    while (encodedLength > 0)
    {
      pos++;
      // pos starts at -1 and is advanced here, so each read starts just past the length char.
      char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
      int k = 0;
      do
      {
        int mask;
        switch (k % 7)
        {
          case 0:
            mask = 1;
            break;
          case 1:
            mask = 92;
            break;
          case 2:
            mask = 112;
            break;
          case 3:
            mask = 82;
            break;
          case 4:
            mask = 59;
            break;
          case 5:
            mask = 126;
            break;
          default:
            mask = 61;
            break;
        }
        chars[k] = (char)(chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      pos += segmentLength;
      // While chars remain, the char at pos is the next segment's length, which the pos++ at the
      // top of the loop skips.
      if (pos < encodedLength)
      {
        segmentLength = encoded.charAt(pos);
        continue;
      }
      if (secondPart)
        break;
      secondPart = true;
      encoded = "";
      encodedLength = encoded.length();
      segmentLength = '#';
      pos = -1;
      key = 123;
    }
    // reportStrings is final, so it must be assigned exactly once, here.
    reportStrings = strings;
    beatCount = 0;
  }

  /**
  * create a note maker;
  */
  public SearchPathNoteMaker()
  {
    notes = new Vector();
  }

  /**
  * set the search path that will be used to find the notes
  */
  public void setSearchPath(SearchPath sp)
  {
    searchPath = sp;
  }

  /**
  * set the music shape that is used to fill in elements
  */
  public void setMeasure(MusicShape m)
  {
    measure = m;
    // Starting a fresh zeroed array means calling setMeasure again clears all hit counts.
    hitCounts = new int[m.size()];
  }

  /**
  * set the time signature
  */
  public void setTimeSignature(TimeSignature ts)
  {
    timeSignature = ts;
  }

  /**
  * set the vector that receives a NoteBeat for each note made
  */
  public void setNoteBeats(Vector beats)
  {
    noteBeats = beats;
  }

  /**
  * Create a note from the data and set its tuplet settings if
  * it is a 3 count division of a BeatDivision
  */
  private Note createNote(double [] data, int numberOfDivisions)
  {
    Note n = NoteFactory.makeNote(data[0]);
    // A triplet with one dot is set only when the duration is a core duration (index not -1) and
    // the division count is a multiple of 3. For example, 6 divisions gives tuplet 3 with one dot,
    // while 4 divisions leaves the note plain.
    int coreDurationIndex = Note.getIndexOfCoreDuration(data[0]);
    if(coreDurationIndex != -1)
    {
      if((numberOfDivisions % 3) == 0)
      {
        n.setNumDots(1);
        n.setTuplet(3); // FIXME - straight 8 divides in 3 ???
      }
    }
    n.setDoubleArray(data);
    n.setDimensionNameSpace(measure);
    return n;
  }

  /**
  *  create a note with default attributes
  */
  private Note createDefaultNote(double beat, int numberOfDivisions)
  {
    // Starts from the measure's default values, sets slot 0, the duration, to the given beat, and
    // zeroes slots 1 and 2.
    double defaultData[] = measure.getDefaultArray();
    defaultData[0] = beat;
    defaultData[1] = 0;
    defaultData[2] = 0;
    return createNote(defaultData, numberOfDivisions);
  }
  /**
  * return the notes
  */
  protected Vector getNotes()
  {
    return notes;
  }

  /**
  * make the notes and put them into a vector
  */
  public void makeNotes() throws ElementMissedException
  {
    // Must run first, so that an element claimed in one division is not used again in the next
    // one.
    propagateIndexes();

    Vector s = searchPath.getBeatDivisions();
    if(debug) System.out.println(reportStrings[9]);

    for(Enumeration e = s.elements(); e.hasMoreElements();)
    {
      BeatDivision bd = (BeatDivision)e.nextElement();
      int beatNumber = bd.getBeatNumber();
      if(debug) System.out.println(reportStrings[0]);
      // Incremented before any note of this division is made, so every NoteBeat made for the
      // division shares one count.
      beatCount++;
      if(bd.getNumTimePointsHit() == 0)
      {
        if(debug) System.out.println(reportStrings[6] + beatNumber + reportStrings[8] + timeSignature.getTimePerBeat());
        // A division with no hits becomes a single default note lasting one full beat.
        Note note = createDefaultNote(timeSignature.getTimePerBeat(), bd.getNumberOfDivisions());
        notes.addElement(note);
        noteBeats.addElement(new NoteBeat(note,beatCount));
      }
      else
      {
        if(debug) System.out.println(reportStrings[4]);
          Vector timePoints = bd.getCollectedTimePoints();

          if(debug) System.out.println(reportStrings[2]);
          for(int tpi=0; tpi<timePoints.size(); tpi++)
          {
            if(debug) System.out.println(reportStrings[1] + tpi);
            TimePoint timePoint = (TimePoint)timePoints.elementAt(tpi);
  // Only the final time point of a division ends its beam; notes made at earlier time points may
  // beam onward.
  boolean isLastDivOfBeat = false;
  if(tpi == (timePoints.size()-1))
  {
    isLastDivOfBeat = true;
  }
            double beat = timePoint.getBeat();
            Vector indexVector = timePoint.getIndices();

            if(indexVector.size() == 0)
            {

              Note note = createDefaultNote(beat, bd.getNumberOfDivisions());
              notes.addElement(note);
              // An untupleted default note breaks the beam out of the note before it. A tupleted
              // one beams onward unless it is last.
              if(note.getTuplet() == 0 && notes.size()-2 >= 0)
              {
                ((Note) notes.elementAt(notes.size()-2)).setBeamedOut(false);
              }
              if(note.getTuplet() != 0 && !isLastDivOfBeat)
              {
                note.setBeamedOut(true);
              } 
              noteBeats.addElement(new NoteBeat(note,beatCount));
              continue;
            }

            Note collectedNote = null;
            boolean existingCollectedNote = false;
            // The smallest and largest indices bound the range passed to measure.sort, so the
            // elements are reordered before they are read by index.
            int maxIndex = -1;
            int minIndex = Integer.MAX_VALUE;

            for(Enumeration eiv = indexVector.elements(); eiv.hasMoreElements();)
            {               
              int ci = ((Integer)eiv.nextElement()).intValue();
              if(ci > maxIndex)
                maxIndex = ci;
              if(ci < minIndex)
                minIndex = ci;
            }

            measure.sort(minIndex, maxIndex, 1);

            for(Enumeration eiv = indexVector.elements(); eiv.hasMoreElements();)
            {               
              int ci = ((Integer)eiv.nextElement()).intValue();
              hitCounts[ci]++;           
              // The element is copied so the note does not share the measure's array. Its duration
              // is then replaced by the time point's beat.
              double [] data = new double[measure.dimension()];
              System.arraycopy(measure.get(ci), 0, data, 0, data.length);
              data[0] = beat;

              // The first index makes the chord's base note, which goes to both notes and
              // noteBeats. Later indices are added through addInterval, and any interval it
              // returns goes only to notes.
              if(existingCollectedNote)
              {
                Note nextNote = createNote(data, bd.getNumberOfDivisions());
                Note interval = collectedNote.addInterval(nextNote);
                if(interval != null)
                {
                  notes.addElement(interval);
                  if(!isLastDivOfBeat)
                      nextNote.setBeamedOut(true);
                }
              }
              else
              {
                collectedNote = createNote(data, bd.getNumberOfDivisions());
                notes.addElement(collectedNote);
                noteBeats.addElement(new NoteBeat(collectedNote,beatCount));
                existingCollectedNote = true;
                if(!isLastDivOfBeat)
                  collectedNote.setBeamedOut(true);
              }
            }
          }
      }
    }

    collectMissingElements();
 
    
  }

  /**
  * collect the elements that were never selected when creating a transcription (missed)
  */
  private void collectMissingElements() throws ElementMissedException
  {
// Find out the missing elements     
    missingElements =  new MusicShape(measure.dimension());
    // Missed indices must form one unbroken run. For example, hit counts {1,0,0,2} add elements 1
    // and 2, while {0,1,0} throws at i=2, since 2-0 is not 1.
    int lastMissedIndex = -1;
    for(int i=0; i<hitCounts.length; i++)
    {
      if(hitCounts[i] == 0)
      {
        if(lastMissedIndex != -1 && (i - lastMissedIndex) != 1)
        {
          throw new ElementMissedException(reportStrings[3] + indexHitReport());
        }
          missingElements.add(measure.get(i));
          lastMissedIndex = i;
      }
    } 
  }

  /**
   * Returns the shape from the latest collectMissingElements call of any instance, and null before
   * the first one.
   */
  public static MusicShape getMissingElements()
  {
    return missingElements;
  }

  /**
  * For each beat division, remove its indices from the time points
  * of the following division
  */
  private void propagateIndexes() throws ElementMissedException
  {
    Vector divisions = searchPath.getBeatDivisions();
    // The last division has no successor, so the loop stops one short of the end.
    for(int j = 0; j < divisions.size()-1; j++)
    {
      // for each index in this division ...
      BeatDivision bd = (BeatDivision)divisions.elementAt(j);
      BeatDivision nextBeatDivision = (BeatDivision)divisions.elementAt(j+1);
      for( Enumeration e = bd.getIndexes().elements(); e.hasMoreElements();)
      {
        int index = ((Integer)e.nextElement()).intValue();
        for(int tpi=0; tpi<nextBeatDivision.getTimePoints().size(); tpi++)
        {
          TimePoint nbdTimePoint = (TimePoint)nextBeatDivision.getTimePoints().elementAt(tpi);
          // Wrapping the index in an Integer lets Vector.contains match it by equals.
          if(nbdTimePoint.getIndices().contains(new Integer(index)))
          {
            nbdTimePoint.removeIndex(index);
          }
        }
      }
    }
  }

  /**
  * report on which elements were missed (never selected in a transcription)
  */
  public String indexHitReport()
  {
    // The report is a header, the unused indices separated by spaces, then a trailer with their
    // count. For example, hit counts {1,0,3,0} list "1 3 " with count 2.
    StringBuffer sb = new StringBuffer();
    sb.append(reportStrings[7]);
    int count = 0;
    for(int i=0; i<hitCounts.length; i++)
      if(hitCounts[i] == 0)
      {
        count++;
        sb.append(i+ " ");
      }
    sb.append(reportStrings[5] + count + "\n");
    return sb.toString();
  }
  private static final String[] reportStrings;
  /**
   * When true, makeNotes prints progress messages for each division and time point.
   */
  private boolean debug = false;
}
