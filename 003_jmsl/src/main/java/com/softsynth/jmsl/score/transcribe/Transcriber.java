package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/*

Transcriber: class to convert a time grid to a score.
Has a handle on a JMSL MusicShape and a JMSL Score.

Given a time signature list, sequentially requests measures from a
MeasureExtractor and transcribes them into the score.

*/

public class Transcriber {
    Score score;
    MusicShape source;
    Vector timeSignatures; // TimeSignature objects
    Vector allNoteBeats;
    
    public void setTimeSignatures (Vector ts) {
        timeSignatures = ts;
    }

    /** Set a Vector of TempoTimeSignatureHolder objects, one per measure. */
    public void setTempoTimeSignatures (Vector ts) {
        timeSignatures = ts;
    }

    private static boolean fillBeatWithNote = true;

    /** Pad any space too short for an event with a NOTE rather than a REST. */
    public static void setFillBeatWithNote (boolean value) {
        fillBeatWithNote = value;
    }

    public void setScore (Score s) {
        score = s;
    }

    public void setSourceMusicShape (MusicShape s) {
        source = s;
    }

    private boolean debug = true;
    public void setDebug (boolean b) {
        debug = b;
    }
    
    int pm = -1;
    public void printMeasure (int measure) {
        pm = measure;
    }

    /**
     * Steps measure by measure until the extractor throws TimeWindowNotFoundException. Time
     * signatures are taken by measure index. When the list is null the default is 4/4, and when it
     * is shorter than the music its last entry is reused. Existing score measures are retimed, and
     * new ones are appended.
     */
    public void transcribe () throws SearchPathListExpansionException, ElementMissedException {

        // make vector to fill with all NoteBeats
        allNoteBeats = new Vector();

        // make an extractor
        MeasureExtractor in = new MeasureExtractor();
        // Any exception other than TimeWindowNotFoundException leaves transcribe with the measures
        // added so far still in the score.
        in.setSourceShape(source);
        in.setStartTime(0.0);

        boolean found = true;

        int i = 0;
        TimeSignature ts = new TimeSignature(4,4);
        MusicShape missing = null;
        while (found) {
            try {

                // get the next time signature, if any
                Tempo tempo = null;
                if (timeSignatures != null) if (i < timeSignatures.size()) {
                    Object o = timeSignatures.elementAt(i);
                    if (o instanceof TempoTimeSignatureHolder) {
                        tempo = ((TempoTimeSignatureHolder) o).getTempo();
                        ts = ((TempoTimeSignatureHolder) o).getTimeSignature();
                    }
                    else ts = (TimeSignature) o;
                }

                if (tempo != null) in.setTempo(tempo);
                    

                // tell the extractor this time signature
                in.setTimeSignature(ts);
                
                // extract a measure into the musicShape attached to the extractor
                double newStartTime = in.extract();
                if (newStartTime < 0) throw new TimeWindowNotFoundException("no element starts at or after " + in.getStartTime());
                // The next extraction starts exactly where this one ended, so measures tile the
                // source with no gaps.
                in.setStartTime(newStartTime);

                // make a measure, if there isn't one there
                if (i >= score.size()) score.addMeasure(ts.getNumerator(),ts.getDenominator());
                else score.getMeasure(i).setTimeSig(ts.getNumerator(), ts.getDenominator());
                if (tempo != null) score.getMeasure(i).setTempo(tempo.getBPM());
                
                // get MusicShape from extractor
                MusicShape m = in.getExtractedMusicShape();

                // now, if there are any missing elements from the last time window
                // put them in this new musicShape, with duration equal to 0
                MusicShape both = new MusicShape(source.dimension());
                // Carried elements go first, so indices 0 to missing.size()-1 of both are always
                // the carried ones.
                if (missing != null) for (int j = 0; j < missing.size() ; j++) {
                    both.add(missing.get(j));
                    both.set(0, j, 0);
                }
                for (int j = 0; j < m.size(); j++) both.add(m.get(j));

                m = both; // re-assign m so we get those missing elements with dur=0

                if (debug) { 
                    System.out.println("MEASURE TO NOTATE");
                    m.print();
                }
                // Prints only the measure chosen by printMeasure, even with debug off. The default
                // of -1 matches no measure.
                if (pm == i) m.print();

                // configure a measure beat divisions object
                MeasureBeatDivisions mb = new MeasureBeatDivisions();
                mb.setMeasure(m);
                mb.setTimeSignature(ts);
                mb.createAllBeatDivisionLists();

                // configure a search
                HeuristicSearch hs = new HeuristicSearch();
                hs.setTimeSignature(ts);
                hs.setMeasureBeatDivisions(mb);

                // do a search!
                SearchPath path = hs.search();

                // build a score Note from the measure
                SearchPathNoteMaker snm = new SearchPathNoteMaker();
                // Every measure appends to the same allNoteBeats list, which the post-processing
                // after the loop depends on.
                snm.setNoteBeats(allNoteBeats);
                snm.setMeasure(m);
                snm.setTimeSignature(ts);
                snm.setSearchPath(path);
                snm.makeNotes();

                // if we have any missing elements not in the measure, 
                // we have to cut and paste one of them. So keep an eye on
                // this element
                missing = SearchPathNoteMaker.getMissingElements();
                // missing comes from a static call, so it reflects the most recent makeNotes run.
                for (Enumeration en = snm.getNotes().elements(); en.hasMoreElements(); ) {
                    Note note = (Note) en.nextElement();
                    note.setDimensionNameSpace(source);
                    // This output is printed whether or not debug is set.
                    System.out.println("Adding note " + source.getDimensionName(4)); 
                    JMSL.printDoubleArray(note.getDoubleArray());
                    // interval notes take the track of their handle
                    if (note.isInterval()) {
                        // Interval notes are never added to the score directly. They only take
                        // their handle's track.
                        note.setTrack(note.getHandle().getTrack());
                    }
                    else score.addNote(note);
                }

                // get ready for next measure
                i++;
            }

            catch (TimeWindowNotFoundException e) {
                // Reaching the end of the source is signalled only by this exception.
                found = false;
            }

        }

        // now we have all of the notes, but they are all "NoteBeats" and not
        // interval notes.

        // go through allNoteBeats, extending notes over rests
        RestsToTiedNotes rn = new RestsToTiedNotes();
        // Runs only after every measure is notated, over the NoteBeats of the whole piece.
        rn.setNotes(allNoteBeats);
        rn.extendOverRests();

        // accumulate tied notes
        TiedNoteAccumulator acc = new TiedNoteAccumulator();
        // Runs after rests have been turned into tied notes.
        acc.setNoteBeats(allNoteBeats);
        acc.accumulate();

    }

    /**
     * The schemes go into a static list, so they stay registered for any later transcription in
     * the same run.
     */
    public static void main (String [] args) {
        BeatDivisionScheme b = new BeatDivisionScheme();

        b.setTimeSpan(1.);
        b.setMinRequired(1);
        b.setNumberOfDivisions(4);
        BeatDivisionSchemeList.addBeatDivisionScheme(b);

        b = new BeatDivisionScheme();
        b.setTimeSpan(2.);
        b.setMinRequired(3);
        b.setNumberOfDivisions(3);
        BeatDivisionSchemeList.addBeatDivisionScheme(b);

        b = new BeatDivisionScheme();
        b.setTimeSpan(1.);
        b.setMinRequired(3);
        b.setNumberOfDivisions(3);
        BeatDivisionSchemeList.addBeatDivisionScheme(b);

        b = new BeatDivisionScheme();
        b.setTimeSpan(1.);
        b.setMinRequired(6);
        b.setNumberOfDivisions(7);
        BeatDivisionSchemeList.addBeatDivisionScheme(b);

        MusicShape m = new MusicShape(5);
        m.setDimensionName(4, "IndexOfRefraction");

        // Seven notes of 1/7 each fill exactly one time unit, which fits the 7-division scheme
        // over a span of 1.
        for (int i = 0; i < 7; i++) {
            m.add(1./7., 60 + i, 1.0, .1, i);
        }

        // These three durations sum to 0.962, slightly short of one unit.
        m.add(.336, 70., 1., .24, 8.);
        m.add(.313, 72., 1., .24, 9.);
        m.add(.313, 73., 1., .24, 10.);
        m.add(1., 0., 0., .4, 11.);

        // These four durations sum to 1.75.
        m.add(.25, 73., 1., .24, 12.);
        m.add(.5, 74., 1., .24, 13.);
        m.add(.75, 75., 1., .24, 14.);
        m.add(.25, 76., 1., .24, 15.);

        // Turns dimension 0 into running totals instead of per-element durations.
        m.integrate(0);

        // The score starts with one measure. No time signatures are set, so every measure
        // transcribe fills is 4/4.
        Score s = new Score(2, 1024, 800);
        s.addMeasure();

        Transcriber tr = new Transcriber();
        tr.setScore(s);
        tr.setSourceMusicShape(m);

        s.setCurrentStaffNumber(0);
        // transcribe
        try {
            tr.transcribe();
        }
        catch (ElementMissedException e) { 
            e.printStackTrace();
            System.out.println("ERROR: " + e);
        }
        catch (SearchPathListExpansionException e) { 
            e.printStackTrace();
            System.out.println("ERROR: " + e);
        }

        // show it...
        ScoreFrame f = new ScoreFrame();
        f.setVisible(true);
        f.addScore(s);
        f.loadPrefs();
        f.addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent e) {
                f.quit();
            }
        });

    }
}
