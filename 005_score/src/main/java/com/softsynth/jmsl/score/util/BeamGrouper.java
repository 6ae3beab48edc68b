package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A BeamGrouper breaks up a track into beamable groups of notes, or BeamNoteGroups and
 * tells those groups to beam their notes
 */
public class BeamGrouper
{
    private Track track;
    private Vector beamNoteGroups;
    private boolean autoBeam = true;
    private BeamGroupCollection beamGroups; // a collection of beam groups for various time signatures
    private double tolerance = 0.005;

    public BeamGrouper(Track track, BeamGroupCollection beamGroups)
    {
        beamNoteGroups = new Vector();
        this.track = track;
        this.beamGroups = beamGroups;
    }
    
    public BeamGrouper(Track track, boolean autoBeam) {
        beamNoteGroups = new Vector();
        this.track = track;
        this.autoBeam = autoBeam;
        this.beamGroups = new BeamGroupCollection();
    }

    public void beam() {
        /* If a track has tuplets in it, or if the track does not have an associated BeamGroup,
         * the notes will be beamed using the AutoBeamer. */
        BeamGroup beamGroup = this.beamGroups.getBeamGroup(track.getStaff().getMeasure().getTimeSig());
        if ((beamGroup == null || hasTuplet())) {
            new AutoBeamer(track, autoBeam).autobeam();
            return;
        }

        clearBeamedOut(); // clear all beamedOuts so we can reset them if we need to

        buildBeamGroups(); // This method will also split up BeamNoteGroups as needed
        beamGroupNotes(); // Beam all the groups
        if (autoBeam) {
            unbeamRests();
        }
    }

    /**
     * This method returns true if the track contains any tuplets.
     * @return true if the track contains any tuplets
     */
    private boolean hasTuplet() {
        for (int i = 0; i < track.size(); i++) {
            if (track.getNote(i).getTuplet() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set all notes to not be beamed out
     */
    private void clearBeamedOut() {
        Enumeration e = this.track.elements();
        while (e.hasMoreElements()) {
            Note n = (Note) e.nextElement();
            n.setBeamedOut(false);
        }
    }

    /**
     * Build all the BeamNoteGroups and tell them to add the correct notes
     */
    private void buildBeamGroups() {
        TimeSignature timeSig = this.track.getStaff().getMeasure().getTimeSig();
        BeamGroup beamGroup = this.beamGroups.getBeamGroup(timeSig);
        int[] b;
        if (beamGroup == null) {
            b = null;
        } else {
            b = beamGroup.getGroups();
        }

        double totalTime = 0;
        double timePerBeat = timeSig.getTimePerBeat();

        double beatsFilled = 0;
        BeamNoteGroup beamNoteGroup = new BeamNoteGroup(this);
        double[] beats = new double[b.length];

        // build the list of beats
        for (int i = 0; i < b.length; i++) {
            totalTime += b[i] * timePerBeat;
            beats[i] = totalTime;
        }

        JMSL.printDoubleArray(beats);
        // Add each note to a beamNoteGroup until we find a note that extends
        // past a beat division.
        int beamNoteGroupIndex = 0;
        for (int i = 0; i < track.size(); i++) {
            Note n = (Note) track.get(i);
            if (!this.endsWithinBeat(beatsFilled + n.getDurationData(), beats[beamNoteGroupIndex])) {
                // This note does not fit in the current BeamNoteGroup
                // and must therefore be added to the next BeamNoteGroup
                beamNoteGroups.addElement(beamNoteGroup);
                beamNoteGroup = new BeamNoteGroup(this);
                beamNoteGroupIndex++; // Move to the next BeamNoteGroup
            }
            // Add the note to the BeamNoteGroup.
            beamNoteGroup.addNote(n);
            beatsFilled += n.getDurationData();
        }
        // We have at least one more BeamNoteGroup in the vector.
        beamNoteGroups.addElement(beamNoteGroup);
    }

    /**
     * @param currentDuration the time from the start of the track to the end of the note
     * @param beatDuration the time at which the current beat group ends
     * @return true if the note ends on or before the end of the beat group, or past it but within the tolerance
     */
    private boolean endsWithinBeat(double currentDuration, double beatDuration) {
        double diff = Math.abs(currentDuration - beatDuration);

        // Check if one of the following is true:
        // This Note ends on or before the end of the beat
        // This Note extends past the beat that it begins on, 
        // but the difference between the end point of the note and the end point of the beat is 
        // less than the acceptable tolerance (0.005).
        if (currentDuration <= beatDuration ||
                (currentDuration > beatDuration &&
                Math.abs(currentDuration - beatDuration) < tolerance)) {
            return true;
        }
        return false;
    }

    /**
     * @param beamNoteGroup
     * @return true if all the notes in the group have a duration of at least 1.
     */
    private boolean allNotesLongEnough(BeamNoteGroup beamNoteGroup) {
        for (int i = 0; i < beamNoteGroup.size(); i++) {
            if ((beamNoteGroup.getNote(i)).getDurationData() < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Actually beam all of the BeamNoteGroups
     */
    private void beamGroupNotes() {
        Enumeration ng = beamNoteGroups.elements();
        while (ng.hasMoreElements()) {
            BeamNoteGroup beamNoteGroup = (BeamNoteGroup) ng.nextElement();
            if (!this.allNotesLongEnough(beamNoteGroup)) {
                // This BeamNoteGroup has notes short enough to be beamed
                for (int i = 0; i < beamNoteGroup.size(); i++) {
                    beamNoteGroup.getNote(i);
                }
                beamNoteGroup.finish();
            }
        }
    }

    /**
     * Turn off the beam for rests and for the notes directly before them.
     */
    private void unbeamRests() {
        Enumeration e = track.elements();
        Note previousNote = null;
        while (e.hasMoreElements()) {
            Note n = (Note) e.nextElement();
            if (n.isRest()) {
                n.setBeamedOut(false);
                if (previousNote != null) {
                    previousNote.setBeamedOut(false);
                }
            }
            previousNote = n;
        }
    }

    public static void main(String args[]) {
        JMSLRandom.randomize();

        int notes = 6 * 4;
        int track = 0;
        Score score = new Score(1, 600, 400);
        score.addMeasure(6, 8);
        int p = 60;
        for (int i = 0; i < notes; i++) {
            if (track != 0) {
                p = p + 2;
            } else {
                p = 60 + i * 2;
            }
            score.addNote(0.25, p, 0.5, 0.4);
        }

        ScoreFrame sv = new ScoreFrame();
        sv.addScore(score);
        sv.pack();
        sv.setVisible(true);
        WindowListener windowWatcher = new BeamGrouperWindowCloser();
        sv.addWindowListener(windowWatcher);

        try {
            BeamGroupCollection beamGroups = new BeamGroupCollection();
            int[] groups1 = {2, 1, 3};
            beamGroups.addBeamGroup(new BeamGroup(new TimeSignature(6, 8), groups1));
            int[] groups2 = {3, 2, 2};
            System.out.println(beamGroups);
            com.softsynth.jmsl.score.Track track1 = score.getMeasure(0).getStaff(0).getTrack(0);
            BeamGrouper beamGrouper = new BeamGrouper(track1, beamGroups);
            beamGrouper.beam();
            score.render();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
