/*
 * Walks a Score measure by measure and prints one text block per measure to a PrintWriter: header
 * lines, an optional template line, a staff header for each track it does not skip, then a label
 * built from musPrefix and a running measure count. Staves are visited from the measure's last
 * index down to 0 and numbered from 1, so staff number 1 is the last staff in the measure. For
 * each track, writeTrack prints five lines: pitches, durations, dynamics with marks and runs,
 * beaming, and ties with the remaining runs. The lastOctave field is shared between writeTrack and
 * notePitch so that an octave number is only printed when it changes. The fixed output text comes
 * from a static table that a static initializer fills before any instance exists.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.BeamRenderer;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteNamer;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.RunRange;
import com.softsynth.jmsl.util.RunRangeFinder;
import com.softsynth.jmsl.util.TimeSignature;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes a score as SAP score text, one block per measure.
 */
public class SAPScoreWriter {
  /**
   * Score whose measure collection write() iterates.
   */
  private Score score;

  /**
   * Destination of all output; it is never flushed or closed here.
   */
  private PrintWriter writer;

  /**
   * Written after a fixed prefix at the top of each measure block, but only when non-empty.
   */
  private String templateName;

  /**
   * Prepended to each measure label by measureLabel.
   */
  private String musPrefix;

  /**
   * Octave of the last pitch written on the current track; writeTrack resets it to -1 and
   * notePitch updates it.
   */
  private int lastOctave;

  /**
   * When false, write() returns at once without printing anything.
   */
  private boolean goAhead;

  /**
   * goAhead starts as true, so write() prints unless setGoAhead(false) is called first.
   */
  public SAPScoreWriter(Score myScore, PrintWriter myWriter, String myTemplateName,
      String myPrefix) {
    writer = myWriter;
    score = myScore;
    templateName = myTemplateName;
    musPrefix = myPrefix;
    goAhead = true;
  }

  public void setGoAhead(boolean goAhead) {
    this.goAhead = goAhead;
  }

  public boolean getGoAhead() {
    return goAhead;
  }

  public void setTemplateName(String s) {
    templateName = s;
  }

  public void setMusPrefix(String s) {
    musPrefix = s;
  }

  public String getTemplateName() {
    return templateName;
  }

  public String getMusPrefix() {
    return musPrefix;
  }

  public void write() {
    int j, k;
    if (!getGoAhead())
      return;
    int measureCount = 0;
    // Starting from a (-1, -1) signature gives the first measure a placeholder to compare against,
    // so lastTimeSig is never null.
    TimeSignature lastTimeSig = new TimeSignature(-1, -1);

    // for each measure, set up the top and call writeStaffHeader for each staff
    Enumeration e1 = score.getScoreCollection().elements();
    while (e1.hasMoreElements()) {
      Measure measure = (Measure) e1.nextElement();

      writer.println(strings[2]);
      writer.println();
      if (templateName.length() > 0) {
        writer.println(strings[11] + templateName);
      }
      TimeSignature timeSig = measure.getTimeSig();
      // The time signature is printed only on measures where it differs from the previous
      // measure's signature.
      boolean timeSigChanged = !timeSig.equals(lastTimeSig);
      lastTimeSig = timeSig;
      // k walks the staves from last to first while j numbers them from 1. With three staves, k=2
      // gives staff 1, k=1 gives staff 2 and k=0 gives staff 3.
      for (j = 1, k = measure.size() - 1; k >= 0; k--, j++) {
        Staff staff = (Staff) measure.get(k);
        Enumeration e2 = staff.elements();
        while (e2.hasMoreElements()) {
          Track track = (Track) e2.nextElement();
          writeStaffHeader(measure, staff, track, timeSig, timeSigChanged, j);
        }
      }
      // The label uses the count before it is incremented, so the first measure gets label index
      // 0.
      writer.println(strings[27] + measureLabel(measureCount));
      measureCount++;

    }
  }

  /**
   * Prints the header for one track and then hands off to writeTrack. Tracks that are skipped
   * produce no output at all, so a staff with several empty tracks is still written at most once.
   */
  private void writeStaffHeader(Measure measure, Staff staff, Track track,
      TimeSignature timeSig, boolean timeSigChanged, int staffNum) {
    // skip empty tracks other than the first one
    if ((track.size() == 0) && (track.getTrackIndex() != 0))
      return;
    // an empty first track is only written when all tracks of the staff are empty
    if ((track.size() == 0) && (track.getTrackIndex() == 0))
      if (!allTracksEmpty(track))
        return;

    // The staff number is the top-down number assigned in write(), not the staff's index in the
    // measure.
    writer.println(strings[7] + (staffNum) + strings[28]);
    writer.println(strings[15]);
    boolean needSep = false;
    // On the top staff, prepend the number of staves
    if (staffNum == 1) {
      String repeatStart = "";
      if (measure.getRepeatStart()) {
        repeatStart = strings[22];
      }
      // The number of staves in the measure is printed, with a repeat-start marker in front of it
      // when the measure begins a repeat.
      writer.print(repeatStart + measure.size());
      needSep = true;
    }
    if (needSep) {
      writer.print("");
    }
    writer.print(staff.getClef());
    needSep = true;
    if (timeSigChanged) {
      if (needSep)
        writer.print("");
      writer.print(timeSig);
      needSep = true;
    }
    // needSep is always true at this point because the clef has just been printed.
    writeTrack(track, needSep, staffNum);
    writer.println();
  }

  /**
   * Builds a pitch name from the note's level, adjusted by the clef offset in tabIndex. An
   * accidental suffix is added unless the accidental is hidden; case 4 adds a further suffix when
   * the name matches one table entry. Accidental codes outside 1..5 add nothing.
   */
  private String notePitch(Note note, int tabIndex) {
    String name;
    name = NoteNamer.getPitchName(note.getLevel(), tabIndex);
    if (!note.getAccHidden()) {
      switch (note.getAcc()) {
      case 1:
        name += "";
        break;
      case 2:
        name += "";
        break;
      case 3:
        name += "";
        break;
      case 4:
        name += strings[19];
        if (name.equalsIgnoreCase(strings[3])) {
          name += strings[6];
        }
        break;
      case 5:
        name += strings[36];
        break;
      }
    }
    int currentOctave;
    currentOctave = NoteNamer.getOctaveName(note.getLevel(), tabIndex);
    // The octave is appended only when it changes. Notes in octaves 4, 4, 5 get "4", nothing, then
    // "5". Chord members pass through here too, so suppression carries across them.
    if (currentOctave != lastOctave) {
      name += currentOctave;
      lastOctave = currentOctave;
    }
    return name;
  }

  /**
   * Rests produce an empty string. A chord produces the root pitch followed by the pitch of each
   * interval note, and all of them share the octave suppression in notePitch.
   */
  private String noteText(Note note, int tabOffset) {

    String text = strings[24];
    if (note.isRest())
      return "";

    if (note.isChord()) {
      text = notePitch(note, tabOffset);
      Enumeration e = note.getIntervals().elements();
      while (e.hasMoreElements()) {
        Note subNote = (Note) e.nextElement();
        text += "" + notePitch(subNote, tabOffset);
      }
      return text;
    } else {
      text = notePitch(note, tabOffset);
    }
    return text;
  }

  /**
   * Produces one duration name per beat, each followed by a space. The name is looked up at index
   * log2(denominator): 3/8 gives index 3, repeated three times. A denominator that is not a power
   * of two is truncated by the int cast.
   */
  private String measureBeatText(Track track) {
    TimeSignature sig = track.getStaff().getMeasure().getTimeSig();
    int beats = sig.getNumerator();
    int denom = sig.getDenominator();
    String result = "";
    String elemName = Note.coreDurationNames[(int) (Math.log(denom) / Math.log(2.0))];
    for (int i = 0; i < beats; i++) {
      result += elemName + " ";
    }
    return result;
  }

  /**
   * Checks in priority order: double bar, then repeat end, then period double bar. A measure with
   * none of these gives an empty string.
   */
  String barlineText(Measure measure) {
    if (measure.getDoubleBar())
      return strings[5];
    if (measure.getRepeatEnd())
      return strings[16];
    if (measure.getPeriodDoubleBar())
      return strings[14];
    return "";
  }

  /**
   * Both the empty-track branch and the normal branch end exactly five output lines, so every
   * staff block keeps the same line layout.
   */
  private void writeTrack(Track track, boolean writeSep, int staffNum) {
    // Special blank track.
    if (track.size() == 0) {
      if (writeSep)
        writer.print("");
      writer.print(strings[0]);
      if (staffNum == 1) { // Write barline on top staff
        if (writeSep)
          writer.print("");
        writer.println(barlineText(track.getStaff().getMeasure()) + "");
      } else {
        writer.println("");
      }
      writer.println(measureBeatText(track) + "");
      writer.println("");
      writer.println("");
      writer.println("");
      return;
    }

    final String MultiStart1 = strings[21];
    final String MultiEnd = strings[9];
    String lastText = "";
    boolean separator = false;

    // lay out the notes before reading them
    track.layoutChildren();

    // Resetting to -1 forces the first pitched note of each track to carry its octave, unless the
    // namer itself returns -1.
    lastOctave = -1;
    int i = 0;
    // The clef's level offset is passed to NoteNamer so that names and octaves follow this staff's
    // clef.
    int tabOffset = track.getStaff().getClef().getClefLevelOffset();

    // on a multi-track staff the first half of the tracks starts with another symbol
    String trackStartSymbol = "";

    if (track.getStaff().isMultiTrack()) {
      if (writeSep && !separator)
        writer.print("");
      String startSymbol = MultiEnd;
      String endSymbol = "";
      // Tracks in the first half of the staff get MultiStart1 and the rest get MultiEnd. With four
      // tracks, indices 0 and 1 start and indices 2 and 3 end; with three tracks, only index 0
      // starts because 3/2 is 1.
      if (track.getTrackIndex() < (track.getStaff().size() / 2)) {
        startSymbol = MultiStart1;
        endSymbol = "";
      }
      writer.print(startSymbol + "");
      writeSep = true;
      separator = true;
      trackStartSymbol = endSymbol;
    }

    // Print text strings for notes.
    {
      Enumeration e = track.elements();
      while (e.hasMoreElements()) {

        String text = noteText((Note) e.nextElement(), tabOffset);
        // Rests yield empty text, which is replaced by trackStartSymbol.
        if (text.equals(""))
          text += trackStartSymbol;
        if (writeSep && !separator)
          writer.print("");
        // A text equal to the previous one is suppressed unless it belongs to the track's last
        // element. Pitches C C C print the first and third, but not the second.
        if (lastText.equals(text) && (i != track.size() - 1)) {
          // dittos suppressed
          writer.print("");
          separator = true;
        } else {
          writer.print(text);
          separator = false;
        }
        lastText = text;
        i++;
        writeSep = true;
      }
    }
    // Barlines are written only on staff 1, after the last pitch.
    if (staffNum == 1) {
      // Write barline on top staff
      if (writeSep)
        writer.print("");
      writer.print(barlineText(track.getStaff().getMeasure()));
      writeSep = true;
    }
    writer.println("");

    // Print text strings for note duration
    lastText = "";
    // writeSep is reset for this line, but separator carries over from the pitch line. The ditto
    // rule here is the same as for pitches.
    writeSep = false;
    i = 0;
    {
      Enumeration e = track.elements();
      while (e.hasMoreElements()) {
        String text = durationText((Note) e.nextElement());
        if (writeSep && !separator)
          writer.print("");
        if (lastText.equals(text) && (i != track.size() - 1)) {
          // dittos suppressed
          writer.print("");
          separator = true;
        } else {
          writer.print(text);
          separator = false;
        }
        lastText = text;
        i++;
        writeSep = true;
      }

    }
    writer.println("");

    // Print text strings for note Decoration and markings.
    boolean printed = false;
    // noteCount counts sounding notes, so marks and dynamics are indexed from 1 among non-rests. A
    // rest reuses the preceding note's index, and a rest before any note gets 0.
    int noteCount = 0;
    // Only non-rests are added, so every run index from the finder counts sounding notes, not
    // track positions.
    RunRangeFinder rrf = new RunRangeFinder();
    // Put note marks and dynamics in same field
    {
      Enumeration e = track.elements();
      while (e.hasMoreElements()) {
        Note note = (Note) e.nextElement();
        if (!note.isRest()) {
          rrf.addElement(note);
          noteCount++;
        }
        printed = writeDynamic(printed, noteCount, note);
        printed = writeMark(printed, noteCount, note);
      }
      Vector runSlurScans = rrf.scan(new SlurRunTest());
      Vector runCrescScans = rrf.scan(new CrescendoRunTest());
      Vector runCrescPos = rrf.scan(new CrescendoPositionRunTest());
      Vector runCrescReverse = rrf.scan(new CrescendoReverseRunTest());
      printed = writeRuns(printed, runSlurScans, strings[10]);

      printed = writeRuns(printed, runCrescScans, strings[31]);

      // The -1 offset ends each crescendo-position run one note earlier than a plain run would.
      printed = writeRunsOffset(printed, runCrescPos, "", -1);

      printed = writeRunsOffset(printed, runCrescReverse, strings[32], -1);

    }
    writer.println("");
    // -----------------------------------------------------------------------
    // beaming text strings
    printed = false;
    // tuplet and tie text is collected here and written after the beams
    boolean beamsPrinted = false;
    // Tuplet and tie text is accumulated in beams and only printed on the last line, after the
    // beam runs.
    String beams = "";
    int level = 0;
    int tabletLevel = 0;
    RunRange range = new RunRange();
    {
      i = 0;
      Enumeration e = track.elements();
      while (e.hasMoreElements()) {
        Note note = (Note) e.nextElement();
        // i is 1-based. The first beamed-out note opens a group at its own index, later beamed-out
        // notes are skipped, and the next note that is not beamed out closes the group. Notes 1 to
        // 3 beamed out with note 4 not beamed out give start 1 and end 4.
        i++;

        // check for group start
        if (note.getBeamedOut()) {
          // group is in progress
          if (level > 0)
            continue;
          // new group started
          range.setStartIndex(i);
          level++;
          tabletLevel = note.getTuplet();
          continue;
        }

        // check for group end
        if (level > 0) {
          range.setEndIndex(i);

          level--;
          boolean noTupletPrinted = true;

          // Tuplet text goes into beams only when the group has a tuplet and either an end note is
          // a rest or the group holds durations that BeamRenderer reports as bigger than an
          // eighth. Indices are shifted by 1 to 0-based positions.
          if ((tabletLevel != 0) && (eitherNoteSounds(track, range.getStartIndex() - 1, range
              .getEndIndex() - 1)
              || BeamRenderer.containsDursBiggerThanEighth(track, range.getStartIndex() - 1,
                  range.getEndIndex()))) {

            if (beamsPrinted)
              beams += "";

            beams += runTextDetailed(range, track, tabletLevel, -1, true,
                isRestAt(track, range.getStartIndex() - 1), isRestAtEnd(track, range
                    .getEndIndex() - 1));
            beamsPrinted = true;
            noTupletPrinted = false;
          }

          // Only notes before the group's end index are copied, so a duration run found in v
          // cannot extend past the group.
          Vector v = new Vector();
          for (int spot = 0; spot < range.getEndIndex(); spot++) {
            v.addElement(track.get(spot));
          }

          // s is a 0-based position. Each run longer than one note is printed, and s jumps past
          // its end; otherwise s advances by one. The tuplet is attached to these runs only when
          // no tuplet text was queued for the group above.
          for (int s = range.getStartIndex() - 1; s < range.getEndIndex();) {

            RunRange r = BeamRenderer.findDurationRun(v, s, 3);
            String text = "";
            if (r.isValid() && (r.length() > 1)) {

              if ((tabletLevel != 0) && noTupletPrinted) {
                text = runText(r, track, tabletLevel, 0, false);
              } else {
                text = runText(r, track, 0, 0, false);
              }
              if (text.length() > 0) {
                if (printed)
                  writer.print("");
                writer.print(text);
                printed = true;
              }
              s = r.getEndIndex() + 1;
              continue;
            }
            s++;

          }
        }
      }

    }
    writer.println("");
    // ties, then the collected tuplet and tie text and the remaining runs
    {
      // count is the number of sounding notes seen so far. A tie into the first sounding note adds
      // a fixed marker, and a tie out adds "count count+1". With four notes, a tie out of note 2
      // gives "2 3", and a tie out of note 4 gives "4 99".
      int count = 0;
      int numNotes = countNotes(track);
      Enumeration e = track.elements();
      while (e.hasMoreElements()) {
        Note note = (Note) e.nextElement();
        if (!note.isRest()) {
          count++;
        }
        if (count == 1 && note.getTiedIn()) {
          if (beamsPrinted)
            beams += "";
          beams += strings[33];
          beamsPrinted = true;
        }
        if (note.getTiedOut()) {
          if (beamsPrinted)
            beams += "";

          // the tie out of the last note points to 99
          int tieEnd = count + 1;
          if (count == numNotes)
            tieEnd = 99;
          beams += count + " " + tieEnd;
          beamsPrinted = true;
        }

      }

      // The tuplet and tie text is printed before the runs that LastColumnRunTest finds; the
      // printed flag that writeRuns returns is not needed afterwards.
      writer.print(beams);
      writeRuns(beamsPrinted, rrf.scan(new LastColumnRunTest()), "");
      writer.println("");
    }
  }

  /**
   * Returns true only when every track of the staff that owns baseTrack has no elements.
   */
  private boolean allTracksEmpty(Track baseTrack) {
    Staff staff = baseTrack.getStaff();
    for (int i = 0; i < staff.size(); i++) {
      if (staff.getTrack(i).size() != 0)
        return false;
    }
    return true;
  }

  private boolean writeRuns(boolean printed, Vector runs, String character) {
    return writeRunsOffset(printed, runs, character, 0);
  }

  /**
   * Converts 0-based run bounds to 1-based numbers, with offset applied to the end only. A run
   * over 2..5 gives "c 3 6", or "c 3 5" with offset -1. A run continuing past the measure end ends
   * at 99, and one already running at its start begins at -99. trim removes the leading space when
   * character is empty. Returns true once anything has been printed.
   */
  private boolean writeRunsOffset(boolean printed, Vector runs, String character, int offset) {
    Enumeration e = runs.elements();
    while (e.hasMoreElements()) {
      if (printed)
        writer.print("");
      RunRange range = (RunRange) e.nextElement();
      int first = range.getStartIndex() + 1;
      int second = range.getEndIndex() + 1 + offset;
      if (range.isRunInProgressAtEnd())
        second = 99;
      if (range.isRunInProgressAtStart())
        first = -99;
      String text = character + " " + first + " " + second;
      text = text.trim();
      writer.print(text);
      printed = true;
    }
    return printed;
  }

  /**
   * A dynamic of 0 means none. Any other value is printed as its name followed by the note index,
   * and the printed flag is set.
   */
  private boolean writeDynamic(boolean printed, int noteIndex, Note note) {
    int dyn = note.getDynamic();
    if (dyn != 0) {
      if (printed)
        writer.print("");
      writer.print(Note.dynamicToString(dyn) + " " + noteIndex);
      printed = true;
    }
    return printed;
  }

  /**
   * A mark of 0 means none. Codes outside 1..15 leave text null, so nothing is printed and the
   * flag is unchanged.
   */
  private boolean writeMark(boolean printed, int noteIndex, Note note) {
    int mark = note.getMark();
    if (mark != 0) {
      if (printed)
        writer.print("");
      String text = null;
      String index = " " + noteIndex;
      switch (mark) {
      case 1:
        text = "" + index;
        break;
      case 2:
        text = "" + index;
        break;
      case 3:
        text = "" + index;
        break;
      case 4:
        text = "" + index;
        break;
      case 5:
        text = strings[26] + index;
        break;
      case 6:
        text = strings[30] + index;
        break;
      case 7:
        text = strings[17] + index;
        break;
      case 8:
        text = strings[12] + index;
        break;
      case 9:
        text = "" + index;
        break;
      case 10:
        text = strings[4] + index;
        break;
      case 11:
        text = strings[25] + index;
        break;
      case 12:
        text = strings[34] + index;
        break;
      case 13:
        text = strings[13] + index;
        break;
      case 14:
        text = strings[18] + index;
        break;
      case 15:
        text = strings[23] + index;
        break;
      }
      if (text != null) {
        writer.print(text);
        printed = true;
      }
    }
    return printed;
  }

  private int countNotes(Track track) {
    int i = 0;
    Enumeration e = track.elements();
    while (e.hasMoreElements()) {
      Note note = (Note) e.nextElement();
      if (!note.isRest())
        i++;
    }
    return i;
  }

  /**
   * Encodes the count in base 26 for the last letter and base 10 for the two digits in front of
   * it: 0 gives "00A", 27 gives "01B". Labels repeat every 2600 measures, since 2600 gives "00A"
   * again.
   */
  private String measureLabel(int measure) {
    char hun;
    char tens;
    char ones;
    ones = (char) ((measure % 26) + 'A');
    tens = (char) (((measure / 26) % 10) + '0');
    hun = (char) (((measure / 260) % 10) + '0');
    return musPrefix + hun + tens + ones + strings[37];
  }

  /**
   * Plain notes use their core duration name. A triplet of duration index 4 or less also uses the
   * name; longer indices give (int)(1.5*4/coreDuration), so a core duration of 0.25 would give 24.
   * Other tuplets print the tuplet number followed by four times the core duration, doubled when
   * the tuplet is above 8.
   */
  String durationText(Note note) {
    String text;
    int tuplet = note.getTuplet();
    if (tuplet == 0) {
      text = Note.coreDurationNames[note.getNoteDur()];
    } else if (tuplet == 3) {
      if (note.getNoteDur() <= 4) {
        text = "" + Note.coreDurationNames[note.getNoteDur()];
      } else {
        text = "" + (int) ((1.5 * (4.0 / Note.coreDurations[note.getNoteDur()])));
      }
    } else {
      double size = 4 * Note.coreDurations[note.getNoteDur()];
      if (tuplet > 8) {
        size = 2.0 * size;
      }
      text = "" + tuplet + "" + formatNumber(size);
    }
    for (int i = 0; i < note.getNumDots(); i++) {
      text += "";
    }
    return text;
  }

  /**
   * Whole numbers print without ".0": 2.0 gives "2", while 1.5 stays "1.5".
   */
  static String formatNumber(double number) {
    if (number == ((int) number)) {
      return "" + ((int) number);
    } else {
      return "" + number;
    }
  }

  /**
   * The same as runTextDetailed, with both rest flags false.
   */
  static String runText(RunRange range, Track track, int tuplet, int loffset,
      boolean countIfShort) {
    return runTextDetailed(range, track, tuplet, loffset, countIfShort, false, false);
  }

  /**
   * Converts track positions, shifted by loffset, into counts of beamable notes. Equal counts give
   * an empty string. When countIfShort is set, a one-note run is widened by one with both mode
   * markers, and rests at either end add their own markers. A tuplet is encoded into the end
   * value: tuplet 3 with end 5 gives 305.
   */
  static String runTextDetailed(RunRange range, Track track, int tuplet, int loffset,
      boolean countIfShort, boolean startIsRest, boolean endIsRest) {
    int startIndex = 1 + countBeamable(track, range.getStartIndex() + loffset, true);
    int endIndex = 1 + countBeamable(track, range.getEndIndex() + loffset, false);
    // !! This is a count not index now !!
    String startMode = "";
    String endMode = "";
    if (countIfShort && (startIndex == endIndex)) {
      // offset by -1 so only one note causes no beam.
      startIndex--;
      startMode = strings[1];
      endMode = strings[35];

    } else {
      if (countIfShort && (startIsRest)) {
        startIndex -= 1;
        startMode = strings[20];
      }
      if (countIfShort && (endIsRest)) {
        endMode = strings[8];
      }
    }
    if (startIndex == endIndex)
      return ""; // ignore!
    if (tuplet == 0) {
      return "" + startIndex + startMode + " " + endIndex + endMode;
    } else {
      return "" + startIndex + startMode + " " + (tuplet * 100 + endIndex) + endMode;
    }
  }

  /**
   * Count the number of beamable notes in a track
   */
  static int countBeamable(Track track, int max, boolean firstCheck) {
    int count = -1;
    for (int index = 0; index <= max; index++) {
      if (((Note) track.get(index)).isBeamable())
        count++;
    }
    if (!firstCheck)
      return count;
    // on the first check a non-beamable note counts when a beamable note follows it
    if (!((Note) track.get(max)).isBeamable()) {
      boolean reachedNonrest = false;
      for (; max < track.size() && !reachedNonrest; max++) {
        reachedNonrest = ((Note) track.get(max)).isBeamable();
      }
      if (reachedNonrest)
        count++;
    }
    return count;
  }

  /**
   * Returns true when the note at either bound is a rest.
   */
  boolean eitherNoteSounds(Track track, int startIndex, int endIndex) {
    boolean startIsWhite = ((Note) track.get(startIndex)).isRest();
    boolean endIsWhite = ((Note) track.get(endIndex)).isRest();

    if (startIsWhite || endIsWhite)
      return true;
    return false;
  }

  boolean isRestAt(Track track, int index) {
    return ((Note) track.get(index)).isRest();
  }

  boolean isRestAtEnd(Track track, int index) {
    return ((Note) track.get(index)).isRest();
  }

  /**
   * Taken from entry 29 of the decoded table.
   */
  public static final String copyright;

  /**
   * Holds the 38 text fragments indexed throughout the writer; it is filled once, in the static
   * initializer.
   */
  private static final String[] strings;

  // decodes the string table
  static {
    // Each chunk is XORed character by character with the mask combined with a key that cycles
    // through seven values by position in the chunk. The character after each chunk gives the
    // length of the next chunk.
    String[] decoded = new String[38];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = 2;
    int position = -1;
    decode: while (encodedLength > 0) {
      int mask = 100;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int key;
          switch (index % 7) {
          case 0:
            key = 97;
            break;
          case 1:
            key = 85;
            break;
          case 2:
            key = 51;
            break;
          case 3:
            key = 11;
            break;
          case 4:
            key = 113;
            break;
          case 5:
            key = 119;
            break;
          default:
            key = 84;
            break;
          }
          // Because XOR is its own inverse, applying the same mask and key again would give back
          // the encoded character.
          chars[index] = (char) (chars[index] ^ (mask ^ key));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        position += chunkLength;
        if (position < encodedLength) {
          chunkLength = encoded.charAt(position);
          if (pass != 0) {
            continue decode;
          }
        } else {
          if (pass == 0) {
            break decode;
          }
          // continue with the second table
          encoded = "";
          encodedLength = encoded.length();
          chunkLength = 2;
          position = -1;
        }
        // Chunks of the second table are decoded with mask 16 instead of 100, and pass 0 keeps
        // decoding inside the inner loop until that table runs out.
        mask = 16;
        position++;
        chunk = encoded.substring(position, position + chunkLength);
        pass = 0;
      }
    }
    strings = decoded;
    copyright = strings[29];
  }

}
